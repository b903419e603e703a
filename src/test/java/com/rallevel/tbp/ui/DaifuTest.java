/*
 * Checks that a publisher pays for a taker's order from a pay-on-behalf message. The publisher's
 * Peer only publishes and is then closed, so the client logs in as the publisher; the taker takes
 * and orders over its own Peer, then sends the message whose data holds the request id and the
 * encoded pay link. The window stays open while the trade is unpaid and, once StubWeb marks it
 * paid and the page reloads, confirms, notifies the taker and moves the request to the order step.
 */
package com.rallevel.tbp.ui;

import static com.rallevel.tbp.ui.ExecuteTaskTest.awaitMessage;
import static com.rallevel.tbp.ui.ExecuteTaskTest.awaitStep;
import static com.rallevel.tbp.ui.ExecuteTaskTest.browser;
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

import java.net.URLEncoder;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.web.StubWeb;

/** The publisher pays on behalf of a taker from the daifu message, in DaifuWindow. */
class DaifuTest {

	@BeforeAll
	static void standIns() throws Exception {
		Client.start();
	}

	@Test
	void payOnBehalfOfTaker() throws Throwable {
		String name = Client.name();
		Task task;
		try (Peer publisher = new Peer(Client.port).register(name, "secret1")) {
			// repaymentType 2 makes ordered save the order id without reporting the order step,
			// leaving payment to the publisher.
			task = ExecuteTaskTest.publish(publisher, "3456789", 2, t -> t.anotherAlipay = "daifu@mail.example");
		}
		Peer taker = new Peer(Client.port).register(Client.name(), "secret1");
		String orderid = ExecuteTaskTest.shopOrder(task.itemid);
		TakerRequest tr = ExecuteTaskTest.ordered(taker, task, orderid);

		Client.assertQuitNormally(Client.run(() -> {
			Shell main = Client.login(name, "secret1");
			// 接手人下单后发来代付请求（重要消息：弹出，确定后打开代付窗口）
			MessagesTest.send(taker, task.publisher, TaskMessage.TYPE_TASK, "代付请求", "请点击此消息为其代付。", "daifu:" + tr.id + ":"
					+ URLEncoder.encode("https://shenghuo.alipay.com/peerpay/pay.htm?tradeNo=" + orderid, "UTF-8") + ":important");
			Gui.answer("代付请求");
			Shell daifu = Gui.shell("确认代付");

			// 支付宝未付：窗口留着，订单未付
			Gui.until("unpaid", () -> browser(daifu).getText().contains("等待代付"));
			Gui.sleep(1000);
			assertFalse(Gui.sync(daifu::isDisposed));
			// Read over the taker's connection, the request still has orderCompleted false while
			// the trade is unpaid.
			assertFalse(((TakerRequest) taker.call(SocketTransmitter.TAKERREQUEST_GET, SocketTransmitter.ATTRNAME_ID, tr.id)).orderCompleted);

			// 付款后重新载入：代付成功，通知接手人，订单已付（第 3 步）
			StubWeb.setPaid(orderid);
			Gui.async(() -> browser(daifu).refresh());
			assertTrue(Gui.answer("提示").contains("已确认代付完成"));
			Gui.until("closed", daifu::isDisposed);
			// The notice's data names the request by id with the same :important suffix as the
			// request message.
			assertEquals("takerRequest:" + tr.id + ":important", awaitMessage(taker, "代付任务通知").data);
			TakerRequest paid = awaitStep(taker, TakerRequest.STEP_ORDER_COMP);
			assertTrue(paid.orderCompleted);
			assertEquals(orderid, paid.orderid);
			Client.quit(main);
		}));
		// The taker's Peer is closed only after the client quits, since the steps await its
		// pushes.
		taker.close();
	}
}
