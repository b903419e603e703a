package com.rallevel.tbp.ui;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ReConnectionServer extends ApplicationWindow {

	/**
	 * Create the application window.
	 */
	public ReConnectionServer() {
		super(null);
		setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE);
	}

	/**
	 * Create contents of the application window.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FormLayout());

		final Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setAlignment(SWT.CENTER);
		FormData fd_lblNewLabel = new FormData();
		fd_lblNewLabel.top = new FormAttachment(50, -11);
		fd_lblNewLabel.left = new FormAttachment(0);
		fd_lblNewLabel.right = new FormAttachment(100);
		lblNewLabel.setLayoutData(fd_lblNewLabel);
		lblNewLabel.setText("正在重新连接服务器，请稍后...");
		
		getShell().getDisplay().timerExec(500, new Runnable() {
			
			@Override
			public void run() {
				if(getShell()!=null && !getShell().isDisposed()){
					if("正在重新连接服务器，请稍后...".equals(lblNewLabel.getText())){
						lblNewLabel.setText("正在重新连接服务器，请稍后.  ");
					}else{
						lblNewLabel.setText("正在重新连接服务器，请稍后...");
					}
					getShell().getDisplay().timerExec(500, this);
				}
			}
		});

		return container;
	}

	/**
	 * Launch the application.
	 * 
	 * @param args
	 */
	public static void main(String args[]) {
		try {
			ReConnectionServer window = new ReConnectionServer();
			window.setBlockOnOpen(true);
			window.open();
			Display.getCurrent().dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Configure the shell.
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("与服务器失去连接");
	}

	/**
	 * Return the initial size of the window.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(450, 150);
	}
}
