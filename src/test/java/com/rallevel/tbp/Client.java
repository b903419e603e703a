package com.rallevel.tbp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.rallevel.tbp.socket.SocketClient;
import com.rallevel.tbp.ui.Login;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Shell;

import stub.taskserver.TaskServer;
import stub.web.StubWeb;

/**
 * Starts the stand-ins and runs the client from its real start, Login.main, on the test thread,
 * while a script drives its windows. Call start() before anything loads ConfigUtil.
 */
public class Client {
	public static int port;
	static ByteArrayOutputStream out = new ByteArrayOutputStream();

	public static void start() throws Exception {
		File dir = Files.createTempDirectory(new File(System.getProperty("java.io.tmpdir")).toPath(), "ts").toFile();
		System.setProperty("taskserver.data", new File(dir, "taskserver.dat").getPath());
		port = TaskServer.start(0);
		if (System.getenv("STUB_SHELL_LOG") != null) {
			new File(System.getenv("STUB_SHELL_LOG")).delete(); // shellCall 只看本测试类交给外壳的
		}
		StubWeb.start(Integer.getInteger("stubweb.port", 18080));
		System.setProperty("taskserver.host", "127.0.0.1");
		System.setProperty("taskserver.port", String.valueOf(port));
	}

	public static String name() {
		return "u" + UUID.randomUUID().toString().substring(0, 8);
	}

	/** Runs Login.main with the script beside it; returns what the client printed. */
	public static String run(Gui.Step script) throws Throwable {
		// 同一 JVM 里再次启动：先等上次的读线程读到退出（它会关掉 SocketClient 的静态连接），
		// 再清掉静态的停止标识
		long end = System.currentTimeMillis() + Gui.TIMEOUT;
		while (clientThreadRuns() && System.currentTimeMillis() < end) {
			Thread.sleep(100);
		}
		Field stoped = SocketClient.class.getDeclaredField("stoped");
		stoped.setAccessible(true);
		stoped.set(null, false);
		out.reset();
		PrintStream old = System.out;
		System.setOut(new PrintStream(new TeeStream(old, out), true, "UTF-8"));
		try {
			Gui.drive(script);
			Login.main(null);
			Gui.finish();
		} finally {
			System.setOut(old);
		}
		return out.toString("UTF-8");
	}

	/** Whether SocketClient's reading thread still runs. */
	public static boolean clientThreadRuns() {
		return Thread.getAllStackTraces().values().stream().anyMatch(st -> Arrays.stream(st)
				.anyMatch(f -> f.getClassName().startsWith(SocketClient.class.getName() + "$")));
	}

	/** The login dialog: the shell with the 注册帐号 button. */
	public static Shell loginDialog() {
		Gui.until("login dialog", () -> loginShell() != null);
		return Gui.sync(Client::loginShell);
	}

	private static Shell loginShell() {
		for (Shell s : Gui.display.getShells()) {
			if (!s.isDisposed() && s.isVisible() && !Gui.all(s, Button.class, b -> b.getText().equals("注册帐号")).isEmpty()) {
				return s;
			}
		}
		return null;
	}

	/** Logs in through the dialog, answers the first-run prompt, and returns Main's shell. */
	public static Shell login(String name, String password) {
		Shell dialog = loginDialog();
		Gui.type(dialog, 0, name);
		Gui.type(dialog, 1, password);
		Gui.click(dialog, "登录");
		Shell main = Gui.shell(name + "-Ks快刷");
		Gui.answer("提醒", "取消");
		return main;
	}

	/** Closes Main as a user does; the client then logs out and ends. */
	public static void quit(Shell main) {
		Gui.async(main::close);
	}

	/** Waits until a shell stand-in (rundll32, cmd) was handed a line holding the text; returns that line. */
	public static String shellCall(String text) {
		File log = new File(System.getenv("STUB_SHELL_LOG"));
		AtomicReference<String> line = new AtomicReference<>();
		Gui.until("shell call " + text, () -> {
			if (log.isFile()) {
				Files.readAllLines(log.toPath()).stream().filter(l -> l.contains(text)).forEach(line::set);
			}
			return line.get() != null;
		});
		return line.get();
	}

	/** The class path of the client packaged as a jar (target/classes in target/client.jar) with its dependencies. */
	public static String packagedClassPath() throws Exception {
		File jar = new File("target/client.jar");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/jar", "cf", jar.getPath(), "-C", "target/classes", ".")
				.inheritIO().start();
		assertEquals(0, p.waitFor());
		StringBuilder cp = new StringBuilder(jar.getAbsolutePath());
		for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
			if (entry.endsWith(".jar")) {
				cp.append(File.pathSeparator).append(entry);
			}
		}
		return cp.toString();
	}

	public static void assertQuitNormally(String printed) {
		assertTrue(printed.contains("程序正常退出"), printed);
	}

	static class TeeStream extends java.io.OutputStream {
		final java.io.OutputStream a, b;

		TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
			this.a = a;
			this.b = b;
		}

		@Override
		public void write(int c) throws java.io.IOException {
			a.write(c);
			b.write(c);
		}
	}
}
