/*
 * Checks how messages pushed by the server reach the logged-in window: unread counts on the
 * message tabs, the tray balloon, the sound, the links in a message's data, reading by expanding,
 * clearing, and important messages that pop up at once. Sounds are counted by replacing
 * AudioPlayer.player with a subclass that only bumps plays, so a test compares the count before
 * and after a push. The second test turns the sound off in the settings dialog, checks that no
 * play is counted, and then turns it back on.
 */
package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.google.code.tbi.pojo.TaskMessage;
import com.google.code.tbi.pojo.TaskUser;
import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;
import com.rallevel.tbp.util.ConfigUtil;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.TrayItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sun.audio.AudioPlayer;

/** Pushed messages in the message panels, balloon, sound, read counts, links, important ones. */
class MessagesTest {
	/**
	 * Shared by both tests and never reset, so each test reads it before acting and compares
	 * against that reading.
	 */
	static final AtomicInteger plays = new AtomicInteger();

	@BeforeAll
	static void standIns() throws Exception {
		Client.start();
		// 数一数提示音：换掉 AudioPlayer.player
		AudioPlayer.player = new AudioPlayer() {
			@Override
			public void start(InputStream in) {
				plays.incrementAndGet();
			}
		};
	}

	@Test
	void pushedMessagesReadLinksAndImportant() throws Throwable {
		String name = Client.name();
		Peer me = new Peer(Client.port).register(name, "secret1");
		Task mine = me.publish(me.user, "我发布的任务", 5, 20, true);
		Peer other = new Peer(Client.port).register(Client.name(), "secret1");
		Task theirs = other.publish(other.user, "我接手的任务", 5, 20, true);
		TakerRequest taken = me.take(theirs);
		me.close();
		// This message is sent while the GUI user is offline, so it must already show as 账户通知(1)
		// right after login.
		send(other, me.user, TaskMessage.TYPE_ACCOUNT, "离线时的通知", "上线后可见", null);

		Client.assertQuitNormally(Client.run(() -> {
			Shell main = Client.login(name, "secret1");
			assertEquals("账户通知(1)", Gui.sync(() -> tab(main, "账户通知").getText()));
			// Turns the sound on whatever the cache holds, so the push below must add exactly one
			// play.
			ConfigUtil.openSound(true);
			int played = plays.get();

			// 推送的消息：任务消息面板、未读数、气泡、提示音
			send(other, me.user, TaskMessage.TYPE_TASK, "打开任务", "请<a>打开任务</a>", "task:" + mine.id);
			Gui.until("任务消息(1)", () -> tab(main, "任务消息").getText().equals("任务消息(1)"));
			Gui.until("sound", () -> plays.get() == played + 1);
			// The balloon is read from the last tray item. Its message is the content with the <a>
			// tags stripped, so 请<a>打开任务</a> gives 请打开任务.
			assertEquals("打开任务 请打开任务", Gui.sync(() -> {
				TrayItem[] items = main.getDisplay().getSystemTray().getItems();
				ToolTip tip = items[items.length - 1].getToolTip();
				return tip.getText() + " " + tip.getMessage();
			}));
			// data picks the link target: task:, taskVerify: or takerRequest: followed by an id,
			// or daifu: followed by the request id and a URL-encoded payment address.
			send(other, me.user, TaskMessage.TYPE_TASK, "接单管理", "<a>接单管理</a>", "taskVerify:" + mine.id);
			send(other, me.user, TaskMessage.TYPE_TASK, "接手的任务", "<a>接手的任务</a>", "takerRequest:" + taken.id);
			send(other, me.user, TaskMessage.TYPE_TASK, "代付", "<a>代付</a>", "daifu:" + taken.id + ":"
					+ URLEncoder.encode("https://shenghuo.alipay.com/peerpay/pay.htm?tradeNo=1", "UTF-8"));
			Gui.until("任务消息(4)", () -> tab(main, "任务消息").getText().equals("任务消息(4)"));
			MessagePanel panel = Gui.sync(() -> (MessagePanel) tab(main, "任务消息").getControl());
			ExpandBar bar = Gui.sync(() -> Gui.all(panel, ExpandBar.class, b -> true).get(0));

			// 链接：任务、接单管理、接手的任务、代付窗口
			Gui.link(panel, "打开任务");
			// Each link opens a tab in Main.mainTabFolderItems, keyed by the task id, by vertify
			// plus the task id, or by the take request id.
			Gui.until("task tab", () -> Main.mainTabFolderItems.containsKey(mine.id));
			Gui.link(panel, "接单管理");
			Gui.until("order management tab", () -> Main.mainTabFolderItems.get("vertify" + mine.id).getText().equals("接单管理:" + mine.title));
			Gui.link(panel, "接手的任务");
			Gui.until("taken task tab", () -> Main.mainTabFolderItems.get(taken.id).getText().equals("接手的任务:" + theirs.title));
			Gui.link(panel, "代付");
			// The 代付 link opens a 确认代付 window, which is closed without acting.
			Gui.async(Gui.shell("确认代付")::close);

			// 展开一条即读；展开全部、闭合全部、清空
			Gui.sync(() -> {
				Event e = new Event();
				e.item = bar.getItem(0);
				bar.notifyListeners(SWT.Expand, e);
				return null;
			});
			assertEquals("任务消息(3)", Gui.sync(() -> tab(main, "任务消息").getText()));
			Gui.click(Gui.toolItem(panel, "展开全部"));
			// Once all four are expanded the tab shows no count, and the server must then list
			// every task message as read.
			Gui.until("all read", () -> tab(main, "任务消息").getText().equals("任务消息") && expanded(bar) == 4);
			Gui.until("read on the server", () -> messages(other, me.user, TaskMessage.TYPE_TASK).stream().allMatch(m -> m.readed));
			Gui.click(Gui.toolItem(panel, "闭合全部"));
			Gui.until("collapsed", () -> expanded(bar) == 0);
			Gui.click(Gui.toolItem(panel, "清空消息"));
			// Clearing removes the items from the panel and the task messages from the server's
			// list.
			Gui.until("cleared", () -> bar.getItemCount() == 0 && messages(other, me.user, TaskMessage.TYPE_TASK).isEmpty());

			// 重要消息立即弹出，弹出即读，并打开它的链接
			send(other, me.user, TaskMessage.TYPE_SYSTEM, "重要通知", "请查看任务", "task:" + theirs.id + ":important");
			assertTrue(Gui.answer("重要通知").contains("请查看任务"));
			Gui.until("important read", () -> tab(main, "系统消息").getText().equals("系统消息") && Main.mainTabFolderItems.containsKey(theirs.id));
			Client.quit(main);
		}));
	}

	@Test
	void soundOffIsHonouredAndClearingUnreadResetsTheCount() throws Throwable {
		String name = Client.name();
		Peer me = new Peer(Client.port).register(name, "secret1");
		Client.assertQuitNormally(Client.run(() -> {
			Shell main = Client.login(name, "secret1");
			// 系统设置里关掉提示音
			Gui.menu(Gui.sync(main::getMenuBar), "系统设置");
			Shell config = Gui.shell("系统参数设置");
			Gui.sync(() -> {
				Gui.button(config, "开启消息提示音").setSelection(false);
				return null;
			});
			Gui.click(config, "确定");
			Gui.until("closed", config::isDisposed);
			int played = plays.get();

			// Messages sent to oneself still arrive as pushes, which raises the count to (2).
			send(me, me.user, TaskMessage.TYPE_TASK, "一", "一", null);
			send(me, me.user, TaskMessage.TYPE_TASK, "二", "二", null);
			Gui.until("任务消息(2)", () -> tab(main, "任务消息").getText().equals("任务消息(2)"));
			Gui.sync(() -> null);
			assertEquals(played, plays.get());

			Gui.click(Gui.toolItem((MessagePanel) Gui.sync(() -> tab(main, "任务消息").getControl()), "清空消息"));
			Gui.until("count cleared", () -> tab(main, "任务消息").getText().equals("任务消息"));
			// Turns the sound back on so the cached setting does not carry into later runs.
			ConfigUtil.openSound(true);
			Client.quit(main);
		}));
	}

	static void send(Peer from, TaskUser to, int type, String title, String content, String data) throws Exception {
		from.call(SocketTransmitter.TASKMESSAGE_SEND, SocketTransmitter.ATTRNAME_TITLE, title, SocketTransmitter.ATTRNAME_CONTENT, content, SocketTransmitter.ATTRNAME_TYPE, type, SocketTransmitter.ATTRNAME_OBJECT, to, SocketTransmitter.ATTRNAME_DATA, data);
	}

	@SuppressWarnings("unchecked")
	static List<TaskMessage> messages(Peer peer, TaskUser user, int type) throws Exception {
		List<TaskMessage> all = (List<TaskMessage>) peer.call(SocketTransmitter.TASKMESSAGE_LIST_MY, SocketTransmitter.ATTRNAME_ID, user.id);
		all.removeIf(m -> m.type != type);
		return all;
	}

	static int expanded(ExpandBar bar) {
		int n = 0;
		for (ExpandItem item : bar.getItems()) {
			n += item.getExpanded() ? 1 : 0;
		}
		return n;
	}

	/** The message tab whose text starts so. */
	static CTabItem tab(Shell main, String prefix) {
		// Matches by prefix because the unread count follows the title, as in 任务消息(4), and returns
		// null when no tab matches.
		for (CTabFolder folder : Gui.all(main, CTabFolder.class, f -> true)) {
			for (CTabItem item : folder.getItems()) {
				if (item.getText().startsWith(prefix)) {
					return item;
				}
			}
		}
		return null;
	}
}
