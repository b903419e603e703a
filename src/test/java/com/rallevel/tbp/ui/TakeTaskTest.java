/*
 * Tests taking a task from the hall, starting from a publisher account that has a QQ number and a
 * balance and that publishes tasks over the wire. The taker registers through a Peer, logs in
 * through the client, opens each task's card from its hall row and clicks 接手任务. The tests then
 * check the enabled state of the 正在审核 and 执行任务 buttons on the TaskViewer tab for each task. The
 * publisher side is checked through its pushes and its taker-request list. openCard, row and
 * viewer depend on Main.taskTabs and the hall table of the logged-in console.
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

import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Take a task from the hall through its task card; automatic and manual approval. */
class TakeTaskTest {
	@BeforeAll
	static void standIns() throws Exception {
		// Starts the client before any Peer connects to Client.port.
		Client.start();
	}

	/** A publisher with a QQ number and 100 yuan. */
	static Peer publisher() throws Exception {
		Peer publisher = new Peer(Client.port).register(Client.name(), "secret1");
		// The QQ number is nanoTime modulo 10^9, so it has at most nine digits. The seller
		// button's tencent link is built from this number.
		publisher.user.qq = String.valueOf(System.nanoTime() % 1000000000);
		publisher.call(SocketTransmitter.ACCOUNT_SAVE, SocketTransmitter.ATTRNAME_OBJECT, publisher.user);
		// The balance is raised by 100, recorded under an order number that comes from
		// Client.name().
		publisher.call(SocketTransmitter.ACCOUNT_BALANCE_ADD, SocketTransmitter.ATTRNAME_ID, publisher.user.id, SocketTransmitter.ATTRNAME_ORDERNUMBER, Client.name(), SocketTransmitter.ATTRNAME_AMOUNT, 100);
		return publisher;
	}

	@Test
	void takeWithAutomaticApproval() throws Throwable {
		Peer publisher = publisher();
		// The last argument is false here and true in the manual-approval test; that flag decides
		// whether taking the task is approved automatically.
		Task task = publisher.publish(publisher.user, "自动审核的任务", 5, 20, false);
		String name = Client.name();
		new Peer(Client.port).register(name, "secret1").close();
		Client.assertQuitNormally(Client.run(() -> {
			Shell main = Client.login(name, "secret1");
			Shell card = openCard(main, task.title);
			// 卖家按钮：QQ 头像取自网页替身（橙色图），点击把 tencent 链接交给外壳
			Button qq = Gui.button(card, publisher.user.account.nickname);
			assertEquals(new RGB(255, 200, 0), Gui.sync(() -> {
				// The colour is read from the palette entry of the image's top-left pixel.
				ImageData d = qq.getImage().getImageData();
				return d.palette.getRGB(d.getPixel(0, 0));
			}));
			Gui.click(qq);
			// Client.shellCall checks that exactly this command was handed to the system shell.
			Client.shellCall("rundll32 url.dll,FileProtocolHandler tencent://message/?uin=" + publisher.user.qq + "&Site=");

			Gui.click(card, "接手任务");
			assertTrue(Gui.answer("提醒", "取消").contains("此任务已经自动为您审核通过,是否立即执行任务?"));
			TaskViewer viewer = viewer(task.title);
			// Once the task is approved, 正在审核 is disabled and 执行任务 is enabled.
			assertFalse(Gui.sync(() -> Gui.toolItem(viewer, "正在审核").getEnabled()));
			assertTrue(Gui.sync(() -> Gui.toolItem(viewer, "执行任务").getEnabled()));

			// 发布人收到任务消息，接单管理里有这一行
			TaskMessage tm = (TaskMessage) publisher.await(SocketTransmitter.CALLBACKID_MESSAGE_RECEIVED).getAttribute(SocketTransmitter.ATTRNAME_OBJECT);
			// The message that reaches the publisher carries "taskVerify:" plus the task id, and
			// its content names the taker.
			assertEquals("taskVerify:" + task.id, tm.data);
			assertTrue(tm.content.contains(name));
			List<?> rows = (List<?>) publisher.call(SocketTransmitter.TAKERREQUEST_LIST_BYTASK, SocketTransmitter.ATTRNAME_ID, task.id);
			assertEquals(1, rows.size());
			// The task has exactly one taker request, already marked as taken.
			assertTrue(((TakerRequest) rows.get(0)).takeCompleted);
			Client.quit(main);
		}));
	}

	@Test
	void manualApprovalWaitsAndEachTakenTaskKeepsItsOwnRequest() throws Throwable {
		Peer publisher = publisher();
		Task auto = publisher.publish(publisher.user, "先接的自动任务", 5, 20, false);
		Task manual = publisher.publish(publisher.user, "需要审核的任务", 5, 20, true);
		String name = Client.name();
		new Peer(Client.port).register(name, "secret1").close();
		Client.assertQuitNormally(Client.run(() -> {
			Shell main = Client.login(name, "secret1");
			// The automatic task is taken first and the execute question is dismissed, so a later
			// push for the second task can be checked against this view.
			Gui.click(openCard(main, auto.title), "接手任务");
			Gui.answer("提醒", "取消");
			TaskViewer first = viewer(auto.title);

			Gui.click(openCard(main, manual.title), "接手任务");
			TaskViewer second = viewer(manual.title);
			// 不问是否执行
			Gui.sync(() -> null);
			// The empty Gui.sync lets pending UI work run first, so a 提醒 dialog would already be
			// visible if the client had raised one.
			assertFalse(Gui.sync(() -> Arrays.stream(main.getDisplay().getShells()).anyMatch(s -> s.isVisible() && s.getText().equals("提醒"))));
			assertTrue(Gui.sync(() -> Gui.toolItem(second, "正在审核").getEnabled()));
			assertFalse(Gui.sync(() -> Gui.toolItem(second, "执行任务").getEnabled()));
			// 第二个任务的推送不改第一个任务的视图
			assertFalse(Gui.sync(() -> Gui.toolItem(first, "正在审核").getEnabled()));

			// 发布人批准后才能执行
			TakerRequest tr = (TakerRequest) ((List<?>) publisher.call(SocketTransmitter.TAKERREQUEST_LIST_BYTASK, SocketTransmitter.ATTRNAME_ID, manual.id)).get(0);
			// Setting the request to STEP_TAKE_COMP from the publisher's side is what enables 执行任务
			// for the taker.
			publisher.call(SocketTransmitter.TAKERREQUEST_UPDATESTATUS, SocketTransmitter.ATTRNAME_ID, tr.id, SocketTransmitter.ATTRNAME_STATUS, TakerRequest.STEP_TAKE_COMP);
			Gui.until("execution allowed", () -> Gui.toolItem(second, "执行任务").getEnabled());
			Client.quit(main);
		}));
	}

	@Test
	void hallRowAndCardOfAnUnratedPublishersTaskWithoutApprovalFlag() throws Throwable {
		// An unrated publisher has a score of 0 from 0 ratings.
		TaskUser unrated = new TaskUser();
		unrated.publisherScore = 0;
		unrated.publisherScoretimes = 0;
		Peer publisher = new Peer(Client.port).register(Client.name(), "secret1", unrated);
		// ruleTakerVerifyMust is set to null to leave the approval mode undecided, and two
		// favourite rules are switched on.
		Task task = ExecuteTaskTest.publish(publisher, "2345678", 0, t -> {
			t.ruleTakerVerifyMust = null;
			t.ruleFavoriteItemMust = true;
			t.ruleFavoriteShopMust = true;
		});
		String name = Client.name();
		new Peer(Client.port).register(name, "secret1").close();
		Client.assertQuitNormally(Client.run(() -> {
			Shell main = Client.login(name, "secret1");
			// 审核方式未定按人工审核；奖励是文字评价、收藏商品、收藏店铺各 2 个任务币
			Shell card = openCard(main, task.title);
			Table hall = hall(main);
			// Columns 3 and 4 of the task's hall row must read 否 and 6TB.
			assertEquals(Arrays.asList("否", "6TB"), Gui.sync(() -> {
				TableItem item = hall.getItem(row(hall, task.title));
				return Arrays.asList(item.getText(3), item.getText(4));
			}));
			assertFalse(Gui.sync(() -> Gui.all(card, Label.class, l -> l.getText().equals("人工")).isEmpty()));
			assertFalse(Gui.sync(() -> Gui.all(card, Label.class, l -> l.getText().equals("6TB")).isEmpty()));
			Gui.click(card, "关闭");
			Client.quit(main);
		}));
	}

	static Table hall(Shell main) {
		// Returns the first Table inside the first GlobalTaskList under the console, fetched on
		// the UI thread.
		return Gui.sync(() -> Gui.all(Gui.all(main, GlobalTaskList.class, g -> true).get(0), Table.class, t -> true).get(0));
	}

	/** Clicks the hall row of the task and returns its task card dialog. */
	static Shell openCard(Shell main, String title) {
		// The test waits until the row exists, then selects it and sends SWT.Selection itself,
		// because setSelection alone fires no event. This runs with Gui.async because selecting
		// the row opens the card dialog.
		Table hall = hall(main);
		Gui.until("hall row " + title, () -> row(hall, title) >= 0);
		Gui.async(() -> {
			hall.setSelection(row(hall, title));
			hall.notifyListeners(SWT.Selection, new Event());
		});
		return Gui.shellWith("接手任务");
	}

	/**
	 * Compares column 0 exactly and returns -1 when no row matches; callers run it on the UI
	 * thread.
	 */
	static int row(Table table, String text) {
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].getText(0).equals(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The main console tab with this title, holding a TaskViewer. */
	static TaskViewer viewer(String title) {
		// The test first waits for a tab with this exact title, then reads its control as a
		// TaskViewer. It returns null only if the tab disappears between the two steps.
		Gui.until("tab " + title, () -> {
			for (CTabItem item : Main.taskTabs.getItems()) {
				if (item.getText().equals(title)) {
					return true;
				}
			}
			return false;
		});
		return Gui.sync(() -> {
			for (CTabItem item : Main.taskTabs.getItems()) {
				if (item.getText().equals(title)) {
					return (TaskViewer) item.getControl();
				}
			}
			return null;
		});
	}
}
