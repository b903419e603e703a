package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TaskMessage;
import com.google.code.tbi.pojo.TaskUser;
import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import stub.taskserver.TaskServer;

/**
 * The task server restarts; the client shows the reconnecting window, logs in again and
 * gets pushes. WebKit's helper processes inherit this JVM's listening sockets and keep the port
 * taken after TaskServer.stop(), so here the server runs in a JVM of its own on the same port.
 */
class ReconnectTest {
	static Process server;

	@BeforeAll
	static void standIns() throws Exception {
		Client.start();
		TaskServer.stop();
		startServer();
	}

	@AfterAll
	static void stopServer() {
		server.destroy();
	}

	static void startServer() throws Exception {
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				"-Dtaskserver.port=" + Client.port, "-Dtaskserver.data=" + System.getProperty("taskserver.data"),
				"stub.taskserver.TaskServer").redirectError(ProcessBuilder.Redirect.INHERIT).start();
		new BufferedReader(new InputStreamReader(server.getInputStream())).readLine(); // 已在监听
	}

	@Test
	void reconnectsAfterServerRestart() throws Throwable {
		String name = Client.name();
		TaskUser user;
		try (Peer p = new Peer(Client.port).register(name, "pw123")) {
			user = p.user;
		}
		Client.assertQuitNormally(Client.run(() -> {
			Shell main = Client.login(name, "pw123");
			server.destroy();
			server.waitFor();
			Shell waiting = Gui.shell("与服务器失去连接");
			assertTrue(Gui.labels(waiting).contains("正在重新连接服务器"));
			startServer();
			Gui.until("reconnecting window closes", waiting::isDisposed);
			try (Peer other = new Peer(Client.port).register(Client.name(), "pw123")) {
				other.call(SocketTransmitter.TASKMESSAGE_SEND, SocketTransmitter.ATTRNAME_TITLE, "重启之后", SocketTransmitter.ATTRNAME_CONTENT, "推送恢复", SocketTransmitter.ATTRNAME_TYPE, TaskMessage.TYPE_SYSTEM, SocketTransmitter.ATTRNAME_OBJECT, user, SocketTransmitter.ATTRNAME_DATA, null);
			}
			Gui.until("the pushed message", () -> MainWindowTest.tabs(main).contains("系统消息(1)"));
			Client.quit(main);
		}));
	}
}
