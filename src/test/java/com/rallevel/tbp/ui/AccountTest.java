/*
 * Runs each account feature through the client's real windows, then checks the server's figures
 * over a Peer connection. inMain registers a fresh user, credits 100 through ACCOUNT_BALANCE_ADD,
 * starts the client with Client.run, logs in, runs the test's steps on the script thread and
 * quits. The static main and me fields carry the logged-in shell and the Peer into the steps and
 * helpers. Amounts are read through detail before and after each action, so the assertions compare
 * against figures read during the test rather than fixed totals.
 */
package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TaskUser;
import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.web.StubWeb;

/** Recharge (billing), cash out, coins exchange, balance and coin details, edit profile, change password. */
class AccountTest {
	/**
	 * Main window of the running test, assigned inside the lambda given to Client.run, so it
	 * cannot be a local; the steps and toolItem lookups read it.
	 */
	static Shell main;
	/**
	 * Peer of the user under test; login and detail read its user id and nickname, so inMain must
	 * set it before either is called.
	 */
	static Peer me;

	@BeforeAll
	static void standIns() throws Exception {
		Client.start();
	}

	/** A new user with 100 yuan logs in from Login.main; the steps run in Main, then it quits. */
	static void inMain(Gui.Step steps) throws Throwable {
		// The account is registered on its own connection before the client starts, so it already
		// exists when Client.login enters its name.
		me = new Peer(Client.port).register(Client.name(), "secret1");
		// The order number is built from the user id, so each test's setup credit uses its own
		// number; the 100 credited covers the 10.5 cash out and the 5 spent on coins.
		me.call(SocketTransmitter.ACCOUNT_BALANCE_ADD, SocketTransmitter.ATTRNAME_ID, me.user.id, SocketTransmitter.ATTRNAME_ORDERNUMBER, "setup-" + me.user.id, SocketTransmitter.ATTRNAME_AMOUNT, 100);
		// The steps end with Client.quit(main), which lets assertQuitNormally see the client end
		// normally.
		Client.assertQuitNormally(Client.run(() -> {
			main = Client.login(me.user.account.nickname, "secret1");
			steps.run();
			Client.quit(main);
		}));
	}

	@Test
	void rechargeCreditsOnlyAPaidTradeAndOnlyOnce() throws Throwable {
		inMain(() -> {
			// The deposit is read before the click, so later checks add 25 to this value instead
			// of assuming 100.
			double before = detail("deposit");
			Gui.click(Gui.toolItem(main, "账户余额充值"));
			Shell w = Gui.shellWith("查找订单");
			// The recharge window hosts a Browser; its form is filled by script, so the test waits
			// for the amount input in the page text before setting it to 25 and submitting.
			Browser b = Gui.sync(() -> Gui.all(w, Browser.class, x -> true).get(0));
			Gui.until("transfer form", () -> b.getText().contains("name=\"amount\""));
			Gui.run(() -> b.execute("document.forms[0].amount.value='25';document.forms[0].submit();"));
			Gui.shell("等待手机支付");
			// The trade number is taken from the page text after submit, while the waiting-payment
			// dialog is still open; answering it comes after.
			Matcher m = Pattern.compile("tradeNo=([0-9]+)").matcher(Gui.sync(b::getText));
			assertTrue(m.find());
			String tradeNo = m.group(1);
			Gui.answer("等待手机支付", "确定");
			// The trade detail page must show the trade as awaiting payment, and the one-second
			// sleep gives any credit time to land before the unchanged deposit is asserted.
			Gui.until("trade detail", () -> b.getUrl().endsWith("tradeNo=" + tradeNo) && b.getText().contains("等待付款"));
			Gui.sleep(1000);
			assertEquals(before, detail("deposit")); // 未付款：不充值

			// Once StubWeb.setPaid has marked the trade, its number goes into the window's first
			// Text field and the lookup must report a 25.0 credit and close the window.
			StubWeb.setPaid(tradeNo);
			Gui.type(w, 0, tradeNo);
			Gui.click(w, "查找订单");
			assertTrue(Gui.answer("充值成功").contains("您的账户已经充入余额25.0元"));
			Gui.until("window closed", w::isDisposed);
			// Example: with before at 100.0 the deposit becomes 125.0 and the toolbar text polled
			// for is 可用余额:￥125.0元, built from the same double.
			assertEquals(before + 25, detail("deposit"));
			Gui.until("toolbar balance", () -> Gui.toolItem(main, "可用余额").getText().equals("可用余额:￥" + (before + 25) + "元"));

			// 同一笔交易再查：不再充值
			Gui.click(Gui.toolItem(main, "账户余额充值"));
			// A second lookup of the same trade number is refused with a reminder, and the deposit
			// stays at before + 25, proving a paid trade credits once.
			Shell w2 = Gui.shellWith("查找订单");
			Gui.type(w2, 0, tradeNo);
			Gui.click(w2, "查找订单");
			assertTrue(Gui.answer("提醒").contains("此订单无效，或者已过期."));
			Gui.async(w2::close);
			assertEquals(before + 25, detail("deposit"));
		});
	}

	@Test
	void cashOutAndBalanceDetail() throws Throwable {
		inMain(() -> {
			// Cashing out moves money from the deposit to the frozen cash-out amount, so both are
			// read first.
			double before = detail("deposit"), frozen = detail("cashoutAmount");
			Gui.click(Gui.toolItem(main, "账户余额提现"));
			Shell d = Gui.shell("账户余额提现");
			Button ok = Gui.button(d, "确认提现");
			Gui.type(d, 0, "payee@mail.example");
			Gui.type(d, 1, "张三");
			// The button's state is read on the UI thread through Gui.sync; it stays disabled
			// while the amount is zero even with both fields filled.
			assertFalse(Gui.sync(ok::getEnabled)); // 金额为 0
			// Spinner selection 1050 leads to the 10.5 moved in the assertions below.
			Gui.run(() -> Gui.all(d, Spinner.class, s -> true).get(0).setSelection(1050));
			assertTrue(Gui.sync(ok::getEnabled));
			Gui.type(d, 0, "payee");
			assertFalse(Gui.sync(ok::getEnabled)); // 支付宝帐号不对
			Gui.type(d, 0, "13800001111");
			Gui.click(ok);
			assertTrue(Gui.answer("提交成功").contains("24小时之内打款"));
			// Example: a deposit of 100.0 with nothing frozen becomes 89.5 available and 10.5
			// frozen.
			assertEquals(before - 10.5, detail("deposit"));
			assertEquals(frozen + 10.5, detail("cashoutAmount"));

			// The balance dialog's labels are joined by Gui.labels, and both figures are matched
			// with Java's double formatting, such as 89.5.
			Gui.click(Gui.toolItem(main, "可用余额"));
			String text = Gui.answer("账户余额明细");
			assertTrue(text.contains("可用余额：" + (before - 10.5) + "元"), text);
			assertTrue(text.contains("冻结中的提现金额：" + (frozen + 10.5) + "元"), text);
		});
	}

	@Test
	void coinsExchangeAndCoinDetail() throws Throwable {
		inMain(() -> {
			double before = detail("deposit");
			// taskMoney is a whole count, read as a double through detail and cast back.
			int coins = (int) detail("taskMoney");
			Gui.click(Gui.toolItem(main, "任务币充入"));
			Shell d = Gui.shell("任务币兑换");
			Button ok = Gui.button(d, "确认兑入");
			// Disabled while the coin spinner is at zero.
			assertFalse(Gui.sync(ok::getEnabled));
			Gui.run(() -> Gui.all(d, Spinner.class, s -> true).get(0).setSelection(50));
			Gui.click(ok);
			assertTrue(Gui.answer("任务币兑换成功").contains("您账户当前的任务币数量为：" + (coins + 50) + "个"));
			assertEquals(before - 5, detail("deposit")); // 1元=10任务币
			// The toolbar text updates after the dialog, so it is polled until it shows coins +
			// 50.
			Gui.until("toolbar coins", () -> Gui.toolItem(main, "任务币：").getText().equals("任务币：" + (coins + 50)));

			Gui.click(Gui.toolItem(main, "任务币："));
			assertTrue(Gui.answer("任务币余额明细").contains("可用任务币：" + (coins + 50) + "个"));
		});
	}

	@Test
	void changePasswordAfterPublishingAndEditProfile() throws Throwable {
		inMain(() -> {
			// 发布任务时 LoginInfo.taskUser 已随任务发出一次；之后再发它，服务器须收到改过的
			Gui.click(Gui.toolItem(main, "新建任务"));
			// New task opens a TaskEditor tab; its fields are set directly on the UI thread with
			// an order amount selection of 1000, then saved, and the follow-up prompt is dismissed
			// with its cancel button.
			Gui.until("editor", () -> Main.taskTabs.getSelection() != null && Main.taskTabs.getSelection().getControl() instanceof TaskEditor);
			TaskEditor te = Gui.sync(() -> (TaskEditor) Main.taskTabs.getSelection().getControl());
			Gui.run(() -> {
				te.title.setText("先发布一个任务");
				te.itemid.setText("1234567");
				te.orderAmount.setSelection(1000);
			});
			Gui.click(Gui.toolItem(te, "保存任务"));
			Gui.answer("提示", "取消");

			// Menu items are found by text in the menu bar and its submenus; the confirm button
			// stays disabled while the two entries differ.
			Gui.menu(Gui.sync(main::getMenuBar), "修改登录密码");
			Shell p = Gui.shell("修改登录密码");
			Button ok = Gui.button(p, "确认修改");
			Gui.type(p, 0, "newpw1");
			Gui.type(p, 1, "newpw2");
			assertFalse(Gui.sync(ok::getEnabled));
			Gui.type(p, 1, "newpw1");
			Gui.click(ok);
			assertTrue(Gui.answer("提示").contains("修改密码成功！"));
			// Logins on fresh connections prove the server kept the change: the new password
			// returns the same user id, and the old one makes Peer.call throw
			// IllegalStateException from the reply's error message.
			assertEquals(me.user.id, login("newpw1").id);
			assertThrows(IllegalStateException.class, () -> login("secret1"));

			Gui.menu(Gui.sync(main::getMenuBar), "修改个人资料");
			Shell d = Gui.shell("编辑帐号信息");
			Button save = Gui.button(d, "保存");
			// The first Text field is the user name; fields 1 and 2 are QQ and phone, and save
			// enables once both are filled.
			assertFalse(Gui.sync(() -> Gui.all(d, Text.class, t -> true).get(0).getEnabled())); // 用户名不能改
			assertFalse(Gui.sync(save::getEnabled)); // QQ、手机未填
			Gui.type(d, 1, "123456");
			Gui.type(d, 2, "13800001111");
			assertTrue(Gui.sync(save::getEnabled));
			Gui.click(save);
			Gui.until("editor closed", d::isDisposed);
			// The saved profile is read back through a fresh login, which returns the stored
			// TaskUser.
			TaskUser saved = login("newpw1");
			assertEquals("123456", saved.qq);
			assertEquals("13800001111", saved.phone);
		});
	}

	/**
	 * Opens its own connection for one LOGIN call and closes it; a wrong password surfaces as
	 * IllegalStateException.
	 */
	static TaskUser login(String password) throws Exception {
		try (Peer p = new Peer(Client.port)) {
			return (TaskUser) p.call(SocketTransmitter.LOGIN, SocketTransmitter.ATTRNAME_LOGIN_NAME, me.user.account.nickname, SocketTransmitter.ATTRNAME_LOGIN_PASSWORD, password);
		}
	}

	/** A figure of the server's account detail (code 24). */
	static double detail(String key) throws Exception {
		// The ACCOUNT_DETAIL reply is a map from figure names such as deposit, cashoutAmount and
		// taskMoney to numbers; any Number is read as double, and an absent key throws
		// NullPointerException.
		return ((Number) ((Map<?, ?>) me.call(SocketTransmitter.ACCOUNT_DETAIL, SocketTransmitter.ATTRNAME_ID, me.user.id)).get(key)).doubleValue();
	}
}
