/*
 * Runs the publisher's side of one task through the 接单管理 view while two Peers act as takers. It
 * funds the publisher and publishes a task with 5 commission and 20 principal, then opens the view
 * from the published-task tree. One taker is approved and the other revoked, followed by shipping,
 * order id export, settling and scoring. Button states, toolbar figures, the balance detail and
 * the taker's account on the server are checked at each step, and helpers select rows, read button
 * states and wait on the toolbar figures.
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

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Order management (接单管理) of the GUI user's task, with Peers as takers. */
class OrderManagementTest {

	@BeforeAll
	static void standIns() throws Exception {
		Client.start();
	}

	@Test
	void approveRevokeShipExportSettleAndScore() throws Throwable {
		String name = Client.name();
		Peer me = new Peer(Client.port).register(name, "secret1");
		me.call(SocketTransmitter.ACCOUNT_BALANCE_ADD, SocketTransmitter.ATTRNAME_ID, me.user.id, SocketTransmitter.ATTRNAME_ORDERNUMBER, Client.name(), SocketTransmitter.ATTRNAME_AMOUNT, 100);
		me.call(SocketTransmitter.ACCOUNT_TASKMONEY_EXCHANGE, SocketTransmitter.ATTRNAME_ID, me.user.id, SocketTransmitter.ATTRNAME_AMOUNT, 50); // 50 个任务币，余额 95
		// The 5 and 20 given here reappear as the frozen 佣金 5.0 and 本金 20.0 per taker checked
		// below.
		Task task = me.publish(me.user, "接单管理的任务", 5, 20, true);
		me.close();
		Peer taker = new Peer(Client.port).register(Client.name(), "secret1");
		Peer quitter = new Peer(Client.port).register(Client.name(), "secret1");
		String orderid = String.valueOf(System.nanoTime());

		Client.assertQuitNormally(Client.run(() -> {
			Shell main = Client.login(name, "secret1");
			TaskVerifyViewer viewer = openOrderManagement(main, task);
			Table table = Gui.sync(() -> Gui.all(viewer, Table.class, t -> true).get(0));
			ToolItem pass = Gui.toolItem(viewer, "批准接手"), cancel = Gui.toolItem(viewer, "撤销接手"),
					ship = Gui.toolItem(viewer, "发货"), settle = Gui.toolItem(viewer, "结单");

			// 接手：发布人收到任务消息，接单管理多一行，佣金、本金和任务币冻结
			TakerRequest tr = taker.take(task);
			TakerRequest gone = quitter.take(task);
			Gui.until("two rows", () -> table.getItemCount() == 2);
			Gui.until("task messages", () -> MessagesTest.tab(main, "任务消息").getText().equals("任务消息(2)"));
			assertEquals("是, 是, 否, 否", buttons(table, 1, pass, cancel, ship, settle));
			// Each take freezes 5 + 20 and 2 coins: 95.0 − 2 × 25 = 45.0 and 50 − 2 × 2 = 46.
			assertFigures(main, "45.0", "46");

			// 撤销第二个接手人：行消失，冻结的钱退回
			select(table, 1);
			Gui.click(cancel);
			Gui.answer("确认");
			Gui.until("revoked", () -> table.getItemCount() == 1);
			assertEquals("接手申请已撤销", ((TaskMessage) quitter.await(SocketTransmitter.CALLBACKID_MESSAGE_RECEIVED).getAttribute(SocketTransmitter.ATTRNAME_OBJECT)).title);
			quitter.await(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_DELETE);
			// Revoking returns one taker's 25 and 2 coins: 45.0 + 25 = 70.0 and 46 + 2 = 48.
			assertFigures(main, "70.0", "48");
			assertTrue(detail(main).contains("冻结中的佣金：5.0元\n冻结中的本金：20.0元"));

			// 批准
			assertEquals("是, 是, 否, 否", buttons(table, 0, pass, cancel, ship, settle));
			Gui.click(pass);
			Gui.until("approved", () -> table.getItem(0).getText(4).equals("是"));
			// The approval message to the taker carries takerRequest: plus the request id as its
			// data.
			assertEquals("takerRequest:" + tr.id, ((TaskMessage) taker.await(SocketTransmitter.CALLBACKID_MESSAGE_RECEIVED).getAttribute(SocketTransmitter.ATTRNAME_OBJECT)).data);

			// 接手人下单后：发货、导出订单号
			taker.call(SocketTransmitter.TAKERREQUEST_PAYORDER, SocketTransmitter.ATTRNAME_ID, tr.id, SocketTransmitter.ATTRNAME_ORDERID, orderid);
			Gui.until("ordered", () -> table.getItem(0).getText(5).equals("是"));
			assertEquals("否, 否, 是, 是", buttons(table, 0, pass, cancel, ship, settle));
			Gui.click(ship);
			Client.shellCall("rundll32 url.dll,FileProtocolHandler http://wuliu.taobao.com/user/consign.htm?trade_id=" + orderid);
			File file = new File(System.getProperty("user.home"), "temp_export_orderid.txt");
			// Deleting first keeps a file left from an earlier run from passing the check.
			file.delete();
			Gui.click(Gui.toolItem(viewer, "导出淘宝订单号"));
			Client.shellCall("cmd /c \"" + file + "\"");
			String ids = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			file.delete();
			// Each exported line is the taker's nickname, a tab, the order id and CRLF.
			assertTrue(ids.contains(taker.user.account.nickname + "\t" + orderid + "\r\n"));

			// 结单并给接手人打 3 分
			Gui.click(settle);
			assertTrue(Gui.answer("提示").contains("扣除本金￥20.0元、佣金￥5.0元以及任务币2个给接手人"));
			Shell scoring = Gui.shell("给接手人" + taker.user.account.nickname + "打分");
			Gui.sync(() -> {
				// Scale.setSelection fires no event, so 确认打分 must read the scale's value itself.
				Gui.all(scoring, Scale.class, s -> true).get(0).setSelection(3);
				return null;
			});
			Gui.click(scoring, "确认打分");
			Gui.until("scored", scoring::isDisposed);
			Gui.until("settled", () -> table.getItem(0).getText(12).equals("是"));
			assertEquals("否, 否, 否, 否", buttons(table, 0, pass, cancel, ship, settle));

			// 钱和任务币：发布人付出 25 元和 2 个，冻结清零；接手人得到
			assertFigures(main, "70.0", "48");
			assertTrue(detail(main).contains("冻结中的佣金：0.0元\n冻结中的本金：0.0元"));
			@SuppressWarnings("unchecked")
			Map<String, Object> got = (Map<String, Object>) taker.call(SocketTransmitter.ACCOUNT_DETAIL, SocketTransmitter.ATTRNAME_ID, taker.user.id);
			assertEquals(25.0, got.get("deposit"));
			assertEquals(2, got.get("taskMoney"));
			TaskUser scored = (TaskUser) taker.call(SocketTransmitter.LOGIN, SocketTransmitter.ATTRNAME_LOGIN_NAME, taker.user.account.nickname, SocketTransmitter.ATTRNAME_LOGIN_PASSWORD, "secret1");
			// After this score of 3 the server reports a total of 8 over 2 scorings for the taker.
			assertEquals(8, scored.score);
			assertEquals(2, scored.scoretimes);
			Client.quit(main);
		}));
	}

	/** Chooses the task's 接单管理 node in 发起的任务. */
	static TaskVerifyViewer openOrderManagement(Shell main, Task task) {
		// Expands the tree and selects the first child of the task's top-level item, which opens
		// the view as a tab keyed vertify plus the task id.
		MyPublishedTaskTree tree = Gui.sync(() -> Gui.all(main, MyPublishedTaskTree.class, t -> true).get(0));
		Gui.async(() -> {
			tree.treeViewer.expandAll();
			for (Object o : (List<?>) tree.treeViewer.getInput()) {
				LeftTree.TreeViewerItem item = (LeftTree.TreeViewerItem) o;
				if (item.getId().equals(task.id)) {
					tree.treeViewer.setSelection(new StructuredSelection(item.getChilds().get(0)));
				}
			}
		});
		Gui.until("接单管理", () -> Main.mainTabFolderItems.containsKey("vertify" + task.id));
		return Gui.sync(() -> (TaskVerifyViewer) Main.mainTabFolderItems.get("vertify" + task.id).getControl());
	}

	static void select(Table table, int row) {
		Gui.sync(() -> {
			table.setSelection(row);
			// Table.setSelection sends no event, so Selection is fired by hand for the viewer to
			// update its buttons.
			table.notifyListeners(SWT.Selection, new Event());
			return null;
		});
	}

	/** Selects the row and tells which of the buttons are enabled, as 是/否. */
	static String buttons(Table table, int row, ToolItem... items) {
		select(table, row);
		return Gui.sync(() -> {
			StringBuilder sb = new StringBuilder();
			for (ToolItem item : items) {
				// With 批准接手 and 撤销接手 enabled and the other two disabled, the four items give 是, 是,
				// 否, 否.
				sb.append(sb.length() == 0 ? "" : ", ").append(item.getEnabled() ? "是" : "否");
			}
			return sb.toString();
		});
	}

	/** Waits for the toolbar's balance and coins to read so. */
	static void assertFigures(Shell main, String deposit, String coins) {
		// For the first check, want reads 可用余额:￥45.0元 任务币：46.
		String want = "可用余额:￥" + deposit + "元 任务币：" + coins;
		try {
			Gui.until(want, () -> want.equals(figures(main)));
		} catch (AssertionError e) {
			assertEquals(want, Gui.sync(() -> figures(main)));
		}
	}

	static String figures(Shell main) {
		return Gui.toolItem(main, "可用余额").getText() + " " + Gui.toolItem(main, "任务币：").getText();
	}

	/** The 账户余额明细 the balance button shows. */
	static String detail(Shell main) {
		// Clicking the balance button opens a 账户余额明细 message. Carriage returns are dropped so the
		// checks can match on \n alone.
		Gui.click(Gui.toolItem(main, "可用余额"));
		return Gui.answer("账户余额明细").replace("\r", "");
	}
}
