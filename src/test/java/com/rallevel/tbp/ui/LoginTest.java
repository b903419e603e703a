package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 1: log in, remember the password, the empty-field and wrong-password errors. */
class LoginTest {

	@BeforeAll
	static void standIns() throws Exception {
		Client.start();
	}

	@Test
	void loginRemembersNameAndPassword() throws Throwable {
		String name = Client.name();
		new Peer(Client.port).register(name, "secret1").close();

		String printed = Client.run(() -> {
			Shell dialog = Client.loginDialog();
			Gui.type(dialog, 0, "");
			Gui.type(dialog, 1, "");
			Gui.click(dialog, "登录");
			assertTrue(Gui.answer("错误").contains("请输入登录名和密码！"));
			Gui.type(dialog, 0, name);
			Gui.type(dialog, 1, "wrong");
			Gui.click(dialog, "登录");
			Gui.answer("错误");
			Button remember = Gui.button(dialog, "记住密码");
			Gui.sync(() -> {
				remember.setSelection(true);
				return null;
			});
			Client.quit(Client.login(name, "secret1"));
		});
		Client.assertQuitNormally(printed);

		// 下次启动：帐号和密码已经填好
		Gui.drive(() -> {
			Shell dialog = Client.loginDialog();
			assertEquals(name, Gui.sync(() -> Gui.all(dialog, Text.class, t -> true).get(0).getText()));
			assertEquals("secret1", Gui.sync(() -> Gui.all(dialog, Text.class, t -> true).get(1).getText()));
			Gui.click(dialog, "关闭");
		});
		new Login(new Shell()).open();
		Gui.finish();
	}
}
