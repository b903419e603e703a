package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.google.code.tbi.pojo.TaskMessage;
import com.rallevel.tbp.socket.SocketAccesser;
import com.rallevel.tbp.util.DataAccesser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.ProgressAdapter;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 执行任务：按顺序访问任务的步骤页面，最后一页生成进入商品页的链接；
 * 商品页上按规则进店浏览、停留后下单，订单生成后记录订单号。
 */
public class ExecuteTaskWindow extends ApplicationWindow {

	private TakerRequest takerRequest;
	private Task task;
	private List<String> stepPages = new ArrayList<String>();
	private String itemPage;
	private int step = 0;// 下一个要生成链接的步骤页
	private boolean inItem = false;// 已经进入商品页
	private int viewedPages = 0;// 进店后浏览的页面数
	private long stayUntil = 0;// 商品页需停留到此时间
	private String itemLocation;
	private boolean ordered = false;
	private Label info;
	private Browser browser;

	public ExecuteTaskWindow(TakerRequest takerRequest) {
		super(null);
		this.takerRequest = takerRequest;
		this.task = takerRequest.task;
		for (String page : new String[] { task.ruleStepPage_1, task.ruleStepPage_2, task.ruleStepPage_3,
				task.ruleStepPage_4, task.ruleStepPage_5 }) {
			if (page != null && !page.isEmpty()) {
				stepPages.add(page);
			}
		}
		itemPage = "http://item.taobao.com/item.htm?id=" + task.itemid;
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));

		info = new Label(container, SWT.WRAP);
		info.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		browser = new Browser(container, SWT.NONE);
		browser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		browser.addProgressListener(new ProgressAdapter() {
			@Override
			public void completed(ProgressEvent event) {
				if (inItem || step >= stepPages.size()) {
					return;
				}
				// 在步骤页顶部生成下一页的链接，最后一页链接到任务商品页
				boolean last = step == stepPages.size() - 1;
				String next = last ? itemPage : stepPages.get(step + 1);
				browser.execute("document.body.insertAdjacentHTML('afterbegin', '<a id=\"ks_next\" href=\"" + next
						+ "\" style=\"font-size:20px;color:red\">" + (last ? "进入任务商品页面" : "进入下一个页面") + "</a>');");
				step++;
				info.setText(new StringBuilder("第").append(step).append("/").append(stepPages.size())
						.append("步：请浏览本页，然后点击页面顶部的链接").toString());
			}
		});

		browser.addLocationListener(new LocationListener() {
			@Override
			public void changing(LocationEvent event) {
				// 商品页停留时间未到，不允许离开商品页
				if (inItem && event.top && !event.location.equals(itemLocation)
						&& System.currentTimeMillis() < stayUntil && browser.getUrl().equals(itemLocation)) {
					event.doit = false;
					MessageUtil.alert(getShell(), "提醒", "请在商品页面继续停留"
							+ ((stayUntil - System.currentTimeMillis()) / 1000 + 1) + "秒。");
				}
			}

			@Override
			public void changed(LocationEvent event) {
				if (!event.top || ordered) {
					return;
				}
				String location = event.location;
				Matcher m = Pattern.compile("bizOrderId=([0-9]+)").matcher(location);
				if (inItem && m.find()) {
					orderCreated(m.group(1));
					return;
				}
				if (location.matches("^.*item\\.htm\\?(.*&)?id=" + task.itemid + "(&.*)?$")) {
					itemLocation = location;
					if (!inItem) {
						inItem = true;
						if (task.ruleNeedWangwang) {
							MessageUtil.alert(getShell(), "提醒", "本任务要求下单前与卖家旺旺对话，请先联系卖家。");
						}
					}
					stayUntil = System.currentTimeMillis()
							+ new Random().nextInt(task.ruleTaskPagePageTimeSeconds.intValue() + 1) * 1000L;
				} else if (inItem) {
					viewedPages++;
				}
				if (inItem) {
					int left = task.ruleShopViewPage.intValue() - viewedPages;
					info.setText(left > 0 ? "请进店随机浏览" + left + "个页面，再回到商品页面下单。" : "请在商品页面下单。");
				}
			}
		});

		if (stepPages.isEmpty()) {
			browser.setUrl(itemPage);
		} else {
			browser.setUrl(stepPages.get(0));
		}
		return container;
	}

	/**
	 * 订单已生成：记录订单号；代付任务把代付链接发给发布者，由发布者代付
	 */
	private void orderCreated(final String orderid) {
		takerRequest.orderid = orderid;
		new SocketAccesser(SocketTransmitter.TAKERREQUEST_SAVE).setAttribute(SocketTransmitter.ATTRNAME_OBJECT, takerRequest).getResult();
		if (task.repaymentType.intValue() != 2) {
			ordered = true;
			takerRequest = DataAccesser.updateTakerRequestFlowStep(takerRequest.id, TakerRequest.STEP_ORDER_COMP);
			MessageUtil.alert(getShell(), "提醒", "下单成功！订单号：" + orderid + "\r\n请付款，付款后等待收货完成任务。");
			close();
			return;
		}
		info.setText("订单号：" + orderid + "，请在支付宝付款页面选择找人代付。");
		browser.addLocationListener(new LocationListener() {
			@Override
			public void changing(LocationEvent event) {
			}

			@Override
			public void changed(LocationEvent event) {
				if (ordered || !event.top || !event.location.matches("^https://[^/]*alipay\\.com/.*$")) {
					return;
				}
				ordered = true;
				try {
					new SocketAccesser(SocketTransmitter.TASKMESSAGE_SEND)
					.setAttribute(SocketTransmitter.ATTRNAME_TITLE, "代付请求")
					.setAttribute(SocketTransmitter.ATTRNAME_CONTENT, new StringBuilder()
					.append("您发布的任务“").append(task.title).append("”，接手人“")
					.append(takerRequest.taker.account.nickname).append("”已经下单（订单号：")
					.append(orderid).append("），请点击此消息为其代付。").toString())
					.setAttribute(SocketTransmitter.ATTRNAME_TYPE, TaskMessage.TYPE_TASK)
					.setAttribute(SocketTransmitter.ATTRNAME_OBJECT, task.publisher)
					.setAttribute(SocketTransmitter.ATTRNAME_DATA, "daifu:" + takerRequest.id + ":"
							+ URLEncoder.encode(event.location, "UTF-8") + ":important")
					.execute();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				MessageUtil.alert(getShell(), "提醒", "代付请求已经发送给任务发布者，对方代付后您会收到通知。");
				close();
			}
		});
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("执行任务：" + task.title);
		newShell.setImage(SWTResourceManager.getImage(this.getClass(), "/logo_24.png"));
	}

	@Override
	protected Point getInitialSize() {
		return new Point(1280, 800);
	}
}
