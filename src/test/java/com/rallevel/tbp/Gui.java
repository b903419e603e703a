package com.rallevel.tbp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Drives the client's real windows from a script thread while the test thread runs the client's
 * own event loop. Clicks are posted with asyncExec, since a click may open a modal dialog.
 */
public class Gui {
	public static final long TIMEOUT = 30000;
	static Display display;
	static Thread script;
	static final AtomicReference<Throwable> failure = new AtomicReference<>();

	public interface Step {
		void run() throws Exception;
	}

	/** Creates the display on the calling (test) thread and starts the script beside it. */
	public static void drive(Step step) {
		display = Display.getDefault();
		failure.set(null);
		script = new Thread(() -> {
			try {
				step.run();
			} catch (Throwable t) {
				failure.set(t);
				t.printStackTrace();
				// 失败时关掉所有窗口，让被测程序的事件循环结束
				display.asyncExec(() -> {
					for (Shell s : display.getShells()) {
						s.dispose();
					}
				});
			}
		}, "gui-script");
		script.setDaemon(true);
		script.start();
	}

	/** Waits for the script and rethrows what failed in it. */
	public static void finish() throws Throwable {
		script.join(TIMEOUT);
		if (failure.get() != null) {
			throw failure.get();
		}
		if (script.isAlive()) {
			throw new AssertionError("the script still waits after the client ended");
		}
	}

	public static <T> T sync(Callable<T> c) {
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> e = new AtomicReference<>();
		display.syncExec(() -> {
			try {
				r.set(c.call());
			} catch (Exception ex) {
				e.set(ex);
			}
		});
		if (e.get() != null) {
			throw new RuntimeException(e.get());
		}
		return r.get();
	}

	/** Runs r on the UI thread and waits for it. */
	public static void run(Runnable r) {
		sync(() -> {
			r.run();
			return null;
		});
	}

	public static void async(Runnable r) {
		display.asyncExec(r);
	}

	public static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** Polls until the condition holds on the UI thread. */
	public static void until(String what, Callable<Boolean> c) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!Boolean.TRUE.equals(sync(c))) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(100);
		}
	}

	/** The newest visible shell whose title contains the text. */
	public static Shell shell(String title) {
		AtomicReference<Shell> r = new AtomicReference<>();
		until("shell " + title, () -> {
			for (Shell s : display.getShells()) {
				if (!s.isDisposed() && s.isVisible() && s.getText().contains(title)) {
					r.set(s);
				}
			}
			return r.get() != null;
		});
		return r.get();
	}

	/** The newest visible shell that has a button with this text (dialogs without a title). */
	public static Shell shellWith(String buttonText) {
		AtomicReference<Shell> r = new AtomicReference<>();
		until("shell with " + buttonText, () -> {
			for (Shell s : display.getShells()) {
				if (!s.isDisposed() && s.isVisible() && !all(s, Button.class, b -> b.getText().equals(buttonText)).isEmpty()) {
					r.set(s);
				}
			}
			return r.get() != null;
		});
		return r.get();
	}

	public static <T extends Widget> List<T> all(Composite root, Class<T> type, Predicate<T> p) {
		List<T> found = new ArrayList<>();
		collect(root, type, p, found);
		return found;
	}

	private static <T extends Widget> void collect(Composite c, Class<T> type, Predicate<T> p, List<T> found) {
		List<Control> children = new ArrayList<>(Arrays.asList(c.getChildren()));
		if (c instanceof ExpandBar) {
			// GTK 把展开项的控件放进展开器里，getChildren 看不到它们
			for (ExpandItem i : ((ExpandBar) c).getItems()) {
				if (i.getControl() != null && !children.contains(i.getControl())) {
					children.add(i.getControl());
				}
			}
		}
		for (Control child : children) {
			if (type.isInstance(child) && p.test(type.cast(child))) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				collect((Composite) child, type, p, found);
			}
		}
	}

	public static Button button(Shell shell, String text) {
		return sync(() -> all(shell, Button.class, b -> b.getText().equals(text)).get(0));
	}

	/** Clicks a button (a check box is toggled first) without waiting for what it opens. */
	public static void click(Button b) {
		async(() -> {
			if ((b.getStyle() & (SWT.CHECK | SWT.RADIO)) != 0) {
				b.setSelection(!b.getSelection());
			}
			b.notifyListeners(SWT.Selection, new Event());
		});
	}

	/** The first tool item under root whose text or tooltip starts with the text. */
	public static ToolItem toolItem(Composite root, String text) {
		return sync(() -> {
			for (ToolBar bar : all(root, ToolBar.class, b -> true)) {
				for (ToolItem item : bar.getItems()) {
					if (item.getText().startsWith(text) || (item.getToolTipText() != null && item.getToolTipText().startsWith(text))) {
						return item;
					}
				}
			}
			throw new AssertionError("no tool item " + text);
		});
	}

	public static void click(ToolItem item) {
		async(() -> item.notifyListeners(SWT.Selection, new Event()));
	}

	public static void click(Shell shell, String text) {
		click(button(shell, text));
	}

	/** Clicks the first link whose text holds the given text. */
	public static void link(Composite root, String text) {
		Link l = sync(() -> all(root, Link.class, k -> k.getText().contains(text)).get(0));
		async(() -> l.notifyListeners(SWT.Selection, new Event()));
	}

	/** Chooses a menu item by its text, in the menu or its submenus, without waiting for what it opens. */
	public static void menu(Menu menu, String text) {
		MenuItem item = sync(() -> find(menu, text));
		async(() -> item.notifyListeners(SWT.Selection, new Event()));
	}

	private static MenuItem find(Menu menu, String text) {
		for (MenuItem i : menu.getItems()) {
			if (i.getText().replace("&", "").equals(text)) {
				return i;
			}
			if (i.getMenu() != null) {
				i.getMenu().notifyListeners(SWT.Show, new Event()); // JFace 在显示时才填入子菜单
				MenuItem found = find(i.getMenu(), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Sets the n-th Text field of the shell. */
	public static void type(Shell shell, int n, String value) {
		sync(() -> {
			all(shell, Text.class, t -> true).get(n).setText(value);
			return null;
		});
	}

	/** All label texts of a shell joined: what a message dialog says. */
	public static String labels(Shell shell) {
		return sync(() -> {
			StringBuilder sb = new StringBuilder();
			for (Label l : all(shell, Label.class, l -> true)) {
				sb.append(l.getText()).append('\n');
			}
			return sb.toString();
		});
	}

	/** Waits for a message dialog, presses its first button and returns its text. */
	public static String answer(String title) {
		return answer(title, "确定");
	}

	public static String answer(String title, String button) {
		Shell s = shell(title);
		String text = labels(s);
		click(s, button);
		until("closing " + title, s::isDisposed);
		return text;
	}
}
