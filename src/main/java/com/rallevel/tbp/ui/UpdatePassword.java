package com.rallevel.tbp.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 修改登录密码，新密码输入两次
 */
public class UpdatePassword extends Dialog {
	private Text password;
	private Text cmfPassword;
	private Button okButton;
	private String value;

	public UpdatePassword(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));

		Label passwordLabel = new Label(container, SWT.NONE);
		passwordLabel.setText("新密码");
		password = new Text(container, SWT.BORDER | SWT.PASSWORD);
		password.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label cmfPasswordLabel = new Label(container, SWT.NONE);
		cmfPasswordLabel.setText("确认密码");
		cmfPassword = new Text(container, SWT.BORDER | SWT.PASSWORD);
		cmfPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		ModifyListener modifyListener = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateButtonStatus();
			}
		};
		password.addModifyListener(modifyListener);
		cmfPassword.addModifyListener(modifyListener);
		return container;
	}

	private void updateButtonStatus() {
		//密码5到12位任意字符
		boolean passwordSusscess = password.getText().matches("^[\\w\\W]{5,12}$");
		boolean cmfPasswordSusscess = cmfPassword.getText().equals(password.getText());
		password.setBackground(passwordSusscess ? SWTResourceManager.getColor(SWT.COLOR_WHITE) : SWTResourceManager.getColor(255, 192, 203));
		cmfPassword.setBackground(cmfPasswordSusscess ? SWTResourceManager.getColor(SWT.COLOR_WHITE) : SWTResourceManager.getColor(255, 192, 203));
		okButton.setEnabled(passwordSusscess && cmfPasswordSusscess);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		okButton = createButton(parent, IDialogConstants.OK_ID, "确认修改", true);
		okButton.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
	}

	@Override
	protected void okPressed() {
		value = password.getText();
		super.okPressed();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("修改登录密码");
	}

	@Override
	protected Point getInitialSize() {
		return new Point(400, 200);
	}

	public String getPassword() {
		return value;
	}
}
