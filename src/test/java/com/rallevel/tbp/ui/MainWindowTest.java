/*
 * Seeds the server through two Peers with tasks, a take request, account figures and messages,
 * then logs the GUI in as peer a. It checks that the main window shows each of them in the task
 * tabs, unread counts, toolbar figures, notice browser, tray tooltip and tray menu. A second
 * launch checks that the first-use reminder stays away and that the left-hand tab chosen before
 * quitting is restored. The other test quits from the tray menu and waits for the client thread to
 * end. Other test classes reuse some of the static widget readers.
 */
package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.google.code.tbi.pojo.TaskMessage;
import com.google.code.tbi.pojo.TaskUser;
import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.TrayItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Main filled from the server; quitting from the tray menu ends the client. */
class MainWindowTest {

	@BeforeAll
	static void standIns() throws Exception {
		Client.start();
	}

	@Test
	void mainWindowIsFilledFromTheServer() throws Throwable {
		String name = Client.name();
		// a becomes the GUI user, and b publishes the tasks that a sees in the lobby and takes
		// over.
		Peer a = new Peer(Client.port).register(name, "pw123");
		Peer b = new Peer(Client.port).register(Client.name(), "pw123");
		b.call(SocketTransmitter.TASK_SAVE, SocketTransmitter.ATTRNAME_OBJECT, task(b.user, "大厅里的任务", false));
		b.call(SocketTransmitter.TASK_SAVE, SocketTransmitter.ATTRNAME_OBJECT, task(b.user, "推荐的任务", true));
		a.call(SocketTransmitter.TASK_SAVE, SocketTransmitter.ATTRNAME_OBJECT, task(a.user, "我发布的任务", false));
		Task taken = task(b.user, "我接手的任务", false);
		b.call(SocketTransmitter.TASK_SAVE, SocketTransmitter.ATTRNAME_OBJECT, taken);
		// The request is saved with a as taker and then moved to STEP_TAKE, which the toolbar
		// reports as one order taken today.
		TakerRequest tr = new TakerRequest();
		tr.id = UUID.randomUUID().toString();
		tr.task = taken;
		tr.taker = a.user;
		a.call(SocketTransmitter.TAKERREQUEST_SAVE, SocketTransmitter.ATTRNAME_OBJECT, tr);
		a.call(SocketTransmitter.TAKERREQUEST_UPDATESTATUS, SocketTransmitter.ATTRNAME_ID, tr.id, SocketTransmitter.ATTRNAME_STATUS, TakerRequest.STEP_TAKE);
		// Adding 100 and then buying 50 coins leaves the toolbar at 95.0 with 50 coins.
		a.call(SocketTransmitter.ACCOUNT_BALANCE_ADD, SocketTransmitter.ATTRNAME_ID, a.user.id, SocketTransmitter.ATTRNAME_ORDERNUMBER, UUID.randomUUID().toString(), SocketTransmitter.ATTRNAME_AMOUNT, 100);
		a.call(SocketTransmitter.ACCOUNT_TASKMONEY_EXCHANGE, SocketTransmitter.ATTRNAME_ID, a.user.id, SocketTransmitter.ATTRNAME_AMOUNT, 50);
		// This message is marked read at once, so of the four sent only three count, one per type,
		// which gives (1) on each tab.
		String read = message(b, a.user, TaskMessage.TYPE_SYSTEM, "已读的通知").id;
		b.call(SocketTransmitter.TASKMESSAGE_READ, SocketTransmitter.ATTRNAME_ID, read);
		message(b, a.user, TaskMessage.TYPE_SYSTEM, "系统通知");
		message(b, a.user, TaskMessage.TYPE_TASK, "任务通知");
		message(b, a.user, TaskMessage.TYPE_ACCOUNT, "账户通知");
		b.close();

		// With stubweb.version at 2.0 the first launch is expected to show the 版本更新 prompt. The
		// property is cleared before the second launch.
		System.setProperty("stubweb.version", "2.0");
		Client.assertQuitNormally(Client.run(() -> {
			Shell main = login(name);
			assertTrue(Gui.answer("提醒", "确定").contains("第一次使用"));
			assertTrue(Gui.answer("版本更新", "确定").contains("发现新的版本"));
			Client.shellCall("cmd /c \"" + new java.io.File("target").getAbsolutePath() + "\\Update.exe\"");
			assertTrue(tabs(main).contains("*新建任务"));

			assertEquals("大厅里的任务,推荐的任务,我发布的任务", rows(tab(main, "任务大厅")));
			assertEquals("推荐的任务", rows(tab(main, "推荐任务")));
			assertEquals("我发布的任务", rows(tab(main, "发起的任务")));
			assertEquals("我接手的任务", rows(tab(main, "接手的任务")));
			assertTrue(tabs(main).containsAll(Arrays.asList("系统消息(1)", "任务消息(1)", "账户通知(1)")), tabs(main).toString());
			String tools = toolbar(main);
			assertTrue(tools.contains("可用余额:￥95.0元|") && tools.contains("任务币：50|") && tools.contains("今日接单:1个　昨日接单:0个|"), tools);
			// Buying 10 more coins outside the GUI must reach the window by push: 50 becomes 60
			// coins and 95.0 becomes 94.0.
			a.call(SocketTransmitter.ACCOUNT_TASKMONEY_EXCHANGE, SocketTransmitter.ATTRNAME_ID, a.user.id, SocketTransmitter.ATTRNAME_AMOUNT, 10); // 服务器推送新的账户数字
			Gui.until("pushed figures", () -> toolbar(main).contains("任务币：60|") && toolbar(main).contains("可用余额:￥94.0元|"));

			Browser browser = Gui.sync(() -> Gui.all(main, Browser.class, x -> true).get(0));
			String uid = Gui.sync(() -> com.rallevel.tbp.util.LoginInfo.taskUser.id);
			// The notice page is polled until its text holds the logged-in user's id taken from
			// LoginInfo.
			Gui.until("notice with #uid# replaced", () -> String.valueOf(browser.evaluate("return document.body.innerText")).contains(uid));
			assertTrue(Gui.sync(() -> (String) browser.evaluate("return document.body.innerText")).contains("昵称：" + name));

			// trayItems is read from TrayConfig by reflection and is keyed by shell. The tooltip
			// equals the main window title, the name followed by -Ks快刷.
			TrayItem tray = Gui.sync(() -> ((Map<Shell, TrayItem>) field("trayItems")).get(main));
			assertEquals(name + "-Ks快刷", Gui.sync(tray::getToolTipText));
			assertEquals("系统设置,打开窗口,退出主程序", Gui.sync(() -> String.join(",",
					Arrays.stream(trayMenu(main).getItems()).map(MenuItem::getText).toArray(String[]::new))));

			// 左边选“接手的任务”，下次启动时仍选它
			Gui.sync(() -> {
				CTabFolder left = tab(main, "接手的任务").getParent();
				// CTabFolder.setSelection sends no Selection event, so the event is fired by hand
				// for the window to record the choice.
				left.setSelection(1);
				left.notifyListeners(SWT.Selection, new Event());
				return null;
			});
			Client.quit(main);
		}));
		a.close();

		// With the property cleared, the second launch shows no update prompt, and after two
		// seconds no 提醒 shell may be open.
		System.clearProperty("stubweb.version");
		Client.run(() -> {
			Shell main = login(name);
			Gui.sleep(2000);
			assertFalse(Gui.sync(() -> Arrays.stream(Display.getCurrent().getShells()).anyMatch(s -> !s.isDisposed() && s.getText().equals("提醒"))));
			assertEquals(1, Gui.sync(() -> tab(main, "接手的任务").getParent().getSelectionIndex()));
			Client.quit(main);
		});
	}

	@Test
	void quitFromTheTrayMenuEndsTheClient() throws Throwable {
		String name = Client.name();
		new Peer(Client.port).register(name, "pw123").close();
		String printed = Client.run(() -> Gui.menu(trayMenu(Client.login(name, "pw123")), "退出主程序"));
		Client.assertQuitNormally(printed);
		// Polls every 100 ms until the client thread is gone, and fails with a message once
		// Gui.TIMEOUT has passed.
		long end = System.currentTimeMillis() + Gui.TIMEOUT;
		while (Client.clientThreadRuns()) {
			assertTrue(System.currentTimeMillis() < end, "the client thread still runs");
			Thread.sleep(100);
		}
	}

	/**
	 * Logs in with pw123, the password every caller registers, and returns the main window, whose
	 * title is the name plus -Ks快刷.
	 */
	static Shell login(String name) {
		Shell dialog = Client.loginDialog();
		Gui.type(dialog, 0, name);
		Gui.type(dialog, 1, "pw123");
		Gui.click(dialog, "登录");
		return Gui.shell(name + "-Ks快刷");
	}

	/**
	 * Appends a trailing | after every tool item's text, so a check like 任务币：50| matches a whole
	 * item and not a prefix of 任务币：500.
	 */
	static String toolbar(Shell main) {
		return Gui.sync(() -> {
			StringBuilder sb = new StringBuilder();
			for (ToolBar bar : Gui.all(main, ToolBar.class, t -> true)) {
				for (ToolItem i : bar.getItems()) {
					sb.append(i.getText()).append('|');
				}
			}
			return sb.toString();
		});
	}

	/**
	 * Every task gets the same item id, commission 5, order amount 50 and a single taker. Only the
	 * publisher, title and recommend flag vary, and a random id keeps each task distinct.
	 */
	static Task task(TaskUser publisher, String title, boolean recommend) {
		Task t = new Task();
		t.id = UUID.randomUUID().toString();
		t.title = title;
		t.itemid = "1234567";
		t.commission = 5D;
		t.orderAmount = 50D;
		t.maxTaker = 1;
		t.repaymentType = 0;
		t.publisher = publisher;
		t.recommend = recommend;
		t.createtime = new Date();
		return t;
	}

	/**
	 * Content is the title plus 的内容 with no data, and the server's TaskMessage is returned so its
	 * id can be marked read.
	 */
	static TaskMessage message(Peer from, TaskUser to, int type, String title) throws Exception {
		return (TaskMessage) from.call(SocketTransmitter.TASKMESSAGE_SEND, SocketTransmitter.ATTRNAME_TITLE, title, SocketTransmitter.ATTRNAME_CONTENT, title + "的内容",
				SocketTransmitter.ATTRNAME_TYPE, type, SocketTransmitter.ATTRNAME_OBJECT, to, SocketTransmitter.ATTRNAME_DATA, null);
	}

	/**
	 * f.get(null) reads the field without an instance, so this only serves fields declared static
	 * on TrayConfig.
	 */
	static Object field(String name) throws Exception {
		Field f = TrayConfig.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	/** The tray icon's pop-up menu (no tray shows it under Xvfb). */
	@SuppressWarnings("unchecked")
	static Menu trayMenu(Shell main) throws Exception {
		return Gui.sync(() -> ((Map<Shell, Menu>) field("menus")).get(main));
	}

	/**
	 * Collects the text of every tab in every CTabFolder, unread counts included, as in 系统消息(1).
	 */
	static java.util.List<String> tabs(Shell shell) {
		return Gui.sync(() -> {
			java.util.List<String> texts = new java.util.ArrayList<>();
			for (CTabFolder f : Gui.all(shell, CTabFolder.class, x -> true)) {
				for (CTabItem i : f.getItems()) {
					texts.add(i.getText());
				}
			}
			return texts;
		});
	}

	/**
	 * Matches by exact text and returns null when no tab matches, so a tab that shows a count
	 * needs the text with its count.
	 */
	static CTabItem tab(Shell shell, String text) {
		return Gui.sync(() -> {
			for (CTabFolder f : Gui.all(shell, CTabFolder.class, x -> true)) {
				for (CTabItem i : f.getItems()) {
					if (i.getText().equals(text)) {
						return i;
					}
				}
			}
			return null;
		});
	}

	/** The first column of the table or the top rows of the tree in the tab. */
	static String rows(CTabItem tab) {
		// Table rows come before tree rows, and all are joined by commas, as in
		// 大厅里的任务,推荐的任务,我发布的任务. getText on an item gives its first column.
		return Gui.sync(() -> {
			java.util.List<String> texts = new java.util.ArrayList<>();
			Composite c = (Composite) tab.getControl();
			for (Table t : Gui.all(c, Table.class, x -> true)) {
				for (TableItem i : t.getItems()) {
					texts.add(i.getText());
				}
			}
			for (Tree t : Gui.all(c, Tree.class, x -> true)) {
				for (TreeItem i : t.getItems()) {
					texts.add(i.getText());
				}
			}
			return String.join(",", texts);
		});
	}
}
