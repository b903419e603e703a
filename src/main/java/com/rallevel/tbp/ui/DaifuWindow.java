/*
 * Top-level browser window that loads a payment page for a TakerRequest and watches it until a
 * page reports an outcome. Links that would open a new window load in the same browser instead,
 * using the last http address seen in the status text. After each completed load the page text is
 * searched for two marker phrases; when either appears, a system message about the task goes to
 * the taker, the request is reported to the server with its order id, and the window alerts and
 * closes.
 */
package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.TaskMessage;
import com.rallevel.tbp.socket.SocketAccesser;
import com.rallevel.tbp.util.LoginInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.OpenWindowListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.browser.WindowEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

public class DaifuWindow extends ApplicationWindow {
	/**
	 * Replaced by the server's reply once the payment has been reported.
	 */
	private TakerRequest takerRequest;
	private String payurl;
	/**
	 * Last http address the browser showed as status text, such as a link under the pointer; null
	 * until one appears.
	 */
	private String urlText;
	/**
	 * Create the application window.
	 */
	public DaifuWindow(TakerRequest takerRequest, String payurl) {
		// No parent shell, so it opens as a top-level window.
		super(null);
		this.takerRequest = takerRequest;
		this.payurl = payurl;
	}

	/**
	 * Create contents of the application window.
	 */
	@Override
	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new FillLayout(SWT.HORIZONTAL));
		final Browser browser = new Browser(container, SWT.NONE);
		try {
			// payurl arrives URL-encoded and may contain HTML-escaped ampersands. For example,
			// "a%3D1&amp;b=2" loads as "a=1&b=2".
			browser.setUrl(URLDecoder.decode(payurl, "UTF-8").replaceAll("&amp;", "&"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		browser.addStatusTextListener(new StatusTextListener() {
			
			@Override
			public void changed(StatusTextEvent event) {
				// Only texts starting with "http" are kept, so other status messages never
				// overwrite the stored address.
				if(event.text.matches("http.*")){
					urlText = event.text;
				}
			}
		});
		browser.addOpenWindowListener(new OpenWindowListener() {
			
			@Override
			public void open(WindowEvent event) {
				// The same browser is handed back as the new window; with no stored address the
				// event is left unchanged.
				if(urlText!=null){
					//新窗口就在当前窗口中打开
					browser.setUrl(urlText);
					event.browser = browser;
				}
			}
		});
		browser.addProgressListener(new ProgressListener() {
			
			@Override
			public void completed(ProgressEvent event) {
				// Runs after every load, including pages reached through links, so the markers can
				// be found on any page of the flow.
				String pageContent = browser.getText();
				if(pageContent.indexOf("代付成功")!=-1 || pageContent.indexOf("不能代付")!=-1){
					// Sent with execute and no result read. The data string tags the message with
					// the request id, e.g. "takerRequest:42:important", and the delivery line
					// depends on ruleTakeDeliveryDays: 0 picks the immediate-receipt wording, any
					// other value the receipt-after-delivery wording.
					new SocketAccesser(SocketTransmitter.TASKMESSAGE_SEND)
			    	.setAttribute(SocketTransmitter.ATTRNAME_TITLE, "代付任务通知")
			    	.setAttribute(SocketTransmitter.ATTRNAME_CONTENT, new StringBuilder()
			    	.append("您接手的任务“")
			    	.append(takerRequest.task.title)
			    	.append("”，对方“")
			    	.append(LoginInfo.taskUser.account.nickname)
			    	.append("”已经完成代付。\r\n")
			    	.append("请注意：确认收货时，必须点击本软件“接手的任务”中的“完成任务”按钮执行，届时任务可自动完成。\r\n")
			    	.append("否则通过其它方式（如手机、浏览器）确认收货的，需要您主动与任务卖家联系，并告知卖家您的任务对应的淘宝订单号，由卖家替您确认完成任务。\r\n")
			    	.append("本次任务收货方式:")
			    	.append(takerRequest.task.ruleTakeDeliveryDays.intValue()==0?"立即收货":"快递签收后收货")
			    	.append("。")
			    	.toString())
			    	.setAttribute(SocketTransmitter.ATTRNAME_TYPE, TaskMessage.TYPE_SYSTEM)
			    	.setAttribute(SocketTransmitter.ATTRNAME_OBJECT,takerRequest.taker)
			    	.setAttribute(SocketTransmitter.ATTRNAME_DATA, "takerRequest:" + takerRequest.id+":important")
			    	.execute();

					// Reports the payment with the request's id and order id and keeps whatever
					// request the server returns.
					takerRequest = (TakerRequest)new SocketAccesser(SocketTransmitter.TAKERREQUEST_PAYORDER)
					.setAttribute(SocketTransmitter.ATTRNAME_ID, takerRequest.id)
					.setAttribute(SocketTransmitter.ATTRNAME_ORDERID, takerRequest.orderid)
					.getResult();
					// The alert blocks until dismissed; only then does the window close.
					MessageUtil.alert(getShell(), "提示", "已确认代付完成，点击确定关闭窗口。");
					close();
				}
			}
			
			@Override
			public void changed(ProgressEvent event) {
			}
		});
		return container;
	}

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			DaifuWindow window = new DaifuWindow(null, null);
			// Blocking makes open run the event loop until the window closes, so the display is
			// disposed only afterwards.
			window.setBlockOnOpen(true);
			window.open();
			Display.getCurrent().dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Configure the shell.
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("确认代付");
		// Icon loaded from the classpath root relative to this class.
		newShell.setImage(SWTResourceManager.getImage(this.getClass(),"/daifu_24.png"));
	}

	/**
	 * Return the initial size of the window.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(1280, 800);
	}

}
