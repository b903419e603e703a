/*
 * Builds a five-section settings form for a task's rules: taker limits, ordering flow, logistics,
 * deal requirements and closing. The sections are stacked in an SWT ExpandBar that fills this
 * composite. Every control is created in the constructor. The adjustable rule controls are public
 * fields that callers read or set directly; separators, captions, Helper icons and the disabled
 * controls stay local. Each Scale has a companion label that is filled from the scale's selection
 * at construction and rewritten by a selection listener. initData forwards a Task only to the
 * embedded TaskStepBuilder.
 */
package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.Task;

import java.io.Serializable;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class TaskRule extends Composite implements Serializable {

	
	private static final long	serialVersionUID		= -4809161961323060856L;
	
	/**
	 * The public controls below are the only handles callers get. A caller reads a rule straight
	 * from the widget, for example ruleTakerLevel.getSelection() or
	 * ruleDistrict.getSelectionIndex(), so renaming or retyping a field breaks those callers.
	 */
	public Text					text;
	public Scale				ruleTakerLevel;
	public Scale				ruleTaskOfDaysInGlobal;
	public Scale				ruleTaskOfDaysInShop;
	public Combo				ruleDistrict;
	public Button				ruleTakerVerifyMust;
	public Spinner				ruleTaskPagePageTimeSeconds;
	public Button				ruleNeedWangwang;
	public Combo				ruleTakeDeliveryDays;
	public Button				ruleAutoStatement;
	public Button				ruleEvaluateMust;
	public Button				ruleFavoriteItemMust;
	public Button				ruleFavoriteShopMust;
	public Label				ruleTakerLevel_label;
	public Label				ruleTaskOfDaysInGlobal_label;
	public Label				ruleTaskOfDaysInShop_label;
	/**
	 * Built inside the ordering-flow section. It is the only child that initData passes a Task to;
	 * every other control keeps the defaults set in the constructor.
	 */
	public TaskStepBuilder		taskStepBuilder;


	/**
	 * Create the composite.
	 */
	public TaskRule(Composite parent, int style) {
		super(parent, style);
		setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		setLayout(new FillLayout(SWT.HORIZONTAL));
		// FillLayout gives the ExpandBar the whole area of this composite, so the composite's size
		// decides how much of the five sections is visible at once.
		ExpandBar expandBar = new ExpandBar(this, SWT.NONE);
		expandBar.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 10, SWT.NORMAL));
		expandBar.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		// The bar lists items in creation order, so the numbered captions appear 1 to 5 even
		// though this first item only gets its content further down.
		ExpandItem xpndtmNewExpanditem = new ExpandItem(expandBar, SWT.NONE);
		xpndtmNewExpanditem.setExpanded(true);
		xpndtmNewExpanditem.setText("1、接单限制");

		ExpandItem xpndtmNewExpanditem_2 = new ExpandItem(expandBar, SWT.NONE);
		xpndtmNewExpanditem_2.setExpanded(true);
		xpndtmNewExpanditem_2.setText("2、下单流程");

		Composite composite_1 = new Composite(expandBar, SWT.NONE);
		composite_1.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLACK));
		composite_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		xpndtmNewExpanditem_2.setControl(composite_1);
		// An ExpandItem does not size itself from its control, so each section's height is fixed
		// by hand. Content taller than this is clipped, so raise the value when adding rows here.
		xpndtmNewExpanditem_2.setHeight(250);
		composite_1.setLayout(new FormLayout());

		taskStepBuilder = new TaskStepBuilder(composite_1, SWT.NONE);
		// The constructor limits the step builder's viewPage to a maximum of 3 as soon as the
		// builder exists, before any task data is loaded.
		taskStepBuilder.viewPage.setMaximum(3);
		// Only top, left and right are attached, so the step builder keeps its preferred height.
		// The separator and every row under it are positioned relative to its bottom edge.
		FormData fd_taskStepBuilder = new FormData();
		fd_taskStepBuilder.top = new FormAttachment(0, 5);
		fd_taskStepBuilder.left = new FormAttachment(0, 5);
		fd_taskStepBuilder.right = new FormAttachment(100, -5);
		taskStepBuilder.setLayoutData(fd_taskStepBuilder);

		Label label_29 = new Label(composite_1, SWT.HORIZONTAL | SWT.SEPARATOR | SWT.SHADOW_IN);
		FormData fd_label_29 = new FormData();
		fd_label_29.top = new FormAttachment(taskStepBuilder, 10);
		fd_label_29.left = new FormAttachment(0, 5);
		fd_label_29.right = new FormAttachment(100, -5);
		label_29.setLayoutData(fd_label_29);

		Label label_30 = new Label(composite_1, SWT.NONE);
		label_30.setText("下单页面");
		label_30.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_label_30 = new FormData();
		fd_label_30.left = new FormAttachment(0, 10);
		// Each row hangs off the control above it rather than off fixed coordinates. If the step
		// builder grows, this caption and everything attached to it move down together.
		fd_label_30.top = new FormAttachment(label_29, 21);
		label_30.setLayoutData(fd_label_30);

		Label label_31 = new Label(composite_1, SWT.NONE);
		label_31.setText("页面停留时间,随机最大");
		label_31.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_label_31 = new FormData();
		// Attaching to the caption's top with offset 0 keeps this text on the same baseline row.
		// The left attachment places it 10 pixels to the right of the caption.
		fd_label_31.top = new FormAttachment(label_30, 0, SWT.TOP);
		fd_label_31.left = new FormAttachment(label_30, 10);
		label_31.setLayoutData(fd_label_31);

		// Dwell-time bound in seconds, limited to 10 through 60 and starting at 30. The arrows
		// step by 10, so the values reachable by arrow alone are 10, 20, 30, 40, 50 and 60.
		ruleTaskPagePageTimeSeconds = new Spinner(composite_1, SWT.BORDER);
		ruleTaskPagePageTimeSeconds.setMaximum(60);
		ruleTaskPagePageTimeSeconds.setMinimum(10);
		ruleTaskPagePageTimeSeconds.setSelection(30);
		ruleTaskPagePageTimeSeconds.setIncrement(10);
		FormData fd_ruleTaskPagePageTimeSeconds = new FormData();
		// The -2 offset lifts the spinner, whose border makes it taller than the label, so that
		// its text lines up with the caption.
		fd_ruleTaskPagePageTimeSeconds.top = new FormAttachment(label_31, -2, SWT.TOP);
		fd_ruleTaskPagePageTimeSeconds.left = new FormAttachment(label_31, 6);
		ruleTaskPagePageTimeSeconds.setLayoutData(fd_ruleTaskPagePageTimeSeconds);

		Label label_32 = new Label(composite_1, SWT.NONE);
		label_32.setText("秒");
		label_32.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_label_32 = new FormData();
		fd_label_32.top = new FormAttachment(label_31, 0, SWT.TOP);
		fd_label_32.left = new FormAttachment(ruleTaskPagePageTimeSeconds, 6);
		label_32.setLayoutData(fd_label_32);

		ruleNeedWangwang = new Button(composite_1, SWT.CHECK);
		ruleNeedWangwang.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_ruleNeedWangwang = new FormData();
		fd_ruleNeedWangwang.top = new FormAttachment(label_30, 0, SWT.TOP);
		fd_ruleNeedWangwang.left = new FormAttachment(label_32, 15);
		ruleNeedWangwang.setLayoutData(fd_ruleNeedWangwang);
		// The coin cost is concatenated in once, at construction. A widget built earlier keeps the
		// old number in its text if Task.TASKMONEY_WANGWANG changes later.
		ruleNeedWangwang.setText("强制旺旺对话(需要" + Task.TASKMONEY_WANGWANG + "任务币)");

		Helper helper_1 = new Helper(composite_1, SWT.NONE);
		helper_1.setToolTipText("强制刷客在详情页打开旺旺进行咨询对话。");
		helper_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_helper_1 = new FormData();
		// The Helper sits directly to the right of the checkbox, 2 pixels lower. It carries its
		// explanation only as a tooltip.
		fd_helper_1.top = new FormAttachment(ruleNeedWangwang, 2, SWT.TOP);
		fd_helper_1.left = new FormAttachment(ruleNeedWangwang, 0);
		helper_1.setLayoutData(fd_helper_1);

		ExpandItem xpndtmNewExpanditem_1 = new ExpandItem(expandBar, SWT.NONE);
		xpndtmNewExpanditem_1.setExpanded(true);
		xpndtmNewExpanditem_1.setText("3、物流过程");

		Composite composite_4 = new Composite(expandBar, SWT.NONE);
		composite_4.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		xpndtmNewExpanditem_1.setControl(composite_4);
		composite_4.setLayout(new FormLayout());

		Label label_33 = new Label(composite_4, SWT.NONE);
		label_33.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_label_33 = new FormData();
		fd_label_33.top = new FormAttachment(0, 20);
		fd_label_33.left = new FormAttachment(0, 10);
		label_33.setLayoutData(fd_label_33);
		label_33.setText("收货地址");

		// This combo is disabled, stuck on index 0 and not kept in a field. Callers cannot read or
		// change it; it only shows the address option.
		Combo combo_5 = new Combo(composite_4, SWT.NONE);
		combo_5.setEnabled(false);
		combo_5.setItems(new String[] { "不限", "指定的收货地址（请填写）" });
		FormData fd_combo_5 = new FormData();
		fd_combo_5.right = new FormAttachment(100, -10);
		fd_combo_5.top = new FormAttachment(label_33, -3, SWT.TOP);
		fd_combo_5.left = new FormAttachment(label_33, 6);
		combo_5.setLayoutData(fd_combo_5);
		combo_5.select(0);

		Label label_34 = new Label(composite_4, SWT.NONE);
		label_34.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_label_34 = new FormData();
		fd_label_34.top = new FormAttachment(combo_5, 20);
		fd_label_34.left = new FormAttachment(label_33, 0, SWT.LEFT);
		label_34.setLayoutData(fd_label_34);
		label_34.setText("确认收货");

		// READ_ONLY restricts the value to one of the two listed entries. Index 0 is immediate
		// receipt and index 1 is receipt after courier sign-off, whose label includes the
		// Task.TASKMONEY_DELIVERY cost.
		ruleTakeDeliveryDays = new Combo(composite_4, SWT.READ_ONLY);
		ruleTakeDeliveryDays.setItems(new String[] { "立即收货", "快递签收后(需要支付" + Task.TASKMONEY_DELIVERY + "任务币)" });
		FormData fd_ruleTakeDeliveryDays = new FormData();
		fd_ruleTakeDeliveryDays.top = new FormAttachment(label_34, -4, SWT.TOP);
		// Left-aligned with the address combo above, so both value columns start at the same x
		// position.
		fd_ruleTakeDeliveryDays.left = new FormAttachment(combo_5, 0, SWT.LEFT);
		ruleTakeDeliveryDays.setLayoutData(fd_ruleTakeDeliveryDays);
		ruleTakeDeliveryDays.select(0);

		Helper helper_3 = new Helper(composite_4, SWT.NONE);
		helper_3.setToolTipText("立即收货：适用于虚拟商品交易，实物商品不建议使用。\r\n快递签收后：要求刷客在签收快递后，才可确认收货。");
		helper_3.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_helper_3 = new FormData();
		fd_helper_3.top = new FormAttachment(label_34, 3, SWT.TOP);
		fd_helper_3.left = new FormAttachment(ruleTakeDeliveryDays, 6);
		helper_3.setLayoutData(fd_helper_3);
		// The logistics section holds two rows, so 110 pixels is its whole fixed height.
		xpndtmNewExpanditem_1.setHeight(110);

		Composite composite = new Composite(expandBar, SWT.NONE);
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// The content for section 1 is attached here, after sections 2 and 3 were built. Its
		// on-screen position still follows the creation order of xpndtmNewExpanditem.
		xpndtmNewExpanditem.setControl(composite);
		xpndtmNewExpanditem.setHeight(280);
		composite.setSize(800, 600);
		composite.setLayout(new FormLayout());

		Label label = new Label(composite, SWT.NONE);
		label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(0, 25);
		fd_label.left = new FormAttachment(0, 10);
		label.setLayoutData(fd_label);
		label.setText("刷客级别");

		// Scale's minimum stays at its default of 0 and the maximum becomes 5, so the star level
		// runs 0 to 5 and starts at 0.
		ruleTakerLevel = new Scale(composite, SWT.NONE);
		ruleTakerLevel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_ruleTakerLevel = new FormData();
		// The -15 offset raises the scale above the caption's top, roughly centring the taller
		// scale on the text row.
		fd_ruleTakerLevel.top = new FormAttachment(label, -15, SWT.TOP);
		fd_ruleTakerLevel.left = new FormAttachment(label, 10);
		ruleTakerLevel.setLayoutData(fd_ruleTakerLevel);
		// With page increment 1, page clicks on the track move one star instead of a large step
		// across the 0 to 5 range.
		ruleTakerLevel.setPageIncrement(1);
		ruleTakerLevel.setMaximum(5);

		ruleTakerLevel_label = new Label(composite, SWT.NONE);
		ruleTakerLevel_label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_ruleTakerLevel_label = new FormData();
		fd_ruleTakerLevel_label.top = new FormAttachment(label, 0, SWT.TOP);
		fd_ruleTakerLevel_label.left = new FormAttachment(ruleTakerLevel, 10);
		ruleTakerLevel_label.setLayoutData(fd_ruleTakerLevel_label);
		// This seeds the label from the scale's starting value, so it reads "0星以上(含)" before any
		// user input.
		ruleTakerLevel_label.setText(ruleTakerLevel.getSelection() + "星以上(含)");

		// The listener runs only on user changes, because SWT's setSelection does not fire
		// selection events. A caller that sets ruleTakerLevel in code must rewrite
		// ruleTakerLevel_label too. Example: dragging to 3 makes the label "3星以上(含)".
		ruleTakerLevel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ruleTakerLevel_label.setText(ruleTakerLevel.getSelection() + "星以上(含)");
			}
		});

		Helper lblNewLabel_3 = new Helper(composite, SWT.NONE);
		lblNewLabel_3.setToolTipText("只有符合所选等级要求的刷客，才能看到此任务。");
		FormData fd_lblNewLabel_3 = new FormData();
		fd_lblNewLabel_3.top = new FormAttachment(ruleTakerLevel_label, 2, SWT.TOP);
		fd_lblNewLabel_3.left = new FormAttachment(ruleTakerLevel_label, 6);
		lblNewLabel_3.setLayoutData(fd_lblNewLabel_3);

		Label label_3 = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR | SWT.SHADOW_IN);
		FormData fd_label_3 = new FormData();
		fd_label_3.top = new FormAttachment(label, 20);
		fd_label_3.right = new FormAttachment(100, -5);
		fd_label_3.left = new FormAttachment(0, 5);
		label_3.setLayoutData(fd_label_3);

		Label label_2 = new Label(composite, SWT.NONE);
		label_2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_label_2 = new FormData();
		fd_label_2.left = new FormAttachment(label, 0, SWT.LEFT);
		fd_label_2.top = new FormAttachment(label_3, 20);
		label_2.setLayoutData(fd_label_2);
		label_2.setText("接单频率");

		// Site-wide daily limit, ranging from 1 to 200 and starting at 100. The maximum is set
		// before the minimum, but the order does not matter here: the default maximum is already
		// above 1.
		ruleTaskOfDaysInGlobal = new Scale(composite, SWT.NONE);
		ruleTaskOfDaysInGlobal.setIncrement(10);
		ruleTaskOfDaysInGlobal.setMaximum(200);
		ruleTaskOfDaysInGlobal.setMinimum(1);
		ruleTaskOfDaysInGlobal.setSelection(100);
		ruleTaskOfDaysInGlobal.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_ruleTaskOfDaysInGlobal = new FormData();
		fd_ruleTaskOfDaysInGlobal.top = new FormAttachment(label_2, -15, SWT.TOP);
		fd_ruleTaskOfDaysInGlobal.left = new FormAttachment(label_2, 10);
		ruleTaskOfDaysInGlobal.setLayoutData(fd_ruleTaskOfDaysInGlobal);

		ruleTaskOfDaysInGlobal_label = new Label(composite, SWT.NONE);
		ruleTaskOfDaysInGlobal_label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_ruleTaskOfDaysInGlobal_label = new FormData();
		fd_ruleTaskOfDaysInGlobal_label.left = new FormAttachment(ruleTaskOfDaysInGlobal, 10);
		fd_ruleTaskOfDaysInGlobal_label.top = new FormAttachment(label_2, 0, SWT.TOP);
		// The fixed 70-pixel width keeps label_5 from shifting as the text changes length, for
		// example from "1单以内" to "200单以内". The shop label below copies both edges of this label.
		fd_ruleTaskOfDaysInGlobal_label.width = 70;
		ruleTaskOfDaysInGlobal_label.setLayoutData(fd_ruleTaskOfDaysInGlobal_label);
		ruleTaskOfDaysInGlobal_label.setText(ruleTaskOfDaysInGlobal.getSelection() + "单以内");

		ruleTaskOfDaysInGlobal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ruleTaskOfDaysInGlobal_label.setText(ruleTaskOfDaysInGlobal.getSelection() + "单以内");
			}
		});

		Label label_5 = new Label(composite, SWT.NONE);
		label_5.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_label_5 = new FormData();
		fd_label_5.top = new FormAttachment(label_2, 0, SWT.TOP);
		fd_label_5.left = new FormAttachment(ruleTaskOfDaysInGlobal_label, 5);
		label_5.setLayoutData(fd_label_5);
		label_5.setText("(全站当天)");

		// Shop daily limit, with the same 1 to 200 range as the site-wide scale but starting at 1
		// instead of 100.
		ruleTaskOfDaysInShop = new Scale(composite, SWT.NONE);
		ruleTaskOfDaysInShop.setMaximum(200);
		ruleTaskOfDaysInShop.setMinimum(1);
		ruleTaskOfDaysInShop.setSelection(1);
		ruleTaskOfDaysInShop.setIncrement(10);
		ruleTaskOfDaysInShop.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_ruleTaskOfDaysInShop = new FormData();
		fd_ruleTaskOfDaysInShop.top = new FormAttachment(ruleTaskOfDaysInGlobal, 10);
		// Aligned with ruleTakerLevel's left edge, not with a caption of its own. It reads as a
		// second line under the "接单频率" caption.
		fd_ruleTaskOfDaysInShop.left = new FormAttachment(ruleTakerLevel, 0, SWT.LEFT);
		ruleTaskOfDaysInShop.setLayoutData(fd_ruleTaskOfDaysInShop);

		ruleTaskOfDaysInShop_label = new Label(composite, SWT.NONE);
		ruleTaskOfDaysInShop_label.setText(ruleTaskOfDaysInShop.getSelection() + "单以内");
		ruleTaskOfDaysInShop_label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_ruleTaskOfDaysInShop_label = new FormData();
		// The label is pinned 15 pixels below the scale's top, which lines its text up with the
		// middle of the scale.
		fd_ruleTaskOfDaysInShop_label.top = new FormAttachment(ruleTaskOfDaysInShop, 15, SWT.TOP);
		fd_ruleTaskOfDaysInShop_label.left = new FormAttachment(ruleTaskOfDaysInGlobal_label, 0, SWT.LEFT);
		// Attaching both edges to the site-wide label gives this label the same left position and
		// the same 70-pixel width, so the two value columns line up.
		fd_ruleTaskOfDaysInShop_label.right = new FormAttachment(ruleTaskOfDaysInGlobal_label, 0, SWT.RIGHT);
		ruleTaskOfDaysInShop_label.setLayoutData(fd_ruleTaskOfDaysInShop_label);

		ruleTaskOfDaysInShop.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same rule as the other scales: programmatic changes to ruleTaskOfDaysInShop do
				// not reach this label unless the caller updates it.
				ruleTaskOfDaysInShop_label.setText(ruleTaskOfDaysInShop.getSelection() + "单以内");
			}
		});

		Label label_7 = new Label(composite, SWT.NONE);
		label_7.setText("(本店当天)");
		label_7.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_label_7 = new FormData();
		// The "(本店当天)" suffix follows the shop value label vertically and follows label_5
		// horizontally, forming a column under "(全站当天)".
		fd_label_7.top = new FormAttachment(ruleTaskOfDaysInShop_label, 0, SWT.TOP);
		fd_label_7.left = new FormAttachment(label_5, 0, SWT.LEFT);
		label_7.setLayoutData(fd_label_7);

		Label label_8 = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR | SWT.SHADOW_IN);
		FormData fd_label_8 = new FormData();
		fd_label_8.top = new FormAttachment(ruleTaskOfDaysInShop, 5);
		fd_label_8.left = new FormAttachment(label_3, 0, SWT.LEFT);
		fd_label_8.right = new FormAttachment(100, -5);
		label_8.setLayoutData(fd_label_8);

		Label label_9 = new Label(composite, SWT.NONE);
		label_9.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_label_9 = new FormData();
		fd_label_9.top = new FormAttachment(label_8, 13);
		fd_label_9.left = new FormAttachment(label, 0, SWT.LEFT);
		label_9.setLayoutData(fd_label_9);
		label_9.setText("所在地区");

		// READ_ONLY keeps the choice to the listed entries. Index 0 is "不限" and the remaining
		// indexes are the regions in the order given, so code that maps an index to a region
		// depends on this list's order.
		ruleDistrict = new Combo(composite, SWT.READ_ONLY);
		ruleDistrict.setItems(new String[] { "不限", "北京市", "天津市", "上海市", "重庆市", "河北省", "河南省", "云南省", "辽宁省", "黑龙江省", "湖南省", "安徽省", "山东省", "新疆维吾尔", "江苏省", "浙江省", "江西省", "湖北省", "广西壮族", "甘肃省", "山西省", "内蒙古", "陕西省", "吉林省", "福建省", "贵州省", "广东省", "青海省", "西藏自治区",
				"四川省", "宁夏回族自治区", "海南省", "台湾省", "香港特别行政区", "澳门特别行政区" });
		FormData fd_ruleDistrict = new FormData();
		fd_ruleDistrict.top = new FormAttachment(label_9, -3, SWT.TOP);
		fd_ruleDistrict.left = new FormAttachment(ruleTakerLevel, 0, SWT.LEFT);
		ruleDistrict.setLayoutData(fd_ruleDistrict);
		ruleDistrict.select(0);

		// Unchecked by default. Per the Helper tooltip beside it, an unchecked box means
		// qualifying takers accept the task without the owner's review.
		ruleTakerVerifyMust = new Button(composite, SWT.CHECK);
		ruleTakerVerifyMust.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_ruleTakerVerifyMust = new FormData();
		fd_ruleTakerVerifyMust.top = new FormAttachment(ruleDistrict, 20);
		fd_ruleTakerVerifyMust.left = new FormAttachment(0, 10);
		ruleTakerVerifyMust.setLayoutData(fd_ruleTakerVerifyMust);
		ruleTakerVerifyMust.setText("需要我的审核");

		Composite composite_2 = new Composite(composite, SWT.NONE);
		composite_2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FillLayout fl_composite_2 = new FillLayout(SWT.HORIZONTAL);
		fl_composite_2.spacing = 5;
		composite_2.setLayout(fl_composite_2);
		FormData fd_composite_2 = new FormData();
		fd_composite_2.top = new FormAttachment(label_3, 20);
		fd_composite_2.left = new FormAttachment(0, 430);
		composite_2.setLayoutData(fd_composite_2);

		Composite composite_3 = new Composite(composite, SWT.NONE);
		composite_3.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FillLayout fl_composite_3 = new FillLayout(SWT.HORIZONTAL);
		fl_composite_3.spacing = 5;
		composite_3.setLayout(fl_composite_3);
		FormData cdata = new FormData();
		cdata.top = new FormAttachment(composite_2, 32);
		cdata.left = new FormAttachment(composite_2, 0, SWT.LEFT);
		composite_3.setLayoutData(cdata);

		Helper helper_4 = new Helper(composite, SWT.NONE);
		helper_4.setToolTipText("默认情况下，满足条件的刷客可自动接单。\r\n如果您需要亲自审核接单的刷客，请勾选此项。");
		helper_4.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_helper_4 = new FormData();
		fd_helper_4.top = new FormAttachment(ruleTakerVerifyMust, 2, SWT.TOP);
		fd_helper_4.left = new FormAttachment(ruleTakerVerifyMust, 0);
		helper_4.setLayoutData(fd_helper_4);

		ruleTaskOfDaysInGlobal.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ruleTaskOfDaysInGlobal_label.setText(ruleTaskOfDaysInGlobal.getSelection() + "单以内");
			}
		});

		ExpandItem xpndtmNewExpanditem_3 = new ExpandItem(expandBar, SWT.NONE);
		xpndtmNewExpanditem_3.setExpanded(true);
		xpndtmNewExpanditem_3.setText("4、商品成交");

		Composite composite_5 = new Composite(expandBar, SWT.NONE);
		composite_5.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		xpndtmNewExpanditem_3.setControl(composite_5);
		composite_5.setLayout(new FormLayout());

		// The deal section lays out four caption rows down the left side, 20 to 25 pixels apart,
		// and each row gets a control in a shared column.
		Label lblDsr = new Label(composite_5, SWT.NONE);
		lblDsr.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_lblDsr = new FormData();
		fd_lblDsr.top = new FormAttachment(0, 20);
		fd_lblDsr.left = new FormAttachment(0, 10);
		lblDsr.setLayoutData(fd_lblDsr);
		lblDsr.setText("DSR好评");

		// This box is disabled and pre-checked. It shows a fixed five-star requirement that the
		// user cannot turn off, and it is not exposed as a field.
		Button button = new Button(composite_5, SWT.CHECK);
		button.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		button.setEnabled(false);
		button.setSelection(true);
		FormData fd_button = new FormData();
		fd_button.top = new FormAttachment(lblDsr, 0, SWT.TOP);
		fd_button.left = new FormAttachment(lblDsr, 10);
		button.setLayoutData(fd_button);
		button.setText("必须5分好评");

		Label label_35 = new Label(composite_5, SWT.NONE);
		label_35.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_label_35 = new FormData();
		fd_label_35.top = new FormAttachment(lblDsr, 20);
		fd_label_35.left = new FormAttachment(lblDsr, 0, SWT.LEFT);
		label_35.setLayoutData(fd_label_35);
		label_35.setText("文字评价");

		Label label_38 = new Label(composite_5, SWT.NONE);
		label_38.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_label_38 = new FormData();
		fd_label_38.top = new FormAttachment(label_35, 25);
		fd_label_38.left = new FormAttachment(lblDsr, 0, SWT.LEFT);
		label_38.setLayoutData(fd_label_38);
		label_38.setText("收藏商品");

		Label label_44 = new Label(composite_5, SWT.NONE);
		label_44.setText("收藏店铺");
		label_44.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_label_44 = new FormData();
		fd_label_44.top = new FormAttachment(label_38, 25);
		fd_label_44.left = new FormAttachment(lblDsr, 0, SWT.LEFT);
		label_44.setLayoutData(fd_label_44);

		// Checked by default, so a text review with its Task.TASKMONEY_TEXTCOMMENT coin cost is
		// selected unless the user clears it.
		ruleEvaluateMust = new Button(composite_5, SWT.CHECK);
		ruleEvaluateMust.setSelection(true);
		ruleEvaluateMust.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		FormData fd_ruleEvaluateMust = new FormData();
		// The three option checkboxes share the fixed checkbox's left edge. That keeps all answers
		// in one column whatever the caption widths are.
		fd_ruleEvaluateMust.left = new FormAttachment(button, 0, SWT.LEFT);
		fd_ruleEvaluateMust.top = new FormAttachment(label_35, 0, SWT.TOP);
		ruleEvaluateMust.setLayoutData(fd_ruleEvaluateMust);
		ruleEvaluateMust.setText("是 (需要" + Task.TASKMONEY_TEXTCOMMENT + "任务币)");

		// Unchecked by default. The item-favourite option costs Task.TASKMONEY_FAVITEM coins per
		// its label, and the shop-favourite box below follows the same pattern with
		// Task.TASKMONEY_FAVSHOP.
		ruleFavoriteItemMust = new Button(composite_5, SWT.CHECK);
		ruleFavoriteItemMust.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		ruleFavoriteItemMust.setText("是 (需要" + Task.TASKMONEY_FAVITEM + "任务币)");
		FormData fd_ruleFavoriteItemMust = new FormData();
		fd_ruleFavoriteItemMust.left = new FormAttachment(button, 0, SWT.LEFT);
		fd_ruleFavoriteItemMust.top = new FormAttachment(label_38, 0, SWT.TOP);
		ruleFavoriteItemMust.setLayoutData(fd_ruleFavoriteItemMust);

		ruleFavoriteShopMust = new Button(composite_5, SWT.CHECK);
		ruleFavoriteShopMust.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		ruleFavoriteShopMust.setText("是 (需要" + Task.TASKMONEY_FAVSHOP + "任务币)");
		FormData fd_ruleFavoriteShopMust = new FormData();
		fd_ruleFavoriteShopMust.left = new FormAttachment(button, 0, SWT.LEFT);
		fd_ruleFavoriteShopMust.top = new FormAttachment(label_44, 0, SWT.TOP);
		ruleFavoriteShopMust.setLayoutData(fd_ruleFavoriteShopMust);
		// Four rows at 20 to 25 pixel spacing fit within the fixed 200-pixel height of this
		// section.
		xpndtmNewExpanditem_3.setHeight(200);

		ExpandItem xpndtmNewExpanditem_4 = new ExpandItem(expandBar, SWT.NONE);
		xpndtmNewExpanditem_4.setExpanded(true);
		xpndtmNewExpanditem_4.setText("5、任务结单");

		Composite composite_6 = new Composite(expandBar, SWT.NONE);
		composite_6.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		xpndtmNewExpanditem_4.setControl(composite_6);
		composite_6.setLayout(new FormLayout());

		// A multi-line, non-editable text with the info background, used as an explanation panel
		// rather than as input.
		text = new Text(composite_6, SWT.BORDER | SWT.MULTI);
		text.setBackground(SWTResourceManager.getColor(SWT.COLOR_INFO_BACKGROUND));
		text.setEditable(false);
		text.setText("本软件可自动判断刷客是否按设定的规则完成了刷单任务，建议使用自动结单，节省您的宝贵时间。\r\n如果您需要亲自检查任务完成情况，请取消勾选自动结单。");
		FormData fd_text = new FormData();
		// The text's top sits at 62 pixels, leaving room for the checkbox attached at 20 pixels
		// above it. The checkbox borrows the text's left edge, so the two stay aligned.
		fd_text.top = new FormAttachment(0, 62);
		fd_text.left = new FormAttachment(0, 10);
		fd_text.right = new FormAttachment(100, -10);
		text.setLayoutData(fd_text);

		ruleAutoStatement = new Button(composite_6, SWT.CHECK);
		ruleAutoStatement.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		// Checked by default, so automatic closing is on unless the user turns it off.
		ruleAutoStatement.setSelection(true);
		FormData fd_ruleAutoStatement = new FormData();
		fd_ruleAutoStatement.top = new FormAttachment(0, 20);
		fd_ruleAutoStatement.left = new FormAttachment(text, 0, SWT.LEFT);
		ruleAutoStatement.setLayoutData(fd_ruleAutoStatement);
		ruleAutoStatement.setText("自动结单，勿需审核");
		// The closing section holds only the checkbox and the explanation text, which fit in 120
		// pixels.
		xpndtmNewExpanditem_4.setHeight(120);

	}

	/**
	 * Only the step builder receives the task. Scales, combos and checkboxes keep their
	 * constructor defaults, and their labels are not refreshed here.
	 */
	public void initData(Task task) {
		taskStepBuilder.initData(task);
	}
}
