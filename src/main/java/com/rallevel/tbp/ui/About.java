package com.rallevel.tbp.ui;

import com.rallevel.tbp.util.ConfigUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 关于本软件
 */
public class About extends Dialog {

	public About(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));

		Label logo = new Label(container, SWT.NONE);
		logo.setImage(SWTResourceManager.getImage(getClass(), "/logo_24.png"));
		logo.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 1, 2));

		Label name = new Label(container, SWT.NONE);
		name.setText(ConfigUtil.APPLICATION_NAME + " 版本：" + Update.VERSION);

		Label text = new Label(container, SWT.WRAP);
		text.setText("发布刷单任务、接手任务并执行的任务交换平台客户端。");
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, "确定", true);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("关于本软件");
	}

	@Override
	protected Point getInitialSize() {
		return new Point(400, 200);
	}
}
