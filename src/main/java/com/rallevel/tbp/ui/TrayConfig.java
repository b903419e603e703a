/*
 * Keeps one system-tray icon, balloon tooltip and pop-up menu for each registered Shell in static
 * maps keyed by that shell. init must run first, because it sets the static tray that addItem
 * uses. addItem creates the icon and menu and makes a selection on the icon restore the window.
 * showToolTip and addMenuItem find the shell's entries and do nothing for an unregistered shell.
 * Window handling goes through SWT's internal Win32 OS bindings.
 */
package com.rallevel.tbp.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

public class TrayConfig {
	
	private static Tray tray;
	private static Map<Shell,TrayItem> trayItems = new HashMap<Shell, TrayItem>();
	private static Map<Shell,Menu> menus = new HashMap<Shell, Menu>();
	public static void init(Shell shell){
		Display display = shell.getDisplay();
		// The native window handle is cut down to an int for the OS call.
		int hWnd = new Long(shell.handle).intValue();
		// The shell's extended window style is overwritten with Integer.MIN_VALUE, replacing
		// whatever style it had before.
		OS.SetWindowLong(hWnd, OS.GWL_EXSTYLE, Integer.MIN_VALUE);
		tray = display.getSystemTray();
	}
	
	public static void addItem(final Shell shell){
		// Depends on init having set tray; it is still null before init runs.
		final TrayItem item = new TrayItem(tray, SWT.NONE);		
		final ToolTip toolTip = new ToolTip(shell, SWT.BALLOON);
		final Menu menu = new Menu (shell, SWT.POP_UP);
		item.setToolTipText(shell.getText());
		item.setToolTip(toolTip);
		item.addListener (SWT.Show, new Listener () {
			public void handleEvent (Event event) {
				System.out.println ("show");
			}
		});
		item.addListener (SWT.Hide, new Listener () {
			public void handleEvent (Event event) {
				System.out.println ("hide");
			}
		});
		item.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event event) {
				System.out.println ("selection");
				openWindow(shell);
			}
		});
		item.addListener (SWT.DefaultSelection, new Listener () {
			public void handleEvent (Event event) {
				System.out.println ("default selection");
			}
		});
		item.addListener (SWT.MenuDetect, new Listener () {
			public void handleEvent (Event event) {
				// Right-clicking the icon shows the menu that addMenuItem fills for this shell.
				menu.setVisible (true);
			}
		});
		item.setImage(shell.getImage());
		shell.addShellListener(new ShellListener() {
			@Override
			public void shellIconified(ShellEvent e) {				
			}
			@Override
			public void shellDeiconified(ShellEvent e) {			
			}
			@Override
			public void shellDeactivated(ShellEvent e) {				
			}
			@Override
			public void shellClosed(ShellEvent e) {
				// Closing the shell removes its icon and its trayItems entry, so showToolTip does
				// nothing for that shell afterwards.
				item.dispose();
				trayItems.remove(shell);
			}
			@Override
			public void shellActivated(ShellEvent e) {				
			}
		});
		trayItems.put(shell, item);
		menus.put(shell, menu);
	}
	
	public static void showToolTip(Shell shell,String title,String msg){
		TrayItem ti = trayItems.get(shell);
		if(ti != null){			
			ti.getToolTip().setText(title);
			ti.getToolTip().setMessage(msg);
			ti.getToolTip().setVisible(true);
		}	
	}
	
	public static void addMenuItem(Shell shell,String text,Image image,SelectionListener selectionListener){	
		Menu menu = menus.get(shell);
		if(menu != null){
			MenuItem menuItem = new MenuItem (menu, SWT.PUSH);
			// A null image leaves the menu item as text only.
			if(image != null)
				menuItem.setImage(image);
			menuItem.setText(text);
			menuItem.addSelectionListener(selectionListener);	
		}
	}
	
	public static void openWindow(Shell shell){
		shell.setVisible(true);
		shell.setMinimized(false);
		// Unsets the topmost flag while passing the window's current position and size, with no
		// extra flags, so the window stays where it is.
		OS.SetWindowPos(shell.handle, OS.HWND_NOTOPMOST, shell.getBounds().x, shell.getBounds().y, shell.getBounds().width, shell.getBounds().height, 0);
	}
	
}
