/*
 * Dialog for converting account balance into task coins: a Scale counts whole units of balance and
 * a Spinner counts coins, and each updates the other at a factor of 10. Moving the scale to 7 sets
 * the spinner to 70 and the side label to "7元". Typing 75 into the spinner moves the scale to 7
 * through integer division. The OK button is enabled only while the coin count is above zero, and
 * callers read the count through getValue after the dialog closes.
 */
package com.rallevel.tbp.ui;

import com.rallevel.tbp.util.ConfigUtil;
import com.rallevel.tbp.util.LoginInfo;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.wb.swt.SWTResourceManager;

public class TaskMoneyRecharge extends Dialog {
	private Spinner spinner;
	private Button button;
	private int value;
	private Label label_1;
	
	/**
	 * Read when the dialog object is constructed, so a logged-in user must exist by then. intValue
	 * truncates any fraction of the deposit.
	 */
	private int maxdeposit = LoginInfo.taskUser.deposit.intValue();
	public TaskMoneyRecharge(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setBackgroundMode(SWT.INHERIT_FORCE);
		container.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		container.setLayout(new FormLayout());
		
		Label label = new Label(container, SWT.NONE);
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(0, 30);
		fd_label.left = new FormAttachment(0, 10);
		label.setLayoutData(fd_label);
		label.setText("使用账户余额：");
		
		
		
		final Scale scale = new Scale(container, SWT.NONE);
		FormData fd_scale = new FormData();
		// The scale's maximum is in balance units, while the spinner's maximum is derived
		// separately from the deposit and TASKMONEYRATIO.
		scale.setMaximum(maxdeposit);
		scale.addSelectionListener(new SelectionAdapter() {
			
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Writing the spinner's selection feeds the modify listener below, which stores
				// value and toggles the OK button.
				spinner.setSelection(scale.getSelection()*10);
				label_1.setText(scale.getSelection()+"元");
			}
		});
		
		
		fd_scale.top = new FormAttachment(label, -15,SWT.TOP);
		fd_scale.left = new FormAttachment(label, 10);
		scale.setLayoutData(fd_scale);
		
		label_1 = new Label(container, SWT.NONE);
		FormData fd_label_1 = new FormData();
		fd_label_1.top = new FormAttachment(label, 0,SWT.TOP);
		fd_label_1.right = new FormAttachment(100, -10);
		fd_label_1.width = 60;
		// The scale's right edge is attached to label_1, so this attachment is only set once
		// label_1 exists.
		fd_scale.right = new FormAttachment(label_1, -10);
		label_1.setLayoutData(fd_label_1);
		label_1.setText("元");
		
		Label label_2 = new Label(container, SWT.NONE);
		FormData fd_label_2 = new FormData();
		fd_label_2.top = new FormAttachment(label, 20);
		fd_label_2.left = new FormAttachment(0, 10);
		label_2.setLayoutData(fd_label_2);
		label_2.setText("兑换为任务币：");
		
				spinner = new Spinner(container, SWT.BORDER);
				// The arrow steps of 10 match the factor of 10 used to sync with the scale.
				spinner.setIncrement(10);
				FormData fd_spinner = new FormData();
				fd_spinner.top = new FormAttachment(label_2, -3,SWT.TOP);
				fd_spinner.left = new FormAttachment(0, 135);
				fd_spinner.width = 50;
				spinner.setLayoutData(fd_spinner);
				spinner.setMaximum(new Double(LoginInfo.taskUser.deposit/ConfigUtil.TASKMONEYRATIO).intValue());
				spinner.addModifyListener(new ModifyListener() {
					@Override
					public void modifyText(ModifyEvent e) {
						// The button field is filled in createButtonsForButtonBar, which JFace
						// runs after createDialogArea, so it exists by the time the user edits the
						// spinner.
						scale.setSelection(spinner.getSelection()/10);
						value = spinner.getSelection(); 
						button.setEnabled(value>0);
					}
				});
				
						Label label_3 = new Label(container, SWT.NONE);
						FormData fd_label_3 = new FormData();
						fd_label_3.top = new FormAttachment(label_2, 0,SWT.TOP);
						fd_label_3.left = new FormAttachment(spinner, 6);
						label_3.setLayoutData(fd_label_3);
						label_3.setText("个");
		
		Label label_4 = new Label(container, SWT.NONE);
		label_4.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
		FormData fd_label_4 = new FormData();
		fd_label_4.bottom = new FormAttachment(100, -10);
		fd_label_4.left = new FormAttachment(0, 10);
		label_4.setLayoutData(fd_label_4);
		label_4.setText("请注意，任务币兑入后，无法再兑出为账户余额。(1元=10任务币)");
		
		
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		button = createButton(parent, IDialogConstants.OK_ID,
				"确认兑入", true);
		
		// Starts disabled because value is 0 until the spinner changes.
		button.setEnabled(false);
		
		createButton(parent, IDialogConstants.CANCEL_ID,
				"取消", false);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(600, 250);
	}

	@Override
	protected void configureShell(Shell newShell) {
		newShell.setText("任务币兑换");
		
		super.configureShell(newShell);
	}

	/**
	 * Returns the last spinner count in coins, or 0 if it was never changed; the value remains
	 * readable after the dialog closes.
	 */
	public int getValue() {
		return value;
	}

	
}
