/*
 * Logs a fresh user in through the login dialog and checks that TrafficManager.main then lists
 * that user's one finished traffic item with its button disabled. The user exchanges 10 coins
 * first because the server refuses to save a traffic item when the user has too few coins.
 */
package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;
import com.rallevel.tbp.socket.SocketClient;

import java.util.List;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** The traffic tool's preview launcher: TrafficManager.main, run after a login, shows the user's traffic list. */
class TrafficManagerPreviewTest {

	@Test
	void previewAfterALogin() throws Throwable {
		Client.start();
		Peer me = new Peer(Client.port).register(Client.name(), "secret1");
		// The order number carries the user id because a trade number that was already recharged
		// is refused.
		me.call(SocketTransmitter.ACCOUNT_BALANCE_ADD, SocketTransmitter.ATTRNAME_ID, me.user.id, SocketTransmitter.ATTRNAME_ORDERNUMBER, "setup-" + me.user.id, SocketTransmitter.ATTRNAME_AMOUNT, 10);
		me.call(SocketTransmitter.ACCOUNT_TASKMONEY_EXCHANGE, SocketTransmitter.ATTRNAME_ID, me.user.id, SocketTransmitter.ATTRNAME_AMOUNT, 10);
		TrafficManagerTest.traffic(me, "http://done.example/", 100, 100, 1);

		SocketClient.start();
		Gui.drive(() -> {
			Shell dialog = Client.loginDialog();
			Gui.type(dialog, 0, me.user.account.nickname);
			Gui.type(dialog, 1, "secret1");
			Gui.click(dialog, "登录");
			Shell w = Gui.shell("引流管理");
			assertEquals(List.of("[已完成]http://done.example/:已完成(禁用)"), TrafficManagerTest.items(w));
			Gui.async(w::close);
		});
		// Login is opened before TrafficManager.main because the scripted steps fill in this
		// dialog before they look for the traffic window.
		new Login(new Shell()).open();
		TrafficManager.main(null);
		Gui.finish();
		SocketClient.stop();
	}
}
