/*
 * Finishes two already-ordered tasks as the taker in the client while the publisher follows pushes
 * over a Peer. Before the client starts, the publisher publishes both tasks, orders are placed
 * with shopOrder, and a separate taker connection takes and orders them, then closes so the client
 * can log in under that name. The first task's order page is left open while unpaid, then
 * confirmed, rated and submitted; the publisher sees each step, the settlement and its account
 * update, and the settled task is deleted. The second, with automatic settlement off, stops after
 * rating and leaves settlement to the publisher.
 */
package com.rallevel.tbp.ui;

import static com.rallevel.tbp.ui.ExecuteTaskTest.awaitPush;
import static com.rallevel.tbp.ui.ExecuteTaskTest.awaitStep;
import static com.rallevel.tbp.ui.ExecuteTaskTest.browser;
import static com.rallevel.tbp.ui.ExecuteTaskTest.clickId;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.google.code.tbi.pojo.TaskUser;
import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;

import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.web.StubWeb;

/**
 * Complete an ordered task in OverTaskWindow (receipt, rating, favourites,
 * automatic settle, scoring the seller), then delete the settled task.
 */
class CompleteTaskTest {

	@BeforeAll
	static void standIns() throws Exception {
		Client.start();
	}

	@Test
	void completeSettleScoreAndDelete() throws Throwable {
		// The publisher's Peer stays connected for the whole run, since step, account and delete
		// pushes are read from it.
		Peer publisher = new Peer(Client.port).register(Client.name(), "secret1");
		Task task = ExecuteTaskTest.publish(publisher, "2345678", 0, t -> {
			t.ruleTextComment = true;
			t.ruleFavoriteItemMust = true;
			t.ruleFavoriteShopMust = true;
		});
		// shopType 1 with ruleAutoStatement false gives a task that is not settled by itself after
		// rating.
		Task tmall = ExecuteTaskTest.publish(publisher, "9876543", 0, t -> {
			t.shopType = 1;
			t.ruleTextComment = true;
			t.ruleAutoStatement = false;
		});
		String name = Client.name();
		String orderid = ExecuteTaskTest.shopOrder(task.itemid);
		String tmallOrder = ExecuteTaskTest.shopOrder(tmall.itemid);
		// The taker's connection only takes and orders both tasks, and is closed before the client
		// logs in with the same name.
		try (Peer taker = new Peer(Client.port).register(name, "secret1")) {
			ExecuteTaskTest.ordered(taker, task, orderid);
			ExecuteTaskTest.ordered(taker, tmall, tmallOrder);
		}

		Client.assertQuitNormally(Client.run(() -> {
			Shell main = Client.login(name, "secret1");
			TaskViewer viewer = open(main, task);
			// open selects the task in the taken-task tree and waits for its viewer tab.
			assertTrue(Gui.sync(() -> Gui.toolItem(viewer, "完成任务").getEnabled()));

			// 订单未付款：停在订单页，不确认收货
			Gui.click(Gui.toolItem(viewer, "完成任务"));
			Shell over = Gui.shell("订单详情");
			// The order page must show unpaid, and after one more second the window must still be
			// open.
			Gui.until("unpaid order", () -> browser(over).getText().contains("未付款"));
			Gui.sleep(1000);
			assertFalse(Gui.sync(over::isDisposed));

			// 接手人在支付宝付款后：确认收货、评价（要求文字评价）
			StubWeb.setPaid(orderid);
			// After the order is marked paid the page is reloaded; clickId then polls until the
			// confirm element exists.
			Gui.async(() -> browser(over).refresh());
			clickId(over, "confirm");
			assertTrue(Gui.answer("提醒").contains("确认收货成功"));
			// awaitStep consumes publisher pushes of other steps until the request reaches the one
			// asked for.
			assertTrue(awaitStep(publisher, TakerRequest.STEP_DELIVERY_COMP).deliveryCompleted);
			clickId(over, "rate");
			assertTrue(Gui.answer("提醒").contains("需要文字评价"));
			clickId(over, "submit");
			assertTrue(Gui.answer("提醒").contains("任务已完成"));

			// 收藏宝贝、店铺，评价，自动结单：佣金、本金和任务币（文字评价、收藏宝贝、收藏店铺各 2 个）转给接手人
			assertTrue(awaitStep(publisher, TakerRequest.STEP_ITEMFAV_COMP).itemFavoriteCompleted);
			assertTrue(awaitStep(publisher, TakerRequest.STEP_SHOPFAV_COMP).shopFavoriteCompleted);
			assertTrue(awaitStep(publisher, TakerRequest.STEP_EVALUATION_COMP).evaluationCompleted);
			assertTrue(awaitStep(publisher, TakerRequest.STEP_STATEMENT_COMP).statementCompleted);
			// Example: commission 5 plus order amount 100 gives the publisher a deposit of -105.0,
			// and three rules at 2 coins give taskMoney -6; account pushes with other deposits are
			// skipped.
			TaskUser paid = awaitPush(publisher, SocketTransmitter.CALLBACKID_ACCOUNT_UPDATE, (TaskUser u) -> u.deposit == -105.0);
			assertEquals(-6, paid.taskMoney);
			// The same figures, as strings, are checked in the client's main window by
			// OrderManagementTest.assertFigures.
			OrderManagementTest.assertFigures(main, "105.0", "6");

			// 给卖家打分
			Shell scoring = Gui.shell("打分");
			Gui.click(scoring, "确认打分");
			Gui.until("scored", scoring::isDisposed);
			// LOGIN on the publisher's own connection returns its current TaskUser, so the scoring
			// is read from the server.
			TaskUser scored = (TaskUser) publisher.call(SocketTransmitter.LOGIN, SocketTransmitter.ATTRNAME_LOGIN_NAME, publisher.user.account.nickname,
					SocketTransmitter.ATTRNAME_LOGIN_PASSWORD, "secret1");
			assertEquals(10, scored.publisherScore);
			assertEquals(2, scored.publisherScoretimes);

			// 已结单：各步骤按钮不可用；删除不再确认，只标记删除
			Gui.until("steps done", () -> !Gui.toolItem(viewer, "完成任务").isEnabled() && !Gui.toolItem(viewer, "结单审核").isEnabled()
					&& Gui.toolItem(viewer, "删除任务").isEnabled());
			// Deleting a settled task closes the tab with no confirmation dialog, and the delete
			// push's TakerRequest must carry deleted true.
			Gui.click(Gui.toolItem(viewer, "删除任务"));
			Gui.until("tab closed", viewer::isDisposed);
			assertTrue(((TakerRequest) publisher.await(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_DELETE).getAttribute(SocketTransmitter.ATTRNAME_OBJECT)).deleted);

			// 天猫订单，不自动结单：评价页同样提醒文字评价；评价后等发布者结单
			StubWeb.setPaid(tmallOrder);
			TaskViewer tmallViewer = open(main, tmall);
			Gui.click(Gui.toolItem(tmallViewer, "完成任务"));
			Shell tmallOver = Gui.shell("订单详情");
			clickId(tmallOver, "confirm");
			Gui.answer("提醒");
			awaitStep(publisher, TakerRequest.STEP_DELIVERY_COMP);
			clickId(tmallOver, "rate");
			assertTrue(Gui.answer("提醒").contains("需要文字评价"));
			clickId(tmallOver, "submit");
			assertTrue(Gui.answer("提醒").contains("任务已完成"));
			// Rating reaches the evaluation step with statementCompleted false; cancelling the
			// scoring dialog leaves 结单审核 enabled for the publisher's side.
			assertFalse(awaitStep(publisher, TakerRequest.STEP_EVALUATION_COMP).statementCompleted);
			Gui.click(Gui.shell("打分"), "取消打分");
			Gui.until("结单审核 enabled", () -> Gui.toolItem(tmallViewer, "结单审核").isEnabled() && !Gui.toolItem(tmallViewer, "完成任务").isEnabled());
			Client.quit(main);
		}));
	}

	/** Opens the taken task from the 接手的任务 tree. */
	private static TaskViewer open(Shell main, Task task) {
		MyTakeoveredTaskTree tree = Gui.sync(() -> Gui.all(main, MyTakeoveredTaskTree.class, t -> true).get(0));
		Gui.async(() -> {
			// The tree's input is a list of LeftTree.TreeViewerItem; the matching one is selected
			// in a posted runnable, and a title matching no label selects nothing.
			for (Object item : (List<?>) tree.treeViewer.getInput()) {
				if (((LeftTree.TreeViewerItem) item).getLabel().equals(task.title)) {
					tree.treeViewer.setSelection(new StructuredSelection(item));
				}
			}
		});
		return TakeTaskTest.viewer(task.title);
	}
}
