/*
 * Modal dialog that edits the account held in LoginInfo.taskUser or, in mode 0, registers a new
 * one. createDialogArea builds rows of label, input and hint, fills the inputs from the shared
 * user and then attaches listeners. Every edit reruns updateButtonStatus, which paints failing
 * fields pink and enables saving only when every check passes. In mode 0 password fields appear,
 * the nickname becomes editable and is checked with the server for uniqueness when it loses focus.
 * Saving sends the user to the server and, on a non-null reply, stores that reply in LoginInfo and
 * closes; setMode must be called before the dialog is opened.
 */
package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TaskUser;
import com.rallevel.tbp.socket.SocketAccesser;
import com.rallevel.tbp.util.LoginInfo;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class AccountEditor extends Dialog {
	private Text 		nickname;
	private Text 		qq;
	private Text 		phone;
	private Text 		email;
	private Combo 		areacode;
	private Button 		saveButton;
	/**
	 * Mode 1, the default, edits an existing account; 0 registers a new one, adding password
	 * fields, an editable nickname and the uniqueness check. Read when the shell and contents are
	 * built.
	 */
	private int 		mode = 1;
	private Text password;
	private Text cmfPassword;
	/**
	 * Set only after the server accepts a save; callers read it through isRegSuccess once the
	 * dialog has closed.
	 */
	private boolean regSuccess = false;

	public AccountEditor(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.TITLE | SWT.APPLICATION_MODAL);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		container.setBackgroundMode(SWT.INHERIT_FORCE);
		// Three columns per row: right-aligned label, stretching input, hint label. Each row must
		// add exactly three controls or every later row shifts, which is why the mode 0 block adds
		// two complete rows.
		GridLayout gl_container = new GridLayout(3, false);
		gl_container.verticalSpacing = 10;
		gl_container.marginWidth = 10;
		gl_container.marginTop = 10;
		container.setLayout(gl_container);
		
		//nickname
		Label nicknameLabel = new Label(container, SWT.NONE);
		nicknameLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		nicknameLabel.setText("用户名");
		nickname = new Text(container, SWT.BORDER);
		// Editable only when registering; in edit mode it just shows the current name.
		nickname.setEnabled(mode==0);
		nickname.setText("测试");
		nickname.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Final so the focus listener below can rewrite it with the result of the uniqueness
		// check.
		final Label accountMessage = new Label(container, SWT.NONE);
		accountMessage.setText("显示在任务信息中您的名称");

		//password
		if(mode == 0){
			Label passwordLabel = new Label(container, SWT.NONE);
			passwordLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			passwordLabel.setText("密码");
			password = new Text(container, SWT.BORDER|SWT.PASSWORD);
			password.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			Label minLengthLabel = new Label(container, SWT.NONE);
			minLengthLabel.setText("至少5位");
			
			Label cmfPasswordLabel = new Label(container, SWT.NONE);
			cmfPasswordLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			cmfPasswordLabel.setText("确认密码");
			cmfPassword = new Text(container, SWT.BORDER|SWT.PASSWORD);
			cmfPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
			Label antiTypoLabel = new Label(container, SWT.NONE);
			antiTypoLabel.setText("防止密码误输入");
		}

		//qq
		Label qqLabel = new Label(container, SWT.NONE);
		qqLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		qqLabel.setText("QQ号码");
		qq = new Text(container, SWT.BORDER);
		qq.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		Label qqHintLabel = new Label(container, SWT.NONE);
		qqHintLabel.setText("重要，用于任务双方联系");
		
		//phone
		Label phoneLabel = new Label(container, SWT.NONE);
		phoneLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		phoneLabel.setText("联系手机");
		phone = new Text(container, SWT.BORDER);
		phone.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label phoneHintLabel = new Label(container, SWT.NONE);
		phoneHintLabel.setText("当您离线时，重要事项将通过手机与您联系\r\n(您的手机号仅系统管理员可见)");
		
		//email
		Label emailLabel = new Label(container, SWT.NONE);
		emailLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		emailLabel.setText("电子邮箱");
		email = new Text(container, SWT.BORDER);
		email.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		Label emailHintLabel = new Label(container, SWT.NONE);
		emailHintLabel.setText("接收系统重要通知、找回密码");
		
		//areacode
		Label areaLabel = new Label(container, SWT.NONE);
		areaLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		areaLabel.setText("所在地区");
		areacode = new Combo(container, SWT.READ_ONLY);
		areacode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The selection index itself is saved as the area code, so this item order defines the
		// stored values; index 0 means no region chosen.
		areacode.setItems(new String[]{"请选择","北京市","天津市","上海市","重庆市",
				"河北省","河南省","云南省","辽宁省","黑龙江省","湖南省", "安徽省","山东省","新疆维吾尔",
				"江苏省","浙江省","江西省","湖北省","广西壮族","甘肃省","山西省","内蒙古","陕西省",
				"吉林省","福建省","贵州省","广东省","青海省","西藏自治区","四川省","宁夏回族自治区",
				"海南省","台湾省","香港特别行政区","澳门特别行政区"});
		areacode.select(0);
		
		Label areaHintLabel = new Label(container, SWT.NONE);
		areaHintLabel.setText("如不选择，则无法接手指定地区的任务");
		
		// Null fields show as empty and a null area code selects index 0. Listeners are added only
		// after these setText calls, because updateButtonStatus uses saveButton, which does not
		// exist until createButtonsForButtonBar runs after this method.
		nickname.setText(LoginInfo.taskUser.account.nickname == null ? "" : LoginInfo.taskUser.account.nickname);
		qq.setText(LoginInfo.taskUser.qq == null ? "" : LoginInfo.taskUser.qq);
		email.setText(LoginInfo.taskUser.email == null ? "" : LoginInfo.taskUser.email);
		phone.setText(LoginInfo.taskUser.phone == null ? "" : LoginInfo.taskUser.phone);
		areacode.select(LoginInfo.taskUser.areacode == null ? 0 : LoginInfo.taskUser.areacode);
		
		nickname.addModifyListener(new ModifyListener() {
			
			@Override
			public void modifyText(ModifyEvent event) {
				updateButtonStatus();
			}

		});
		nickname.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent event) {
				//注册时才验证账号唯一
				if(mode==1){
					return;
				}
				// The "success" flag is written by updateButtonStatus, first run at the end of
				// createButtonsForButtonBar, so it is set before the field can lose focus; only a
				// name that passes the length rule is sent to the server.
				if ((Boolean) nickname.getData("success")) {
					// A false reply treats the name as taken: the hint shows a warning, the field
					// turns pink and focus returns with the text selected for retyping.
					final Boolean success = (Boolean) new SocketAccesser(SocketTransmitter.ACCOUNT_NICKNAME_TEST)
							.setAttribute(SocketTransmitter.ATTRNAME_LOGIN_NAME, nickname.getText())
							.getResult();
					if (!success) {
						accountMessage.setText("此用户名已存在，请换一个");
						nickname
								.setBackground(SWTResourceManager.getColor(255,
										192, 203));
						nickname.setFocus();
						nickname.selectAll();
					} else {
						accountMessage.setText("显示在任务信息中您的名称");
						nickname.setBackground(SWTResourceManager
								.getColor(SWT.COLOR_WHITE));
					}
				}
			}
			
		});
		if(mode == 0){
			password.addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent event) {
					updateButtonStatus();
				}
	
			});
			cmfPassword.addModifyListener(new ModifyListener() {
				
				@Override
				public void modifyText(ModifyEvent e) {
					updateButtonStatus();
				}
			});
		}
		phone.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				updateButtonStatus();
			}

		});
		email.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				updateButtonStatus();
			}

		});
		qq.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				updateButtonStatus();
			}

		});
		return container;
	}

	/**
	 * Recomputes every check from the current text on each call; the only state it leaves is the
	 * nickname "success" flag. Examples: nickname "ab" fails the 3 to 12 character rule and "abc"
	 * passes; phone "13800138000" has 11 digits and passes while "138-0013" fails; qq accepts 5 to
	 * 12 digits or an email-shaped value.
	 */
	private void updateButtonStatus() {
		//用户名3到12位任意字符
		final boolean nicknameSusscess = nickname.getText().matches(
				"^[\\w\\W]{3,12}$");
		// The password fields exist only in mode 0; in other modes both checks count as passed so
		// they never block saving.
		boolean passwordSusscess = mode==0 ? password.getText().matches(
		"^[\\w\\W]{5,12}$") : true;
		boolean cmfPasswordSusscess = mode==0 ? cmfPassword.getText().equals(password.getText()) : true;
		//email 必须填写
		final boolean emailSuccess = email.getText().matches(
				"^[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z_\\-\\.]+\\.[a-zA-Z]{2,}$");
		//手机必填，10到12位纯数字
		final boolean phoneSuccess = phone.getText().matches(
						"^[0-9]{10,12}$");
		//qq 必填 qq号码或电子信箱
		final boolean qqSuccess = qq.getText().matches(
				"^[0-9]{5,12}$")||qq.getText().matches(
						"^[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z_\\-\\.]+\\.[a-zA-Z]{2,}$");
		// Pink (255, 192, 203) marks a failing field and white a passing one; the same pair is
		// used for every field below.
		if (!nicknameSusscess) {
			nickname.setBackground(SWTResourceManager.getColor(255, 192, 203));
			nickname.setData("success", false);
		} else {
			nickname.setBackground(SWTResourceManager
					.getColor(SWT.COLOR_WHITE));
			nickname.setData("success", true);
		}
		if (mode==0) {
			if (!passwordSusscess) {
				password.setBackground(SWTResourceManager
						.getColor(255, 192, 203));
			} else {
				password.setBackground(SWTResourceManager
						.getColor(SWT.COLOR_WHITE));
			}
			if (!cmfPasswordSusscess) {
				cmfPassword.setBackground(SWTResourceManager
						.getColor(255, 192, 203));
			} else {
				cmfPassword.setBackground(SWTResourceManager
						.getColor(SWT.COLOR_WHITE));
			}
		}
		if (!emailSuccess) {
			email.setBackground(SWTResourceManager.getColor(255, 192, 203));
		} else {
			email.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		}
		if (!phoneSuccess) {
			phone.setBackground(SWTResourceManager.getColor(255, 192, 203));
		} else {
			phone.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		}
		if (!qqSuccess) {
			qq.setBackground(SWTResourceManager.getColor(255, 192, 203));
		} else {
			qq.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		}
		// All six checks must pass; in edit mode the two password checks are always true, and the
		// area choice is not checked at all.
		this.saveButton.setEnabled(nicknameSusscess && emailSuccess
				&& phoneSuccess && qqSuccess && passwordSusscess && cmfPasswordSusscess);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Id -1 is neither OK nor Cancel, so the default JFace button handling does not close the
		// dialog; it closes only in the listener below after a successful save. As the default
		// button it is also triggered by Enter.
		this.saveButton = createButton(parent, -1,
				"保存", true);
		saveButton.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// The shared user object is changed in place, so it holds the typed values even
				// when the server returns null and the dialog stays open.
				TaskUser taskUser = LoginInfo.taskUser;
				taskUser.setEmail(email.getText());
				taskUser.setPhone(phone.getText());
				taskUser.setQq(qq.getText());
				taskUser.setAreacode(areacode.getSelectionIndex());
				// Nickname and password are written only on registration; in edit mode the account
				// part is sent unchanged.
				if(mode==0){
					taskUser.account.setNickname(nickname.getText());
					taskUser.account.setPassword(password.getText());
				}
				TaskUser tu = (TaskUser)new SocketAccesser(SocketTransmitter.ACCOUNT_SAVE)
				.setAttribute(SocketTransmitter.ATTRNAME_OBJECT, taskUser)
				.getResult();
				// A null reply leaves the dialog open with regSuccess false; otherwise the
				// server's copy replaces the shared user.
				if (tu!=null){
					LoginInfo.taskUser = tu;
					regSuccess = true;
					AccountEditor.this.close();
				}
				
			}
		});
		this.createButton(parent, IDialogConstants.CANCEL_ID,
				"取消", false);
		// First validation pass, setting the save button state and the nickname flag before the
		// user types anything.
		this.updateButtonStatus();
	}

	@Override
	protected Point getInitialSize() {
		return new Point(590, 390);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isRegSuccess() {
		return regSuccess;
	}

	@Override
	protected void configureShell(Shell newShell) {
		// Runs before createDialogArea, so the mode must already be set when the shell is
		// configured.
		newShell.setText(mode==1 ? "编辑帐号信息" : "注册新账号");
		super.configureShell(newShell);
	}
}
