/*
 * Tests registering a new account from the login dialog's 注册帐号 form and then logging in with it.
 * registeredAccountLogsIn checks that the saved account returns over the wire with its QQ, phone,
 * e-mail and area code. saveWaitsForValidFieldsAndAFreeName checks when 保存 becomes enabled and how
 * a taken name is reported. fill and text address the form's Text fields by their position, so
 * both depend on the field order of the form.
 */
package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TaskUser;
import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Register an account from the login dialog; the editor's rules and the taken-name check. */
class RegisterTest {

	@BeforeAll
	static void standIns() throws Exception {
		// Starts the client before any Peer connects to Client.port.
		Client.start();
	}

	@Test
	void registeredAccountLogsIn() throws Throwable {
		String name = Client.name();
		Client.assertQuitNormally(Client.run(() -> {
			Shell dialog = Client.loginDialog();
			Gui.click(dialog, "注册帐号");
			Shell reg = Gui.shell("注册新账号");
			// All six fields get valid values, and the password and confirmation match.
			fill(reg, name, "pass1", "pass1", "12345678", "13800138000", "me@mail.example");
			// The combo at index 3 is what comes back from the server as areacode 3 at the end of
			// the test.
			Gui.async(() -> Gui.all(reg, Combo.class, c -> true).get(0).select(3));
			Gui.click(reg, "保存");
			assertTrue(Gui.answer("注册成功").contains("您现在可以登录了"));
			// After a successful registration, the login dialog's first two Text fields hold the
			// new name and password.
			assertEquals(name, text(dialog, 0));
			assertEquals("pass1", text(dialog, 1));
			Gui.click(dialog, "登录");
			// The console title is the user name followed by "-Ks快刷"; after it opens, a 提醒 dialog
			// is answered with 取消.
			Shell main = Gui.shell(name + "-Ks快刷");
			Gui.answer("提醒", "取消");
			Client.quit(main);
		}));
		// A separate Peer logs in with the new account and reads the saved fields straight from
		// the server.
		try (Peer p = new Peer(Client.port)) {
			TaskUser u = (TaskUser) p.call(SocketTransmitter.LOGIN, SocketTransmitter.ATTRNAME_LOGIN_NAME, name, SocketTransmitter.ATTRNAME_LOGIN_PASSWORD, "pass1");
			assertEquals("12345678|13800138000|me@mail.example|3", u.qq + "|" + u.phone + "|" + u.email + "|" + u.areacode);
		}
	}

	@Test
	void saveWaitsForValidFieldsAndAFreeName() throws Throwable {
		String taken = Client.name();
		String free = Client.name();
		// The taken name is registered and its connection closed before the client starts.
		new Peer(Client.port).register(taken, "pw123").close();
		Client.run(() -> {
			Shell dialog = Client.loginDialog();
			Gui.click(dialog, "注册帐号");
			Shell reg = Gui.shell("注册新账号");
			Button save = Gui.button(reg, "保存");
			// Each fill changes the form, and 保存 must then stay disabled for the reason given in
			// the message.
			fill(reg, "ab", "pass1", "pass1", "me@mail.example", "0123456789", "me@mail.example");
			assertFalse(Gui.sync(save::isEnabled), "name under 3");
			fill(reg, "abcdefghijklm", "pass1", "pass1", "me@mail.example", "0123456789", "me@mail.example");
			assertFalse(Gui.sync(save::isEnabled), "name over 12");
			fill(reg, "abc", "pass", "pass", "12345", "0123456789", "me@mail.example");
			assertFalse(Gui.sync(save::isEnabled), "password under 5");
			fill(reg, "abc", "pass1", "pass2", "12345", "0123456789", "me@mail.example");
			assertFalse(Gui.sync(save::isEnabled), "passwords differ");
			fill(reg, "abc", "pass1", "pass1", "1234", "0123456789", "me@mail.example");
			assertFalse(Gui.sync(save::isEnabled), "qq under 5 digits");
			fill(reg, "abc", "pass1", "pass1", "12345", "012345678", "me@mail.example");
			assertFalse(Gui.sync(save::isEnabled), "phone under 10 digits");
			fill(reg, "abc", "pass1", "pass1", "12345", "0123456789", "me@mail");
			assertFalse(Gui.sync(save::isEnabled), "e-mail without domain");
			// With every field valid, 保存 is enabled even though the name is taken; the taken-name
			// check is separate.
			fill(reg, taken, "pass1", "pass1", "12345", "0123456789", "me@mail.example");
			assertTrue(Gui.sync(save::isEnabled));

			// 用户名失去焦点时查重；仍然保存则服务器拒绝，窗口不关
			Gui.async(() -> Gui.all(reg, Text.class, t -> true).get(0).notifyListeners(SWT.FocusOut, new Event()));
			Gui.until("taken-name check", () -> Gui.labels(reg).contains("此用户名已存在，请换一个"));
			Gui.click(save);
			assertTrue(Gui.answer("错误").contains("此用户名已存在"));
			// The server refuses the duplicate name, and the form stays open so the name can be
			// corrected.
			assertFalse(Gui.sync(reg::isDisposed));
			// 换一个用户名再保存
			Gui.type(reg, 0, free);
			Gui.click(save);
			Gui.answer("注册成功");
			assertEquals(free, text(dialog, 0));
			Gui.click(dialog, "关闭");
		});
	}

	/** Name, password, confirmation, QQ, phone, e-mail: the editor's fields in order. */
	static void fill(Shell reg, String... values) {
		// Value i goes to Text field i, so passing fewer values leaves the later fields unchanged.
		for (int i = 0; i < values.length; i++) {
			Gui.type(reg, i, values[i]);
		}
	}

	static String text(Shell shell, int n) {
		// Returns the text of the shell's nth Text field, read on the UI thread.
		return Gui.sync(() -> Gui.all(shell, Text.class, t -> true).get(n).getText());
	}
}
