/*
 * Builds an SWT Forms card that shows one task, then fills it from a Task object. The constructor
 * lays out every widget with placeholder text: the form head holds the title, and the body holds a
 * six-column grid of caption and value cells. initData must be called afterwards on the UI thread
 * to overwrite those values, load star and payment images and wire the publisher button. The
 * FormToolkit creates and paints most widgets and lives exactly as long as the card.
 */
package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.Task;
import com.rallevel.tbp.util.ConfigUtil;
import com.rallevel.tbp.util.LabelMapping;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Composite holding one task card; widgets are created once in the constructor and only their
 * contents change in initData.
 */
public class TaskCard extends Composite {

	/**
	 * Created during field initialisation, before the constructor body runs, so every widget below
	 * can already use it. It is bound to the default Display and disposed with the card.
	 */
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	private Action action_4;
	/**
	 * Value cells created with placeholder text and overwritten by initData; each sits in the grid
	 * cell right after its caption label.
	 */
	private Label sellerCredit;
	private CLabel repaymentType;
	private Label autoTake;
	private Label orderAmount;
	private Label deliverySign;
	private Label maxTaker;
	private Label ruleTakeDeliveryDays;
	private Label shopType;
	private Label commission;
	private Label ruleAutoStatement;
	private Label ruleEvaluateMust;
	private Label title;
	private Button publisher;

	public TaskCard(final Composite parent, int style) {
		super(parent, style);
		// Ties the toolkit's lifetime to the card so the resources it allocated are released when
		// the card is disposed.
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				formToolkit.dispose();
			}
		});
		createActions();
		setLayout(new FillLayout(SWT.HORIZONTAL));
		// Initial size only; a parent layout can still resize the card.
		setSize(800, 600);

		final Form frmNewForm = formToolkit.createForm(this);
		frmNewForm.getHead().setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		frmNewForm.getHead().setFont(SWTResourceManager.getFont("微软雅黑", 10, SWT.BOLD));
		
		// The head client sits under the form title and holds only the task title label, whose
		// bottom offset of -10 leaves a gap before the body.
		Composite composite = formToolkit.createComposite(frmNewForm.getHead(), SWT.NONE);
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		frmNewForm.setHeadClient(composite);
		formToolkit.paintBordersFor(composite);
		composite.setLayout(new FormLayout());
		
		title = formToolkit.createLabel(composite, "", SWT.NONE);
		FormData fd_title = new FormData();
		fd_title.right = new FormAttachment(100);
		fd_title.top = new FormAttachment(0);
		fd_title.left = new FormAttachment(0);
		fd_title.bottom = new FormAttachment(100,-10);
		title.setLayoutData(fd_title);
		title.setToolTipText("接手需要审核");
		title.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
		formToolkit.paintBordersFor(frmNewForm);
		frmNewForm.setText("任务卡片");
		// The body uses a FormLayout, and the grid is attached to the top, left and right edges
		// only, so its height follows its content.
		frmNewForm.getBody().setLayout(new FormLayout());

		Composite composite_1 = formToolkit.createComposite(frmNewForm.getBody(), SWT.NONE);

		TableWrapLayout twl_composite_1 = new TableWrapLayout();
		twl_composite_1.bottomMargin = 10;
		twl_composite_1.horizontalSpacing = 0;
		twl_composite_1.leftMargin = 12;
		twl_composite_1.verticalSpacing = 12;
		// Six columns hold three caption/value pairs per row, placed in creation order, so adding
		// or removing any widget below shifts every later cell.
		twl_composite_1.numColumns = 6;
		composite_1.setLayout(twl_composite_1);
		FormData fd_composite_1 = new FormData();
		fd_composite_1.right = new FormAttachment(100);
		fd_composite_1.top = new FormAttachment(0);
		fd_composite_1.left = new FormAttachment(0);
		composite_1.setLayoutData(fd_composite_1);
		formToolkit.paintBordersFor(composite_1);
		
				Label lblNewLabel = formToolkit.createLabel(composite_1, "发布卖家：", SWT.NONE);
				TableWrapData twd_lblNewLabel = new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 1);
				twd_lblNewLabel.valign = TableWrapData.TOP;
				lblNewLabel.setLayoutData(twd_lblNewLabel);
				
						// A flat button rather than a label so initData can make it clickable; the
						// bundled icon is shown until a remote image replaces it.
						publisher = new Button(composite_1, SWT.FLAT);
						publisher.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
						publisher.setImage(SWTResourceManager.getImage(getClass(), "/qq_online_16.png"));
						formToolkit.adapt(publisher, true, true);
						publisher.setText("卖家");
		
				Label label_9 = formToolkit.createLabel(composite_1, "卖家信誉：", SWT.NONE);
				TableWrapData twd_label_9 = new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 1);
				twd_label_9.valign = TableWrapData.TOP;
				twd_label_9.indent = 30;
				label_9.setLayoutData(twd_label_9);
				
						sellerCredit = formToolkit.createLabel(composite_1, "New Label", SWT.NONE);
						TableWrapData twd_sellerCredit = new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 1);
						twd_sellerCredit.valign = TableWrapData.TOP;
						sellerCredit.setLayoutData(twd_sellerCredit);
						sellerCredit.setImage(SWTResourceManager.getImage(getClass(), "/star_4_16.png"));
				
						Label lblNewLabel_12 = new Label(composite_1, SWT.NONE);
						TableWrapData twd_lblNewLabel_12 = new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 1);
						twd_lblNewLabel_12.indent = 30;
						twd_lblNewLabel_12.valign = TableWrapData.TOP;
						lblNewLabel_12.setLayoutData(twd_lblNewLabel_12);
						formToolkit.adapt(lblNewLabel_12, true, true);
						lblNewLabel_12.setText("付款类型：");
						
								repaymentType = new CLabel(composite_1, SWT.NONE);
								TableWrapData twd_repaymentType = new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 1);
								twd_repaymentType.valign = TableWrapData.TOP;
								repaymentType.setLayoutData(twd_repaymentType);
								repaymentType.setImage(SWTResourceManager.getImage(getClass(), "/yajin_16.png"));
								formToolkit.adapt(repaymentType);
								formToolkit.paintBordersFor(repaymentType);
								repaymentType.setText("押款");
				
						formToolkit.createLabel(composite_1, "接单审核：", SWT.NONE);
						
								// Wraps autoTake in its own FormLayout composite so it still fills
								// exactly one grid cell.
								Composite composite_2 = new Composite(composite_1, SWT.NONE);
								formToolkit.adapt(composite_2);
								formToolkit.paintBordersFor(composite_2);
								composite_2.setLayout(new FormLayout());
										
												autoTake = new Label(composite_2, SWT.NONE);
												FormData fd_autoTake = new FormData();
												fd_autoTake.top = new FormAttachment(0);
												fd_autoTake.left = new FormAttachment(0);
												autoTake.setLayoutData(fd_autoTake);
												formToolkit.adapt(autoTake, true, true);
												autoTake.setText("");
				
						Label label_10 = formToolkit.createLabel(composite_1, "订单金额：", SWT.NONE);
						TableWrapData twd_label_10 = new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 1);
						twd_label_10.align = TableWrapData.RIGHT;
						label_10.setLayoutData(twd_label_10);
						
								// The currency placeholders here and below are replaced by
								// initData.
								orderAmount = formToolkit.createLabel(composite_1, "￥000", SWT.NONE);
				
						Label label_16 = new Label(composite_1, SWT.NONE);
						TableWrapData twd_label_16 = new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 1);
						twd_label_16.align = TableWrapData.RIGHT;
						label_16.setLayoutData(twd_label_16);
						formToolkit.adapt(label_16, true, true);
						label_16.setText("任务币奖励：");
						
								deliverySign = new Label(composite_1, SWT.NONE);
								formToolkit.adapt(deliverySign, true, true);
								deliverySign.setText("");
				
						formToolkit.createLabel(composite_1, "任务名额：", SWT.NONE);
				
						maxTaker = formToolkit.createLabel(composite_1, "0人", SWT.NONE);
				
						Label label_12 = formToolkit.createLabel(composite_1, "确认收货：", SWT.NONE);
						TableWrapData twd_label_12 = new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 1);
						twd_label_12.align = TableWrapData.RIGHT;
						label_12.setLayoutData(twd_label_12);
						
								ruleTakeDeliveryDays = formToolkit.createLabel(composite_1, "立即收货", SWT.NONE);
				
						Label label_19 = new Label(composite_1, SWT.NONE);
						TableWrapData twd_label_19 = new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 1);
						twd_label_19.align = TableWrapData.RIGHT;
						label_19.setLayoutData(twd_label_19);
						formToolkit.adapt(label_19, true, true);
						label_19.setText("店铺类型：");
						
								shopType = new Label(composite_1, SWT.NONE);
								formToolkit.adapt(shopType, true, true);
								shopType.setText("天猫");
				
						formToolkit.createLabel(composite_1, "任务佣金：", SWT.NONE);
				
						commission = formToolkit.createLabel(composite_1, "￥0元", SWT.NONE);
						
						Label label_6 = formToolkit.createLabel(composite_1, "自动结单：", SWT.NONE);
						TableWrapData twd_label_6 = new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 1);
						twd_label_6.align = TableWrapData.RIGHT;
						label_6.setLayoutData(twd_label_6);
						
						ruleAutoStatement = formToolkit.createLabel(composite_1, "否", SWT.NONE);
						TableWrapData twd_ruleAutoStatement = new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 1);
						twd_ruleAutoStatement.valign = TableWrapData.TOP;
						ruleAutoStatement.setLayoutData(twd_ruleAutoStatement);
						
						Label label_21 = new Label(composite_1, SWT.NONE);
						TableWrapData twd_label_21 = new TableWrapData(TableWrapData.LEFT, TableWrapData.FILL, 1, 1);
						twd_label_21.align = TableWrapData.RIGHT;
						label_21.setLayoutData(twd_label_21);
						formToolkit.adapt(label_21, true, true);
						label_21.setText("文字评价：");
						
								ruleEvaluateMust = new Label(composite_1, SWT.NONE);
								formToolkit.adapt(ruleEvaluateMust, true, true);
								ruleEvaluateMust.setText("可选");
	}

	/**
	 * Expects task, task.publisher and task.publisher.account to be non-null, since their fields
	 * are read directly. Each call adds another dispose listener and selection listener to the
	 * publisher button.
	 */
	public void initData(final Task task) {
		commission.setText("￥" + task.commission);
		deliverySign.setText(LabelMapping.getBooleanLabel(task.ruleTakeDeliveryDays == 1));
		maxTaker.setText(task.maxTaker + "人");
		orderAmount.setText("￥" + task.orderAmount);
		publisher.setText(task.publisher.account.nickname);
		
		// Reads the status image over the network on the calling thread, so the UI waits until the
		// stream is read. try-with-resources closes the stream. On an IOException the stack trace
		// is printed and the button keeps its bundled icon.
		try (InputStream in = new URL("http://wpa.qq.com/pa?p=2:"+task.publisher.qq+":52").openStream()) {
			// This image is created directly rather than through SWTResourceManager, so it is
			// disposed together with the button below.
			final Image image = new Image(getDisplay(), in);
			publisher.setImage(image);
			publisher.addDisposeListener(new DisposeListener() {
				public void widgetDisposed(DisposeEvent e) {
					image.dispose();
				}
			});
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// A click builds a message URI from the URL-encoded qq value and the application name,
		// then passes it to the Windows rundll32 FileProtocolHandler, which opens it with the
		// handler registered for that scheme. Failures are only printed.
		publisher.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Passing an argument array keeps the built URI as a single argument, so
					// characters such as & are not split by a shell.
					Runtime.getRuntime().exec(new String[] {
					"rundll32",
					"url.dll,FileProtocolHandler",
					new StringBuilder()
					.append("tencent://message/?uin=")
					.append(URLEncoder.encode(String.valueOf(task.publisher.qq), "UTF-8"))
					.append("&Site=")
					.append(ConfigUtil.APPLICATION_NAME)
					.append("&Menu=yes").toString() });
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});
		// The image path comes from LabelMapping and is loaded through the SWTResourceManager
		// cache, so the same path yields a shared image.
		repaymentType.setImage(SWTResourceManager.getImage(getClass(), LabelMapping.getRepaymentTypeImage(task.repaymentType)));
		repaymentType.setText(LabelMapping.getRepaymentType(task.repaymentType));
		ruleAutoStatement.setText(LabelMapping.getBooleanLabel(task.ruleAutoStatement));
		ruleEvaluateMust.setText(LabelMapping.getBooleanLabel(task.ruleTextComment));
		// Only 0 and 1 are mapped; any other value leaves the text as it was, which on the first
		// call is the placeholder.
		if (task.ruleTakeDeliveryDays == 0) {
			ruleTakeDeliveryDays.setText("立即收货");
		}else if (task.ruleTakeDeliveryDays == 1) {
			ruleTakeDeliveryDays.setText("快递签收");
		}
		// true or null means takers are reviewed manually; false means they are accepted automatically.
		autoTake.setText(task.ruleTakerVerifyMust == null || task.ruleTakerVerifyMust ? "人工":"自动");
		sellerCredit.setImage(SWTResourceManager.getImage(getClass(), "/star_4_16.png"));
		shopType.setText(LabelMapping.getShopType(task.shopType));
		title.setText(task.title);
		// This replaces the text set on deliverySign above, so the cell finally shows the maximum
		// reward followed by TB.
		deliverySign.setText(task.getMaxReward()+"TB");
		
		// average seller rating, 5 stars when no rating is known
		int scroe = 5;
		
		// Checking for null and zero avoids both an unboxing NullPointerException and a division
		// by zero; without data the default of 5 stands.
		if (task.publisher.publisherScore != null && task.publisher.publisherScoretimes != null
				&& task.publisher.publisherScoretimes != 0) {
			// Integer division truncates, so a score total of 23 over 5 ratings gives 4 and loads
			// "/star_4_16.png". A star image must exist for every possible result.
			scroe = task.publisher.publisherScore/task.publisher.publisherScoretimes;
		}
		
		// The file name comes from the score, for example 5 gives "/star_5_16.png"; a score of 0
		// or above 5 needs a matching resource too.
		sellerCredit.setImage(SWTResourceManager.getImage(getClass(), "/star_"+scroe+"_16.png"));
	}
	
	
	/**
	 * Create the actions.
	 */
	private void createActions() {
		action_4 = new Action("\u5206\u4EAB\u7ED9\u597D\u53CB") {
		};
		// The leading slash resolves the path from the classpath root rather than this class's
		// package.
		action_4.setImageDescriptor(ResourceManager.getImageDescriptor(getClass(), "/users_16.png"));
	}
}
