/*
 * Exercises the login dialog: empty fields and a wrong password each raise an error, and a
 * successful login with 记住密码 checked stores the password in the data directory. The next launch
 * then finds both fields already filled. A second test starts the client from the packaged class
 * path in a separate JVM and checks only that it opens a connection to a local socket.
 */
package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;
import com.rallevel.tbp.util.ConfigUtil;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermissions;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Log in, remember the password, the empty-field and wrong-password errors. */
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
			// setSelection fires no Selection event, so the login itself must read the box's
			// state.
			Gui.sync(() -> {
				remember.setSelection(true);
				return null;
			});
			Client.quit(Client.login(name, "secret1"));
		});
		Client.assertQuitNormally(printed);
		// 记住的密码在缓存里，缓存在只有本人能读的数据目录
		Path data = Paths.get(ConfigUtil.dataDir);
		assertEquals(PosixFilePermissions.fromString("rwx------"), Files.getPosixFilePermissions(data));
		boolean kept = false;
		for (File f : data.toFile().listFiles()) {
			// ISO-8859-1 maps each byte to one char, so the ASCII password is found whatever else
			// the cache files hold. kept turns true if any file contains it.
			kept |= new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("secret1");
		}
		assertTrue(kept);

		// 下次启动：帐号和密码已经填好
		Gui.drive(() -> {
			Shell dialog = Client.loginDialog();
			assertEquals(name, Gui.sync(() -> Gui.all(dialog, Text.class, t -> true).get(0).getText()));
			assertEquals("secret1", Gui.sync(() -> Gui.all(dialog, Text.class, t -> true).get(1).getText()));
			Gui.click(dialog, "关闭");
		});
		// This launch builds Login on the test thread with a fresh Shell. Its checks were handed
		// to Gui.drive first, and Gui.finish follows once open returns.
		new Login(new Shell()).open();
		Gui.finish();
	}

	@Test
	void startsFromAPackagedJar() throws Exception {
		// 打包成 jar 启动：照样连上服务器
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout((int) Gui.TIMEOUT);
			// A new temporary user.home keeps the child JVM from seeing caches left by other
			// tests.
			Process client = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", Client.packagedClassPath(),
					"-Dtaskserver.host=127.0.0.1", "-Dtaskserver.port=" + server.getLocalPort(),
					"-Duser.home=" + Files.createTempDirectory(Paths.get(System.getProperty("java.io.tmpdir")), "home"),
					"com.rallevel.tbp.ui.Login").inheritIO().start();
			try {
				// If the client never connects, accept throws SocketTimeoutException after
				// Gui.TIMEOUT. One accepted connection is the whole pass condition, and the
				// process is killed in either case.
				server.accept().close();
			} finally {
				client.destroyForcibly();
			}
		}
	}
}
