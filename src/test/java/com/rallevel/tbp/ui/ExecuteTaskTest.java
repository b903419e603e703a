/*
 * Takes tasks in the client as a fresh user, drives them through the viewer's tool items and the
 * execute window, and holds the wire helpers the other task tests reuse. The publisher stays on a
 * Peer to approve, receive messages and watch steps, while the taker acts in the real windows.
 * publish, ordered and shopOrder prepare tasks and orders before the client starts; awaitPush and
 * its two wrappers consume pushes by callback id; browser, info, clickId and order reach into a
 * window's Browser and its wrapped hint label.
 */
package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.google.code.tbi.pojo.TaskMessage;
import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A task taken from the hall, in TaskViewer: urge the seller, execute it through
 * ExecuteTaskWindow (step pages, item page, shop visit, order; pay-on-behalf order), delete it.
 */
class ExecuteTaskTest {

	@BeforeAll
	static void standIns() throws Exception {
		Client.start();
	}

	@Test
	void urgeExecuteAndDelete() throws Throwable {
		Peer publisher = new Peer(Client.port).register(Client.name(), "secret1");
		// The first task needs approval, two step pages, one shop page and a Wangwang reminder;
		// the second has repaymentType 2 and no first step page.
		Task own = publish(publisher, "1234567", 0, t -> {
			t.ruleTakerVerifyMust = true;
			t.ruleStepPage_2 = "http://s.taobao.com/search?q=step2";
			t.ruleShopViewPage = 1;
			t.ruleNeedWangwang = true;
		});
		Task daifu = publish(publisher, "7654321", 2, t -> t.ruleStepPage_1 = null);
		String name = Client.name();
		// The taker is registered and disconnected before the client logs in under that name.
		new Peer(Client.port).register(name, "secret1").close();

		Client.assertQuitNormally(Client.run(() -> {
			Shell main = Client.login(name, "secret1");
			Gui.click(TakeTaskTest.openCard(main, own.title), "接手任务");
			TaskViewer viewer = TakeTaskTest.viewer(own.title);
			assertTrue(Gui.sync(() -> Gui.toolItem(viewer, "正在审核").getEnabled()));
			assertFalse(Gui.sync(() -> Gui.toolItem(viewer, "执行任务").getEnabled()));

			// 催促卖家：发布者在线，收到催促消息；菜单项 60 秒内不可用并倒数
			AtomicReference<Menu> shown = new AtomicReference<>();
			// A display filter records any menu shown, so the drop-down opened by the review tool
			// item can be hidden and its item chosen by text.
			Gui.sync(() -> {
				Display.getCurrent().addFilter(SWT.Show, e -> {
					if (e.widget instanceof Menu) {
						shown.set((Menu) e.widget);
					}
				});
				return null;
			});
			Gui.click(Gui.toolItem(viewer, "正在审核"));
			Gui.until("menu", () -> shown.get() != null);
			Gui.async(() -> shown.get().setVisible(false));
			Gui.menu(shown.get(), "催促卖家");
			// Item 0 of that menu is kept to follow its countdown: the text must match 催促卖家(5x)
			// while the item is disabled.
			MenuItem urge = Gui.sync(() -> shown.get().getItem(0));
			assertTrue(Gui.answer("已发送任务催促通知").contains("对方现在在线"));
			assertEquals("taskVerify:" + own.id, awaitMessage(publisher, "任务催促").data);
			Gui.until("countdown", () -> urge.getText().matches("催促卖家\\(5[0-9]\\)") && !urge.isEnabled());

			// 发布者审核通过：执行任务可用
			TakerRequest tr = awaitStep(publisher, TakerRequest.STEP_TAKE);
			publisher.call(SocketTransmitter.TAKERREQUEST_UPDATESTATUS, SocketTransmitter.ATTRNAME_ID, tr.id, SocketTransmitter.ATTRNAME_STATUS, TakerRequest.STEP_TAKE_COMP);
			Gui.until("执行任务 enabled", () -> Gui.toolItem(viewer, "执行任务").isEnabled() && !Gui.toolItem(viewer, "正在审核").isEnabled());

			// 执行任务：两个步骤页、商品页（旺旺提醒）、进店浏览一页、回商品页下单
			Gui.click(Gui.toolItem(viewer, "执行任务"));
			Shell exec = Gui.shell("执行任务：" + own.title);
			// info reads the window's wrapped hint label; 第1/2步 counts the two step pages set on
			// the task.
			Gui.until("step 1", () -> info(exec).startsWith("第1/2步"));
			clickId(exec, "ks_next");
			Gui.until("step 2", () -> info(exec).startsWith("第2/2步"));
			clickId(exec, "ks_next");
			assertTrue(Gui.answer("提醒").contains("旺旺"));
			Gui.until("shop visit", () -> info(exec).equals("请进店随机浏览1个页面，再回到商品页面下单。"));
			clickId(exec, "shop");
			Gui.until("order now", () -> info(exec).equals("请在商品页面下单。"));
			// Going back from the shop page returns to the item page, where order buys and
			// submits.
			Gui.async(() -> browser(exec).back());
			Gui.until("item again", () -> browser(exec).getUrl().contains("item.htm"));
			String orderid = order(exec);
			assertTrue(Gui.answer("提醒").contains("下单成功！订单号：" + orderid));
			Gui.until("closed", exec::isDisposed);
			// tr now holds the order-step copy, whose id is also compared against the delete push
			// later.
			tr = awaitStep(publisher, TakerRequest.STEP_ORDER_COMP);
			assertEquals(orderid, tr.orderid);
			Gui.until("完成任务 enabled", () -> Gui.toolItem(viewer, "完成任务").isEnabled() && !Gui.toolItem(viewer, "执行任务").isEnabled());

			// 代付任务：自动审核，随即执行；订单页上点找人代付，代付链接发给发布者
			Gui.click(TakeTaskTest.openCard(main, daifu.title), "接手任务");
			Gui.answer("提醒");
			TaskViewer daifuViewer = TakeTaskTest.viewer(daifu.title);
			Shell exec2 = Gui.shell("执行任务：" + daifu.title);
			Gui.until("item page", () -> browser(exec2).getUrl().contains("item.htm"));
			String daifuOrder = order(exec2);
			Gui.until("pay on behalf", () -> info(exec2).startsWith("订单号：" + daifuOrder));
			clickId(exec2, "peerpay");
			assertTrue(Gui.answer("提醒").contains("代付请求已经发送给任务发布者"));
			TaskMessage asked = awaitMessage(publisher, "代付请求");
			// The viewer's getId is used as the request id to read the request back from the
			// server.
			TakerRequest daifuRequest = (TakerRequest) publisher.call(SocketTransmitter.TAKERREQUEST_GET, SocketTransmitter.ATTRNAME_ID, Gui.sync(daifuViewer::getId));
			assertEquals(daifuOrder, daifuRequest.orderid);
			// Example: the data joins daifu:, the request id, the URL-encoded pay link ending in
			// the order id, and :important.
			assertEquals("daifu:" + daifuRequest.id + ":" + URLEncoder.encode(
					"https://shenghuo.alipay.com/peerpay/pay.htm?tradeNo=" + daifuOrder, "UTF-8") + ":important", asked.data);

			// 代付已报完成而订单仍未付款：完成任务窗口提醒后关闭
			publisher.call(SocketTransmitter.TAKERREQUEST_PAYORDER, SocketTransmitter.ATTRNAME_ID, daifuRequest.id, SocketTransmitter.ATTRNAME_ORDERID, daifuOrder);
			Gui.until("完成任务 enabled", () -> Gui.toolItem(daifuViewer, "完成任务").isEnabled());
			Gui.click(Gui.toolItem(daifuViewer, "完成任务"));
			assertTrue(Gui.answer("提醒").contains("对方尚未完成付款"));

			// 删除未完成的任务：先取消，再确认；发布者的冻结款退回
			Gui.click(Gui.toolItem(viewer, "删除任务"));
			Gui.answer("提醒", "取消");
			assertFalse(Gui.sync(viewer::isDisposed));
			Gui.click(Gui.toolItem(viewer, "删除任务"));
			Gui.answer("提醒", "确定");
			Gui.until("tab closed", viewer::isDisposed);
			assertEquals(tr.id, ((TakerRequest) publisher.await(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_DELETE).getAttribute(SocketTransmitter.ATTRNAME_OBJECT)).id);
			// After the delete, frozenCommission equals the pay-on-behalf task's commission and
			// frozenOrderAmount is 0.0.
			Map<?, ?> detail = (Map<?, ?>) publisher.call(SocketTransmitter.ACCOUNT_DETAIL, SocketTransmitter.ATTRNAME_ID, publisher.user.id);
			assertEquals(daifu.commission, detail.get("frozenCommission"));
			assertEquals(0.0, detail.get("frozenOrderAmount"));
			Client.quit(main);
		}));
	}

	/** A task of Peer.publish with the item, repayment type and rules changed and saved again (before the taker logs in: the hall is read at login). */
	static Task publish(Peer publisher, String itemid, int repaymentType, Consumer<Task> rules) throws Exception {
		// Peer.publish saves a base task with commission 5 and order amount 100; it is then
		// changed and saved again, so rules may override any field, including shopType.
		Task t = publisher.publish(publisher.user, "任务" + itemid, 5, 100, false);
		t.itemid = itemid;
		t.repaymentType = repaymentType;
		rules.accept(t);
		return (Task) publisher.call(SocketTransmitter.TASK_SAVE, SocketTransmitter.ATTRNAME_OBJECT, t);
	}

	/** The taker takes the (automatically approved) task and records its order on the wire, as ExecuteTaskWindow does. */
	static TakerRequest ordered(Peer taker, Task task, String orderid) throws Exception {
		TakerRequest tr = taker.take(task);
		tr.orderid = orderid;
		taker.call(SocketTransmitter.TAKERREQUEST_SAVE, SocketTransmitter.ATTRNAME_OBJECT, tr);
		// For repaymentType 2 the order step is left to the pay-on-behalf flow.
		if (task.repaymentType != 2) {
			taker.call(SocketTransmitter.TAKERREQUEST_UPDATESTATUS, SocketTransmitter.ATTRNAME_ID, tr.id, SocketTransmitter.ATTRNAME_STATUS, TakerRequest.STEP_ORDER_COMP);
		}
		return tr;
	}

	/** Waits for a push of that callback id whose object passes the test, skipping others. */
	@SuppressWarnings("unchecked")
	static <T> T awaitPush(Peer peer, String callbackId, Predicate<T> test) throws InterruptedException {
		// Pushes that fail the test are removed by await and dropped, so a later await cannot find
		// them; each await waits up to TIMEOUT afresh.
		while (true) {
			T o = (T) peer.await(callbackId).getAttribute(SocketTransmitter.ATTRNAME_OBJECT);
			if (test.test(o)) {
				return o;
			}
		}
	}

	static TakerRequest awaitStep(Peer peer, int step) throws InterruptedException {
		// Example: awaitStep(peer, STEP_ORDER_COMP) skips update pushes for the take step.
		return awaitPush(peer, SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_UPDATE, (TakerRequest tr) -> tr.stepnow == step);
	}

	static TaskMessage awaitMessage(Peer peer, String title) throws InterruptedException {
		return awaitPush(peer, SocketTransmitter.CALLBACKID_MESSAGE_RECEIVED, (TaskMessage m) -> m.title.equals(title));
	}

	static Browser browser(Shell shell) {
		return Gui.sync(() -> Gui.all(shell, Browser.class, b -> true).get(0));
	}

	static String info(Shell exec) {
		// The hint is the first Label of the window with SWT.WRAP in its style.
		return Gui.sync(() -> Gui.all(exec, Label.class, l -> (l.getStyle() & SWT.WRAP) != 0).get(0).getText());
	}

	/** Clicks the page's element of that id once the page has it. */
	static void clickId(Shell shell, String id) {
		Browser b = browser(shell);
		// The script clicks the element if present and returns whether it exists; Gui.until
		// repeats it every 100 ms, so a page still loading is retried.
		Gui.until("#" + id, () -> (Boolean) b.evaluate("var e = document.getElementById('" + id + "'); if (e) e.click(); return e != null;"));
	}

	/** On the item page: buy now, submit; returns the order id of the order page reached. */
	private static String order(Shell exec) {
		clickId(exec, "buy");
		clickId(exec, "submit");
		Gui.until("order page", () -> browser(exec).getUrl().contains("bizOrderId="));
		String url = Gui.sync(() -> browser(exec).getUrl());
		// The order id is everything after bizOrderId= in the URL, so that parameter must come
		// last.
		return url.substring(url.indexOf("bizOrderId=") + "bizOrderId=".length());
	}

	/** An order of the item placed in the shop as the taker would: its order id. */
	static String shopOrder(String itemid) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://buy.taobao.com/auction/order/submit_order.htm?itemId=" + itemid).openConnection();
		// Redirects are not followed, so the submit response's Location header carries the new
		// order id; a response without Location makes substring throw NullPointerException.
		c.setInstanceFollowRedirects(false);
		String location = c.getHeaderField("Location");
		c.disconnect();
		return location.substring(location.indexOf("bizOrderId=") + "bizOrderId=".length());
	}
}
