/*
 * Lets the user top up an account balance by paying inside an embedded browser, then checks the
 * payment on a trade-detail page before crediting it. The browser opens at ConfigUtil.RECHARGEURL,
 * and four listeners react to status text, new-window requests, title changes and finished page
 * loads. After each page finishes loading, its URL is checked. A transfer-result page or a
 * confirmation page leads to the trade-detail query page. Loading that page checks the server for
 * an existing record, the payee on the page and the amount, then credits the balance through
 * DataAccesser and closes the window. The fields tradeNo and urlText carry state from one browser
 * event to the next.
 */
package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TaskRechargeRecord;
import com.rallevel.tbp.socket.SocketAccesser;
import com.rallevel.tbp.util.CommonUtil;
import com.rallevel.tbp.util.ConfigUtil;
import com.rallevel.tbp.util.DataAccesser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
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
 * 充值窗口，使用Browser内置功能使用支付宝充值
 * 
 * 
 */
public class RechargeWindow extends ApplicationWindow
{
	/**
	 * Holds a trade number the user paid through another channel; the lookup button reads it.
	 */
	private Text orderNoText;
	
	/**
	 * 充值窗体，使用内置浏览器，登录支付宝，进行充值
	 */
	public RechargeWindow()
	{
		// A null parent shell makes this a top-level window.
		super(null);
	}

	/**
	 * 
	 * 覆盖 windows 的 createContents
	 * 
	 * @see org.eclipse.jface.window.Window#createContents(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent)
	{
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FormLayout());

		// Top strip that spans the full width and holds the prompt rows in a two-column grid; the
		// separator below is attached to its bottom edge.
		final Composite composite_1 = new Composite(composite, SWT.NONE);
		composite_1.setLayout(new GridLayout(2, false));
		FormData fd_composite_1 = new FormData();
		fd_composite_1.top = new FormAttachment(0);
		fd_composite_1.left = new FormAttachment(0);
		fd_composite_1.right = new FormAttachment(100);
		composite_1.setLayoutData(fd_composite_1);
		
		final Browser browser = new Browser(composite, SWT.NONE);

		Label lblNewLabel = new Label(composite_1, SWT.NONE);
		lblNewLabel.setText("\u8BF7\u5728\u6B64\u7A97\u53E3\u5B8C\u6210\u5145\u503C\uFF0C\u6536\u6B3E\u652F\u4ED8\u5B9D\u4E3A\uFF1Apayee@shop.example\u3002");
		// Empty label that fills the second grid cell, so the next label starts a new row.
		new Label(composite_1, SWT.NONE);
		Label lblNewLabel_1 = new Label(composite_1, SWT.NONE);
		lblNewLabel_1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel_1.setText("\u5982\u679C\u60A8\u5DF2\u7ECF\u901A\u8FC7\u5176\u5B83\u6E20\u9053\u5B8C\u6210\u4E86\u4ED8\u6B3E\uFF0C\u8BF7\u8F93\u5165\u652F\u4ED8\u5B9D\u8BA2\u5355\u4EA4\u6613\u53F7\uFF1A");
		
		Composite composite_2 = new Composite(composite_1, SWT.NONE);
		GridData gd_composite_2 = new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1);
		// The width hint keeps the text-plus-button row from shrinking to the small preferred
		// width of an empty text field.
		gd_composite_2.widthHint = 500;
		composite_2.setLayoutData(gd_composite_2);
		composite_2.setLayout(new GridLayout(2, false));

		orderNoText = new Text(composite_2, SWT.BORDER);
		orderNoText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		Button btnNewButton = new Button(composite_2, SWT.NONE);
		btnNewButton.setText("\u67E5\u627E\u8BA2\u5355");
		btnNewButton.addSelectionListener(new SelectionAdapter()
		{
			
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// Verification in completed runs only when the typed text is all digits, because
				// tradeNo is taken from the URL with a digits-only pattern and the URL must equal
				// the query address built from it; for example 12345 matches but 12345a does not.
				browser.setUrl("https://lab.alipay.com/consume/queryTradeDetail.htm?tradeNo=" + orderNoText.getText());
			}
		});
		
		// The separator hangs below the top strip, and the browser is attached below the separator
		// so it fills the rest of the window.
		Label hr = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
		FormData fd_hr = new FormData();
		fd_hr.top = new FormAttachment(composite_1, 0);
		fd_hr.left = new FormAttachment(0);
		fd_hr.right = new FormAttachment(100);
		hr.setLayoutData(fd_hr);
		FormData fd_browser = new FormData();
		fd_browser.top = new FormAttachment(hr, 0);
		fd_browser.left = new FormAttachment(0);
		fd_browser.right = new FormAttachment(100);
		fd_browser.bottom = new FormAttachment(100);
		browser.setLayoutData(fd_browser);

		browser.setUrl(ConfigUtil.RECHARGEURL);
		browser.addStatusTextListener(new StatusTextListener()
		{

			@Override
			public void changed(StatusTextEvent event)
			{
				// Any status text starting with http is kept as the last seen link, for use when a
				// page asks for a new window.
				if(event.text.matches("http.*"))
				{
					urlText = event.text;
				}
			}
		});
		browser.addOpenWindowListener(new OpenWindowListener()
		{

			@Override
			public void open(WindowEvent event)
			{
				// The last seen link is loaded in this same browser, and this browser is handed
				// back as event.browser, so no second window opens; while urlText is null,
				// event.browser stays unset and SWT cancels the request.
				if(urlText != null)
				{
					browser.setUrl(urlText);
					event.browser = browser;
				}
			}
		});
		browser.addTitleListener(new TitleListener()
		{

			@Override
			public void changed(TitleEvent event)
			{
				// The shell title follows the page title, replacing the one set in configureShell.
				getShell().setText(event.title);
			}
		});
		
		browser.addProgressListener(new ProgressListener()
		{
			
			@Override
			public void changed(ProgressEvent event)
			{
			}
			
			@Override
			public void completed(ProgressEvent event)
			{
				//判断url进行相应的操作
				String location = browser.getUrl();
				// Digits after tradeNo= in any loaded URL become the shared tradeNo; this runs
				// first so the equality check on the query page below can match.
				Pattern tradePattern = Pattern.compile("tradeNo=([0-9]+)");
				Matcher tradeMatcher = tradePattern.matcher(location);
				if(tradeMatcher.find())
				{
					tradeNo = tradeMatcher.group(1);
				}
				
				// On the transfer-result page, the outBizNo digits are used as the trade number,
				// and the query page is loaded for the next completed event to verify.
				if(location.matches("^https://shenghuo\\.alipay\\.com/send/result\\.htm\\?outBizNo=([0-9]+)&sign=[0-9a-zA-Z]+$"))
				{// 转账完成后，跳转到交易详情页面进行验证
					Pattern tradeNoPattern = Pattern.compile("outBizNo=([0-9]+)");
					Matcher tradeNoMatcher = tradeNoPattern.matcher(location);
					if(tradeNoMatcher.find())
					{
						tradeNo = tradeNoMatcher.group(1);
						browser.setUrl("https://lab.alipay.com/consume/queryTradeDetail.htm?tradeNo=" + tradeNo);
					}
					else
					{
						MessageUtil.alert(getShell(), "充值失败", "请将您的付款记录截图，并发给管理员解决。");
						
					}
				}
				
				//交易详情页面
				if(location.equals("https://lab.alipay.com/consume/queryTradeDetail.htm?tradeNo=" + tradeNo))
				{
					// Asks the server for a recharge record with this order number; null means it
					// has not been credited yet, while an existing record leads to the reminder
					// alert below.
					TaskRechargeRecord trr = (TaskRechargeRecord)new SocketAccesser(SocketTransmitter.ACCOUNT_TASKRECHARGERECORD_GET).setAttribute(SocketTransmitter.ATTRNAME_ORDERNUMBER, tradeNo).getResult();
					if(trr == null)
					{
						String pageContent = browser.getText();
						// While the page still shows the awaiting-payment text, nothing happens
						// and the user can reload the page later.
						if(pageContent.indexOf("等待付款") == -1)
						{
							// The payee is accepted only if the page text contains
							// ConfigUtil.CASHACCOUNTDOMAIN.
							if(pageContent.indexOf(ConfigUtil.CASHACCOUNTDOMAIN) == -1)
							{// 收款人不是系统的收款账户
								MessageUtil.alert(getShell(), "充值失败", "当前收款人无效。如有疑问，请与管理员联系。");
							}
							else
							{
								// The bundled script is prefixed with return so that evaluate
								// hands back its value, expected to be the amount as a string;
								// null ends in the failure alert.
								String jsv = (String)browser.evaluate("return " + CommonUtil.readResourceFile("script.findrechargemoney.js"));
								if(jsv == null)
								{
									MessageUtil.alert(getShell(), "充值失败", "请将您的付款记录截图，并发给管理员解决。");
								}
								else
								{
									// The amount is parsed as a double and truncated by intValue:
									// "12.80" credits 12 while the message shows 12.8. Text that
									// is not a number throws NumberFormatException out of the
									// listener.
									Double money = new Double(jsv.trim());
									DataAccesser.rechargeAccountBalance(tradeNo, money.intValue());
									MessageUtil.alert(getShell(), "充值成功", "您的账户已经充入余额" + money + "元");
									// Closing after a successful credit stops later page loads
									// from running the credit path again.
									close();
								}
							}
						}
					}
					else
					{
						MessageUtil.alert(getShell(), "提醒", "此订单无效，或者已过期.");
					}			
				}
				
				//转账确认页面，可等待手机支付
				if(location.equals("https://shenghuo.alipay.com/send/confirm.htm"))
				{
					// Here the trade number is searched for in the page text, not in the URL.
					String pageContent = browser.getText();
					Pattern tradeNoPattern = Pattern.compile("tradeNo=([0-9]+)");
					Matcher tradeNoMatcher = tradeNoPattern.matcher(pageContent);
					if(tradeNoMatcher.find())
					{
						tradeNo = tradeNoMatcher.group(1);
						// OK loads the query page to verify the mobile payment; Cancel leaves the
						// user on the confirmation page to pay here.
						boolean success = MessageUtil.confirm(getShell(), "等待手机支付..", "使用手机支付完成后，请点击确认按钮。\r\n继续使用电脑支付，请取消。"); 
						if(success)
						{
							browser.setUrl("https://lab.alipay.com/consume/queryTradeDetail.htm?tradeNo=" + tradeNo);
						}
					}
					else
					{
						MessageUtil.alert(getShell(), "充值失败", "请将您的付款记录截图，并发给管理员解决。");
					}
				}
			}
		});
		return composite;
	}
	
	/**
	 * Kept across page loads: it is set from a URL, the result page or the confirmation page, and
	 * read when the query page finishes loading.
	 */
	private String tradeNo;
	/**
	 * Last http status text seen; stays null until the first link status appears.
	 */
	private String urlText;

	/**
	 * Configure the shell.
	 * 
	 * @param newShell
	 */
	@Override
	protected void configureShell(org.eclipse.swt.widgets.Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText("充值管理");
		// The icon is loaded from the classpath, relative to this class.
		newShell.setImage(SWTResourceManager.getImage(this.getClass(), "/checkin_24_b.png"));
	}

	/**
	 * Return the initial size of the window.
	 */
	@Override
	protected Point getInitialSize()
	{
		return new Point(1280, 800);
	}

}
