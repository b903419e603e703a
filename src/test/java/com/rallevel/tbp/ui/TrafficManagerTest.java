/*
 * Drives the client's traffic window (引流管理) with a fresh user in each test and checks both the
 * window's items and what the server holds. inMain registers and funds the user, saves two items,
 * logs in and runs the test's steps. items and button read the window through Gui.sync, while
 * coins and mine ask the server. main and me are static and set by inMain, so every helper needs
 * inMain to have run first.
 */
package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TaskTraffic;
import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;
import com.rallevel.tbp.util.StringEncoder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The traffic tool (流量工具): list, add with its checks, pause/start, delete with refund. */
class TrafficManagerTest {
	static Shell main;
	static Peer me;

	@BeforeAll
	static void standIns() throws Exception {
		// Each test registers its own user in inMain, so the two tests share only what
		// Client.start sets up.
		Client.start();
	}

	/** A new user with 100 coins, a finished and an expired traffic item logs in; the steps run in Main. */
	static void inMain(Gui.Step steps) throws Throwable {
		me = new Peer(Client.port).register(Client.name(), "secret1");
		// The order number carries the user id because a trade number that was already recharged
		// is refused.
		me.call(SocketTransmitter.ACCOUNT_BALANCE_ADD, SocketTransmitter.ATTRNAME_ID, me.user.id, SocketTransmitter.ATTRNAME_ORDERNUMBER, "setup-" + me.user.id, SocketTransmitter.ATTRNAME_AMOUNT, 100);
		// These 100 coins become 97 once the two items below are saved, since saving charges
		// ceil(number × 1/100) coins: 1 for 100 IP and 2 for 200.
		me.call(SocketTransmitter.ACCOUNT_TASKMONEY_EXCHANGE, SocketTransmitter.ATTRNAME_ID, me.user.id, SocketTransmitter.ATTRNAME_AMOUNT, 100);
		traffic(me, "http://done.example/", 100, 100, 1);
		// days −1 puts the end a day in the past, which the window shows as expired; 50 of 200
		// done shows as 25%.
		traffic(me, "http://expired.example/", 200, 50, -1);
		Client.assertQuitNormally(Client.run(() -> {
			main = Client.login(me.user.account.nickname, "secret1");
			steps.run();
			Client.quit(main);
		}));
	}

	@Test
	void listAddPauseStartDelete() throws Throwable {
		inMain(() -> {
			// Read after login so the checks below compare with it: adding takes 5 coins and
			// deleting gives all 5 back.
			int coins = coins();
			Gui.menu(Gui.sync(main::getMenuBar), "流量工具");
			Shell w = Gui.shell("引流管理");
			// 已完成、已过期的不能再启停
			assertEquals(List.of("[已完成]http://done.example/:已完成(禁用)", "[25%]http://expired.example/:已过期(禁用)"), items(w));

			Gui.menu(Gui.sync(w::getMenuBar), "添加");
			Shell d = Gui.shell("添加引流任务");
			Gui.type(d, 0, "http://shop123.taobao.com/");
			Gui.run(() -> Gui.all(d, Spinner.class, s -> true).get(0).setSelection(500));
			Gui.click(d, "确认");
			Gui.until("dialog closed", d::isDisposed);
			Gui.until("new item", () -> items(w).contains("[0%]http://shop123.taobao.com/:暂停"));
			assertEquals(coins - 5, coins()); // 500 IP = 5 任务币
			// Polled with until because the toolbar changes only after the client handles the
			// account update that the server pushes.
			Gui.until("toolbar coins", () -> Gui.toolItem(main, "任务币：").getText().equals("任务币：" + (coins - 5)));

			// Each item's first button names the action it offers, 暂停 while running and 启动 while
			// paused; each click flips started on the server, which mine reads back.
			Gui.click(button(w, "http://shop123.taobao.com/", "暂停"));
			Gui.until("paused", () -> items(w).contains("[0%]http://shop123.taobao.com/:启动"));
			assertFalse(mine("http://shop123.taobao.com/").started);
			Gui.click(button(w, "http://shop123.taobao.com/", "启动"));
			Gui.until("started", () -> items(w).contains("[0%]http://shop123.taobao.com/:暂停"));
			assertTrue(mine("http://shop123.taobao.com/").started);

			// Delete asks for confirmation, then refunds ceil(500/100) − ceil(0/100) = 5 coins, so
			// the balance returns to the value read at the start.
			Gui.click(button(w, "http://shop123.taobao.com/", "删除"));
			assertTrue(Gui.answer("提醒", "确定").contains("剩余的任务币将返回到您的账户中."));
			assertTrue(Gui.answer("提示").contains("删除成功"));
			Gui.until("item gone", () -> items(w).size() == 2);
			assertEquals(coins, coins());
			Gui.until("toolbar coins back", () -> Gui.toolItem(main, "任务币：").getText().equals("任务币：" + coins));
			Gui.async(w::close);
		});
	}

	@Test
	void addChecksUrlZeroAndTwentyHours() throws Throwable {
		inMain(() -> {
			Gui.menu(Gui.sync(main::getMenuBar), "流量工具");
			Shell w = Gui.shell("引流管理");
			Gui.menu(Gui.sync(w::getMenuBar), "添加");
			Shell d = Gui.shell("添加引流任务");
			// A URL without its scheme is refused first; the dialog stays open, so each check
			// below types into the same fields again.
			Gui.type(d, 0, "shop123.taobao.com");
			Gui.click(d, "确认");
			assertTrue(Gui.answer("提示").contains("请输入正确的目标网址"));
			Gui.type(d, 0, "http://shop123.taobao.com/");
			Gui.click(d, "确认");
			assertTrue(Gui.answer("提示").contains("预期流量不能为0"));
			Gui.run(() -> {
				Gui.all(d, Spinner.class, s -> true).get(0).setSelection(100);
				Calendar now = Calendar.getInstance(); // 明天的此时改为今天：不到 20 小时
				Gui.all(d, DateTime.class, t -> true).get(0).setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE));
			});
			Gui.click(d, "确认");
			assertTrue(Gui.answer("提示").contains("结束时间不能小于20小时"));
			Gui.click(d, "取消");
			Gui.until("dialog closed", d::isDisposed);
			Gui.async(w::close);
		});
	}

	/** A traffic item saved on the wire; ends a day from now, or a day ago when days is -1. */
	static void traffic(Peer me, String url, int number, int completed, int days) throws Exception {
		TaskTraffic tt = new TaskTraffic();
		tt.id = StringEncoder.getGUID();
		tt.url = url;
		tt.number = number;
		tt.completed = completed;
		// With days ±1 the end is 86,400,000 ms ahead of or behind now; the long literal keeps
		// larger day counts from overflowing int.
		tt.endTime = new Date(System.currentTimeMillis() + days * 86400000L);
		tt.taskUser = me.user;
		tt.createtime = new Date();
		// The server takes the coins for number on save and refuses the save when the user has too
		// few, so me must be funded first.
		me.call(SocketTransmitter.TASKTRAFFIC_SAVE, SocketTransmitter.ATTRNAME_OBJECT, tt);
	}

	/** Each item of the window as "header:start/pause button". */
	static List<String> items(Shell w) {
		return Gui.sync(() -> {
			List<String> r = new ArrayList<>();
			// Uses the first ExpandBar and, for each item, the first Button in its control, which
			// is the start/pause button; a disabled button adds (禁用), as in 已完成(禁用).
			for (ExpandItem i : Gui.all(w, ExpandBar.class, b -> true).get(0).getItems()) {
				Button b = Gui.all((Composite) i.getControl(), Button.class, x -> true).get(0);
				r.add(i.getText() + ":" + b.getText() + (b.getEnabled() ? "" : "(禁用)"));
			}
			return r;
		});
	}

	/** A button of the item for this URL. */
	static Button button(Shell w, String url, String text) {
		return Gui.sync(() -> {
			for (ExpandItem i : Gui.all(w, ExpandBar.class, b -> true).get(0).getItems()) {
				// Matches on the end of the header because the header starts with a progress tag
				// such as [0%]; returns null when no item has this URL.
				if (i.getText().endsWith(url)) {
					return Gui.all((Composite) i.getControl(), Button.class, b -> b.getText().equals(text)).get(0);
				}
			}
			return null;
		});
	}

	static int coins() throws Exception {
		// taskMoney is the free coin balance; coins frozen in tasks are reported separately as
		// frozenTaskMoney.
		return (Integer) ((Map<?, ?>) me.call(SocketTransmitter.ACCOUNT_DETAIL, SocketTransmitter.ATTRNAME_ID, me.user.id)).get("taskMoney");
	}

	@SuppressWarnings("unchecked")
	static TaskTraffic mine(String url) throws Exception {
		for (TaskTraffic tt : (List<TaskTraffic>) me.call(SocketTransmitter.TASKTRAFFIC_LISTMY, SocketTransmitter.ATTRNAME_ID, me.user.id)) {
			if (tt.url.equals(url)) {
				return tt;
			}
		}
		return null;
	}
}
