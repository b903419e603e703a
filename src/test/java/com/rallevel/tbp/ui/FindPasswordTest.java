/*
 * Drives the login dialog's 找回密码 flow for a user registered through a Peer. A name under three
 * characters keeps 确认 disabled, an unknown name raises an error, and a known name is answered with
 * its registered mailbox. The test then reads the mail the server wrote and checks that it repeats
 * the password.
 */
package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Recover a password from the login dialog's 找回密码 link. */
class FindPasswordTest {

	@BeforeAll
	static void standIns() throws Exception {
		Client.start();
	}

	@Test
	void passwordIsMailedToTheRegisteredAddress() throws Throwable {
		String name = Client.name();
		// The password set here, secret7, is the one the mail must carry at the end.
		new Peer(Client.port).register(name, "secret7").close();
		Client.run(() -> {
			Shell dialog = Client.loginDialog();
			Gui.link(dialog, "找回密码");
			Shell ask = Gui.shell("找回密码");
			Gui.type(ask, 0, "ab");
			assertFalse(Gui.sync(() -> Gui.button(ask, "确认").isEnabled()), "names under 3 are refused");
			Gui.type(ask, 0, "nobody");
			Gui.click(ask, "确认");
			assertTrue(Gui.answer("错误").contains("此用户名不存在！"));

			// 再次询问用户名
			Shell again = Gui.shell("找回密码");
			Gui.type(again, 0, name);
			Gui.click(again, "确认");
			assertTrue(Gui.answer("提示").contains("帐号密码已经发送到您的注册邮箱：" + name + "@mail.example"));
			Gui.click(dialog, "关闭");
		});
		// Mails are looked for in a mail directory beside the directory named by the
		// taskserver.data property, and only the first file listed is read.
		File[] mails = new File(new File(System.getProperty("taskserver.data")).getParentFile(), "mail").listFiles();
		String mail = Files.readString(mails[0].toPath());
		assertTrue(mail.contains("收件人：" + name + "@mail.example") && mail.contains("您的密码：secret7"), mail);
	}
}
