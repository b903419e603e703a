/*
 * Login dialog that prefills the account name, password and remember flag from a cache. The login
 * button sends the name and password over the socket; a non-null TaskUser result is stored in
 * LoginInfo, the cache is updated and the dialog closes. The register button seeds LoginInfo with
 * a fresh account and opens AccountEditor. A link starts the password-reset flow. main starts the
 * socket client, shows the dialog on a topmost shell, runs Main on success, then stops the socket
 * and shuts down the cache.
 */
package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.Account;
import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TaskUser;
import com.rallevel.tbp.socket.SocketAccesser;
import com.rallevel.tbp.socket.SocketClient;
import com.rallevel.tbp.util.CacheUtil;
import com.rallevel.tbp.util.ConfigUtil;
import com.rallevel.tbp.util.LoginInfo;
import com.rallevel.tbp.util.StringEncoder;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class Login extends TitleAreaDialog {
	private Text loginNameInput;
	private Text passwordInput;

	public String loginName;
	public String password;
	/**
	 * Set only after a non-null login result; main reads it after open() returns.
	 */
	public boolean loginSuccess = false;
	public Button remberPwd;

	/**
	 * Cache keys used here: "loginName", "password" and "remberPwd".
	 */
	private CacheUtil cacheUtil = CacheUtil.newCacheUtil(ConfigUtil.GLOBALCACHENAME);

	public Login(Shell parentShell) {
		super(parentShell);
		setShellStyle(SWT.CLOSE | SWT.TITLE);

	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setTitleImage(SWTResourceManager.getImage(Login.class, "/logintitle.jpg"));
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		// Null layout: every child below is placed with fixed bounds inside the 450x350 shell from
		// getInitialSize.
		container.setLayout(null);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		Label label = new Label(container, SWT.NONE);
		label.setBounds(92, 33, 45, 20);
		label.setText("帐号：");

		loginNameInput = new Text(container, SWT.BORDER);
		loginNameInput.setBounds(142, 30, 200, 26);

		Label label_1 = new Label(container, SWT.NONE);
		label_1.setBounds(92, 64, 45, 20);
		label_1.setText("密码：");

		passwordInput = new Text(container, SWT.BORDER | SWT.PASSWORD);
		passwordInput.setBounds(142, 61, 200, 26);

		remberPwd = new Button(container, SWT.CHECK);
		remberPwd.setBounds(142, 97, 84, 20);
		remberPwd.setText("记住密码");

		Label label_2 = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_2.setBounds(0, 165, 444, 2);

		Link link = new Link(container, SWT.NONE);
		link.setBounds(142, 125, 66, 20);
		link.setText("<a>找回密码</a>");
		link.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				findPassword();
			}
		});

		// 从缓存取帐号密码
		String cacheLoginname = (String) cacheUtil.getCacheObject("loginName");
		// A cached password exists only if "remember password" was checked at the last successful
		// login, because login removes it otherwise.
		String cachePassword = (String) cacheUtil.getCacheObject("password");
		Boolean cacheRemberPwd = (Boolean) cacheUtil.getCacheObject("remberPwd");
		if (cacheLoginname != null) {
			loginNameInput.setText(cacheLoginname);
		}
		if (cachePassword != null) {
			passwordInput.setText(cachePassword);
		}
		if (cacheRemberPwd != null && cacheRemberPwd) {
			remberPwd.setSelection(true);
		}

		return area;
	}

	private void findPassword() {
		InputDialog id = MessageUtil.inputMessage(getShell(), "找回密码", "请输入您的注册用户名\r\n系统将发送密码至您的注册邮箱", "", new IInputValidator() {
			@Override
			public String isValid(String value) {
				// [\w\W] matches any character, so only the length is checked: "ab" is rejected,
				// "abc" is accepted; returning null marks the input valid.
				if (value == null || !value.matches("^[\\w\\W]{3,12}$")) {
					return "请输入正确的用户名。";
				} else {
					return null;
				}
			}
		});

		int code = id.open();
		if (code == IDialogConstants.OK_ID) {
			String nickname = id.getValue();

			// The reset request carries only the entered name; a null result means the server
			// found no such user.
			TaskUser tu = (TaskUser) new SocketAccesser(SocketTransmitter.ACCOUNT_PASSWORD_RESET).setAttribute(SocketTransmitter.ATTRNAME_LOGIN_NAME, nickname)
					.getResult();

			if (tu == null) {
				MessageUtil.alert(getShell(), "错误", "此用户名不存在！");
				// Unknown names bring the input dialog back, repeating until a known name is
				// entered or the dialog is cancelled.
				findPassword();
			} else {
				MessageUtil.alert(getShell(), "提示", "帐号密码已经发送到您的注册邮箱：" + tu.email + "，请注意查收。");
			}
		}
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Id -1 is neither OK nor Cancel, so pressing it does not close the dialog; the listener
		// calls close() itself, and only after a successful login.
		Button button = createButton(parent, -1, IDialogConstants.OK_LABEL, true);
		button.setText("登录");
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				loginName = loginNameInput.getText();
				password = passwordInput.getText();

				// Empty input is rejected without trimming, so whitespace-only values are still
				// sent.
				if (loginName.isEmpty() || password.isEmpty()) {
					MessageUtil.alert(getShell(), "错误", "请输入登录名和密码！");
					return;
				}

				TaskUser rs = (TaskUser) new SocketAccesser(SocketTransmitter.LOGIN)
						.setAttribute(SocketTransmitter.ATTRNAME_LOGIN_NAME, loginName).setAttribute(SocketTransmitter.ATTRNAME_LOGIN_PASSWORD, password).getResult();

				// A null result changes nothing and leaves the dialog open for another attempt.
				if (rs != null) {
					loginSuccess = true;
					LoginInfo.taskUser = rs;
					LoginInfo.loginSuccess = true;

					// 加入缓存
					cacheUtil.addCacheObject("loginName", loginName);
					// The remember flag is always stored; the password is stored only when the box
					// is checked and removed otherwise.
					cacheUtil.addCacheObject("remberPwd", new Boolean(remberPwd.getSelection()));
					if (remberPwd.getSelection()) {
						cacheUtil.addCacheObject("password", password);
					} else {
						cacheUtil.removeCacheObject("password");
					}
					close();
				}
			}
		});

		Button reg = createButton(parent, -2, "注册帐号", false);
		reg.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A new account and task user are built with fresh GUIDs, zero deposit and money,
				// and role ROLE_TASK, then placed in LoginInfo.taskUser before the editor opens in
				// mode 0.
				Account account = new Account();
				account.setId(StringEncoder.getGUID());
				account.setCreatetime(new Date());
				account.setActivity(true);
				account.setLocked(false);
				account.setRolename("ROLE_TASK");
				account.setLastLoginTime(new Date());

				TaskUser taskUser = new TaskUser();
				taskUser.setId(StringEncoder.getGUID());
				taskUser.setCreatetime(new Date());
				taskUser.setDeposit(0D);
				taskUser.setTaskMoney(0);
				taskUser.setAccount(account);
				LoginInfo.taskUser = taskUser;

				AccountEditor ae = new AccountEditor(getShell());
				ae.setMode(0);
				ae.open();

				if (ae.isRegSuccess()) {
					MessageUtil.alert(getShell(), "注册成功", "您现在可以登录了");
					// After registration the inputs are filled from LoginInfo.taskUser.account so
					// the user can log in at once.
					loginNameInput.setText(LoginInfo.taskUser.account.nickname);
					passwordInput.setText(LoginInfo.taskUser.account.password);
				}
			}
		});

		// CANCEL_ID keeps Dialog's default behaviour of closing the window.
		Button button_1 = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		button_1.setText("关闭");
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setImage(SWTResourceManager.getImage(this.getClass(), "/logo_24.png"));
	}

	@Override
	protected Point getInitialSize() {
		return new Point(450, 350);
	}

	public static void main(String[] args) throws UnknownHostException, ClassNotFoundException, IOException, InterruptedException {
		// The socket client is started before the dialog opens because login and password reset
		// both send requests through it.
		SocketClient.start();

		// 创建一个置顶的 shell
		final Shell shell = new Shell();
		// Uses SWT's internal Win32 OS class to make the parent shell topmost, which ties this
		// entry point to the Windows SWT build.
		OS.SetWindowPos(shell.handle, OS.HWND_TOPMOST, shell.getBounds().x, shell.getBounds().y, shell.getBounds().width,
				shell.getBounds().height, 0);

		Login login = new Login(shell);
		login.open();
		// Main.main runs inside this call; the socket stop and cache shutdown below run once it
		// returns or when login was not successful.
		if (login.loginSuccess) {
			CacheUtil.shutdown();
			Main.main(null);
		}

		SocketClient.stop();// 断开socket
		CacheUtil.shutdown();// 关闭缓存

		System.out.println("程序正常退出");
	}

}
