/*
 * Opens the invitation-code registration window and the reconnect window through their main
 * methods and checks that each shows its expected label. Each set of checks is handed to Gui.drive
 * before the window's main is called, and it closes the shell so that main can return and
 * Gui.finish can follow.
 */
package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallevel.tbp.Gui;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The invitation-code registration window and the reconnect window preview. */
class PreviewWindowsTest {

	@Test
	void regWindowAndReconnectWindowShow() throws Throwable {
		// The shell is closed with Gui.async, which queues the close as the last step of the
		// check.
		Gui.drive(() -> {
			Shell s = Gui.shell("软件注册");
			assertTrue(Gui.labels(s).contains("32位邀请码"));
			Gui.async(s::close);
		});
		RegWindow.main(null);
		Gui.finish();

		Gui.drive(() -> {
			Shell s = Gui.shell("与服务器失去连接");
			assertTrue(Gui.labels(s).contains("正在重新连接服务器"));
			Gui.async(s::close);
		});
		ReConnectionServer.main(null);
		Gui.finish();
	}
}
