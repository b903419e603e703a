/*
 * Checks the message sound setting and the help menu from a logged-in main window. The sound test
 * confirms one toggle, cancels a second one, then starts the client again to show that only the
 * confirmed change survives. The help test walks the menu bar and the guide link, and pairs each
 * action with the shell command line it is checked against.
 */
package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The message sound setting, kept in the cache; the help menu and the shop guide link. */
class HelpAndSettingsTest {

	@BeforeAll
	static void standIns() throws Exception {
		Client.start();
	}

	@Test
	void soundSettingIsKept() throws Throwable {
		String name = Client.name();
		new Peer(Client.port).register(name, "pw123").close();
		boolean[] was = new boolean[1];
		Client.run(() -> {
			Shell main = Client.login(name, "pw123");
			Gui.menu(Gui.sync(main::getMenuBar), "系统设置");
			// was[0] holds the box state from before the confirmed toggle, so from here on the box
			// should read its opposite.
			was[0] = sound(true, "确定");
			Gui.menu(MainWindowTest.trayMenu(main), "系统设置");
			// Toggling again and pressing 取消 must not undo the earlier 确定, so the box still reads
			// !was[0] when the dialog opens.
			assertEquals(!was[0], sound(true, "取消"));
			Client.quit(main);
		});
		// 取消的不算；下次启动仍是确定过的设置
		Client.run(() -> {
			Shell main = MainWindowTest.login(name);
			Gui.menu(MainWindowTest.trayMenu(main), "系统设置");
			assertEquals(!was[0], sound(false, "取消"));
			Client.quit(main);
		});
	}

	/** Reads the check box of the open settings dialog, toggles it if asked and leaves with the button. */
	static boolean sound(boolean toggle, String button) {
		Shell config = Gui.shell("系统参数设置");
		Button check = Gui.button(config, "开启消息提示音");
		boolean was = Gui.sync(check::getSelection);
		if (toggle) {
			Gui.click(check);
		}
		Gui.click(config, button);
		// The dialog must be gone before the caller opens the next one or quits the client.
		Gui.until("settings closed", config::isDisposed);
		return was;
	}

	@Test
	void helpMenuAndGuideLinkReachTheShell() throws Throwable {
		String name = Client.name();
		new Peer(Client.port).register(name, "pw123").close();
		Client.run(() -> {
			Shell main = Client.login(name, "pw123");
			org.eclipse.swt.widgets.Menu bar = Gui.sync(main::getMenuBar);
			Gui.menu(bar, "更新软件");
			Client.shellCall("cmd /c \"" + new java.io.File("target").getAbsolutePath() + "\\Update.exe\"");
			Gui.menu(bar, "使用说明书");
			Client.shellCall("rundll32 url.dll,FileProtocolHandler http://docs.notice-site.example/userfiles/Instructions.pdf");
			Gui.menu(bar, "关于本软件");
			assertTrue(Gui.answer("关于本软件").contains("快刷 版本：1.0"));
			Gui.menu(bar, "新建任务");
			// The guide link lives in the 新建任务 editor, so that tab must exist before Gui.link can
			// find the link.
			Gui.until("task editor", () -> MainWindowTest.tabs(main).contains("*新建任务"));
			Gui.link(main, "查看详细说明");
			Client.shellCall("rundll32 url.dll,FileProtocolHandler http://www.shop-guide.example/page/useguide.html#2.2");
			Client.quit(main);
		});
	}
}
