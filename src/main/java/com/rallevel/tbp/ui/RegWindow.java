/*
 * Shows a small registration window asking for an invitation code, with a confirm button beside
 * the code field and a toolbar drop-down listing ways to request a code. main opens the window,
 * blocks until it closes, then disposes the display.
 */
package com.rallevel.tbp.ui;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 
 * 注册窗口
 * 
 */
public class RegWindow extends ApplicationWindow
{
	/**
	 * Field where the invitation code is entered.
	 */
	private Text text;

	/**
	 * Create the application window.
	 */
	public RegWindow()
	{
		super(null);
		// Leaving out SWT.RESIZE, SWT.MIN and SWT.MAX gives a window the user cannot resize,
		// minimize or maximize.
		setShellStyle(SWT.BORDER | SWT.TITLE | SWT.CLOSE);
	}

	/**
	 * Create contents of the application window.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createContents(Composite parent)
	{
		parent.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		Composite container = new Composite(parent, SWT.NONE);
		container.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// INHERIT_FORCE makes every child draw the white background as well.
		container.setBackgroundMode(SWT.INHERIT_FORCE);
		container.setLayout(new FormLayout());

		text = new Text(container, SWT.BORDER | SWT.CENTER);
		FormData fd_text = new FormData();
		// The top edge sits 12 px above the middle and the height is 22, so the field's centre
		// falls at 50% minus 1 px, close to the vertical middle.
		fd_text.top = new FormAttachment(50, -12);
		fd_text.left = new FormAttachment(0, 7);
		fd_text.width = 310;
		fd_text.height = 22;
		text.setLayoutData(fd_text);

		Button btnNewButton = new Button(container, SWT.NONE);
		btnNewButton.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		FormData fd_btnNewButton = new FormData();
		// The button's top sits 1 px above the field's top, its left edge touches the field's
		// right edge, and it stretches to 7 px from the right border.
		fd_btnNewButton.top = new FormAttachment(text, -1, SWT.TOP);
		fd_btnNewButton.left = new FormAttachment(text, 0);
		fd_btnNewButton.right = new FormAttachment(100, -7);
		btnNewButton.setLayoutData(fd_btnNewButton);
		btnNewButton.setText("确认注册");

		Label label = new Label(container, SWT.NONE);
		label.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		FormData fd_label = new FormData();
		// The prompt sits 25 px above the field and lines up with its left edge.
		fd_label.bottom = new FormAttachment(text, -25);
		fd_label.left = new FormAttachment(text, 0, SWT.LEFT);
		label.setLayoutData(fd_label);
		label.setText("本软件仅接受邀请使用，请输入32位邀请码进行注册");

		ToolBar toolBar = new ToolBar(container, SWT.FLAT | SWT.RIGHT);
		toolBar.setForeground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_FOREGROUND));
		FormData fd_toolBar = new FormData();
		// The toolbar is pinned 15 px above the bottom, at the same left margin as the field.
		fd_toolBar.bottom = new FormAttachment(100, -15);
		fd_toolBar.left = new FormAttachment(0, 7);
		toolBar.setLayoutData(fd_toolBar);

		ToolItem tltmDropdownItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		tltmDropdownItem.setText("获取邀请码");

		// The menu is also set as the toolbar's context menu; the listener below shows it when the
		// item is selected.
		final Menu menu = new Menu(toolBar);
		toolBar.setMenu(menu);

		MenuItem mntmqq = new MenuItem(menu, SWT.NONE);
		mntmqq.setText("通过QQ群索取");

		MenuItem menuItem = new MenuItem(menu, SWT.NONE);
		menuItem.setText("发送邮件索取");

		tltmDropdownItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Any selection of the drop-down item, whether on the arrow or the body, makes the
				// menu visible.
				menu.setVisible(true);
			}
		});

		return container;
	}

	/**
	 * Launch the application.
	 * 
	 * @param args
	 */
	public static void main(String args[])
	{
		try
		{
			RegWindow window = new RegWindow();
			// open blocks until the window closes, and only then is the current thread's display
			// disposed.
			window.setBlockOnOpen(true);
			window.open();
			Display.getCurrent().dispose();
		}
		catch(Exception e)
		{
			// Any failure is only printed to standard error.
			e.printStackTrace();
		}
	}

	/**
	 * Configure the shell.
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("软件注册");
	}

	/**
	 * Return the initial size of the window.
	 */
	@Override
	protected Point getInitialSize()
	{
		return new Point(450, 200);
	}
}
