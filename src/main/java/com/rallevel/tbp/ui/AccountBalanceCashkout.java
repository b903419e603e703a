package com.rallevel.tbp.ui;

import com.rallevel.tbp.util.LoginInfo;

import java.math.BigDecimal;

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
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 账户余额提现
 */
public class AccountBalanceCashkout extends Dialog {
	private Text alipayAccount;
	private Text realname;
	private Spinner amount;
	private Button okButton;
	private String alipayAccountValue;
	private String realnameValue;
	private double value;

	public AccountBalanceCashkout(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));

		Label label = new Label(container, SWT.NONE);
		label.setText("提现支付宝帐号");
		alipayAccount = new Text(container, SWT.BORDER);
		alipayAccount.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label label_1 = new Label(container, SWT.NONE);
		label_1.setText("真实姓名");
		realname = new Text(container, SWT.BORDER);
		realname.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label label_2 = new Label(container, SWT.NONE);
		label_2.setText("提现金额(元)");
		amount = new Spinner(container, SWT.BORDER);
		// 两位小数，最多提现全部可用余额
		amount.setDigits(2);
		amount.setMaximum(BigDecimal.valueOf(LoginInfo.taskUser.deposit).movePointRight(2).intValue());

		Label label_3 = new Label(container, SWT.NONE);
		label_3.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		label_3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		label_3.setText("可用余额：" + LoginInfo.taskUser.deposit + "元");

		ModifyListener modifyListener = new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateButtonStatus();
			}
		};
		alipayAccount.addModifyListener(modifyListener);
		realname.addModifyListener(modifyListener);
		amount.addModifyListener(modifyListener);
		return container;
	}

	private void updateButtonStatus() {
		//支付宝帐号为手机号码或电子信箱
		boolean alipaySuccess = alipayAccount.getText().matches("^[0-9]{10,}$")
				|| alipayAccount.getText().matches("^[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z_\\-\\.]+\\.[a-zA-Z]{2,}$");
		boolean realnameSuccess = realname.getText().trim().length() > 0;
		alipayAccount.setBackground(alipaySuccess ? SWTResourceManager.getColor(SWT.COLOR_WHITE) : SWTResourceManager.getColor(255, 192, 203));
		realname.setBackground(realnameSuccess ? SWTResourceManager.getColor(SWT.COLOR_WHITE) : SWTResourceManager.getColor(255, 192, 203));
		okButton.setEnabled(alipaySuccess && realnameSuccess && amount.getSelection() > 0);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		okButton = createButton(parent, IDialogConstants.OK_ID, "确认提现", true);
		okButton.setEnabled(false);
		createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
	}

	@Override
	protected void okPressed() {
		alipayAccountValue = alipayAccount.getText();
		realnameValue = realname.getText().trim();
		value = amount.getSelection() / 100.0;
		super.okPressed();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("账户余额提现");
	}

	@Override
	protected Point getInitialSize() {
		return new Point(450, 250);
	}

	public String getAlipayAccount() {
		return alipayAccountValue;
	}

	public String getRealname() {
		return realnameValue;
	}

	public double getValue() {
		return value;
	}
}
