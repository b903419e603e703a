/*
 * Shows a dialog in which a score from 0 to 5 is given to the taker of a TakerRequest and sent to
 * the server. Call setTakerRequest, and optionally setType, before opening it. configureShell
 * reads the taker's nickname when the shell is built, and the confirm handler sends the request id
 * and type. Confirming sends an ACCOUNT_SCORING request carrying the id, the slider value and the
 * type, and closes the dialog only when a TaskUser comes back.
 */
package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.TaskUser;
import com.rallevel.tbp.socket.SocketAccesser;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class TaskUserScoring extends Dialog {
	private TakerRequest takerRequest;
	private Scale scale;
	/**
	 * Sent as the TYPE attribute with the score; stays 0 if setType is never called.
	 */
	private int type;

	public TaskUserScoring(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		container.setBackgroundMode(SWT.INHERIT_FORCE);

		// With a null layout every control is placed by the absolute bounds set below, which are
		// sized for the fixed 450 by 235 window.
		container.setLayout(null);

		scale = new Scale(container, SWT.NONE);
		scale.setPageIncrement(1);
		scale.setMaximum(5);
		// The scale starts at the top score of 5; its minimum is SWT's default of 0, which gives
		// six positions.
		scale.setSelection(5);
		scale.setBounds(10, 20, 424, 48);
		scale.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		Label label = new Label(container, SWT.NONE);
		label.setAlignment(SWT.CENTER);
		label.setBounds(90, 70, 35, 20);
		label.setText("1分");

		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setAlignment(SWT.CENTER);
		lblNewLabel.setBounds(170, 70, 35, 20);
		lblNewLabel.setText("2分");

		Label label_1 = new Label(container, SWT.NONE);
		label_1.setAlignment(SWT.CENTER);
		label_1.setBounds(245, 70, 35, 20);
		label_1.setText("3分");

		Label label_2 = new Label(container, SWT.NONE);
		label_2.setAlignment(SWT.CENTER);
		label_2.setBounds(325, 70, 35, 20);
		label_2.setText("4分");

		Label label_3 = new Label(container, SWT.NONE);
		label_3.setAlignment(SWT.CENTER);
		label_3.setBounds(400, 70, 35, 20);
		label_3.setText("5分");

		Label label_4 = new Label(container, SWT.NONE);
		label_4.setAlignment(SWT.CENTER);
		label_4.setBounds(10, 70, 35, 20);
		// The score labels sit at hand-picked x positions under the scale, with 0 at the left
		// edge, so they must be moved by hand if the scale's bounds change.
		label_4.setText("0分");

		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Id -1 is neither OK nor CANCEL, so Dialog's default button handling does nothing and
		// only the listener below decides whether to close.
		Button button = createButton(parent, -1, "确认打分", true);
		button.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				TaskUser tu = (TaskUser) new SocketAccesser(SocketTransmitter.ACCOUNT_SCORING).setAttribute(SocketTransmitter.ATTRNAME_ID, takerRequest.id)// 接手请求
						.setAttribute(SocketTransmitter.ATTRNAME_AMOUNT, scale.getSelection()) // 打分分数
						.setAttribute(SocketTransmitter.ATTRNAME_TYPE, type).getResult();
				// A null result keeps the dialog open, so the user can retry or cancel.
				if (tu != null)
					close();
			}
		});
		// CANCEL_ID gets Dialog's built-in handling, which closes the dialog with the cancel
		// return code.
		createButton(parent, IDialogConstants.CANCEL_ID, "取消打分", false);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(450, 235);
	}

	@Override
	protected void configureShell(Shell newShell) {
		// Dereferences the request, its taker and the account, so setTakerRequest must be called
		// with a fully populated request before the shell is created.
		newShell.setText("给接手人" + takerRequest.taker.account.nickname + "打分");
		super.configureShell(newShell);
	}

	public TakerRequest getTakerRequest() {
		return takerRequest;
	}

	public void setTakerRequest(TakerRequest takerRequest) {
		this.takerRequest = takerRequest;
	}

	public void setType(int type) {
		this.type = type;
	}
}
