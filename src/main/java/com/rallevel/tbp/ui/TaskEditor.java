/*
 * Edits one task in a console tab through an SWT form. createComposite builds the fields (title,
 * item ID, order amount, repayment method, commission, number of takers) and one rule panel per
 * saved rule template. createToolBar adds the save, delete, start, stop and order-management
 * buttons and registers socket callbacks. The task field is the shared state: a save replaces it
 * with what DataAccesser.saveTask returns, and each callback replaces it when the pushed task has
 * the same id. After either, initData copies the task back into the widgets and recomputes which
 * buttons are enabled. The taskRule field is repointed to the selected template tab's TaskRule
 * panel whenever updateRuleTemplateSelection runs.
 */
package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.rallevel.tbp.socket.SocketCallbackAdapter;
import com.rallevel.tbp.socket.SocketClient;
import com.rallevel.tbp.util.ConfigUtil;
import com.rallevel.tbp.util.DataAccesser;
import com.rallevel.tbp.util.StringEncoder;

import java.math.BigDecimal;
import java.util.Map;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class TaskEditor extends AbstractMainConsoleItem {
	public Text itemid;
	public Spinner orderAmount;
	public Spinner commission;
	public Spinner maxTaker;
	/**
	 * Points at the rule panel of the selected template tab; it is reassigned on tab switches, so
	 * a reference held across a switch can go stale.
	 */
	public TaskRule taskRule;
	public Text redEnvelopeCode;
	public Text anotherAlipay;
	public Combo repaymentType;
	public Text title;
	/**
	 * Name of the template tab last selected, written by updateRuleTemplateSelection; while it is
	 * null, createComposite preselects the general template tab.
	 */
	public String ruleTemplate;
	private TabFolder tabFolder;
	private ToolItem deleteTemplate;
	private ToolItem deleteTask;
	private ToolItem startTask;
	private ToolItem stopTask;
	private ToolItem saveTask;
	private ToolItem verifyTask;
	/**
	 * Field initializers run after super(...) returns, so this Task, and the GUID the constructor
	 * gives it, exist only once the superclass constructor is done.
	 */
	private Task task = new Task();

	public TaskEditor(Composite parent, int style) {
		super(parent, style);
		task.setId(StringEncoder.getGUID());
		// Relies on taskRule having been assigned during super(...); in this class only
		// createComposite and updateRuleTemplateSelection assign it.
		taskRule.initData(task);
	}

	@Override
	public void createToolBar(ToolBar toolBar) {
		toolBar.setLayoutData(new FormData());
		saveTask = new ToolItem(toolBar, SWT.NONE);
		saveTask.setImage(SWTResourceManager.getImage(getClass(), "/save_16.png"));
		saveTask.setText("保存任务");
		saveTask.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// saveTask reads the form through this editor; a null result is treated as failure
				// and leaves task, the tab title and the buttons unchanged.
				Task rs = DataAccesser.saveTask(TaskEditor.this);
				if (rs != null) {
					task= rs;
					// Renames the selected tab of Main.taskTabs, which assumes this editor's tab
					// is the one selected when the button is pressed.
					Main.taskTabs.getItem(Main.taskTabs.getSelectionIndex()).setText(title.getText());
					boolean confirm = MessageUtil.confirm(getShell(),"提示", "任务信息保存成功！是否现在启动？\r\n只有启动后，您的任务才可以让刷客接手。");
					if (confirm) {
						// Starting right after the save uses the task returned by that save, not
						// the one shown before it.
						DataAccesser.updateTaskStatus(task, true);
					}
				}
			}
		});

		 deleteTask = new ToolItem(toolBar, SWT.NONE);
		 deleteTask.setImage(SWTResourceManager.getImage(getClass(), "/delete_16.png"));
		 deleteTask.setText("删除任务");
		 deleteTask.setEnabled(false);
		 deleteTask.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// This handler does not dispose the tab itself; the tab is closed by the
				// TASK_DELETE callback registered below.
				if (task != null) {
					boolean confirm = MessageUtil.confirm(getShell(),"提醒","您确认要删除此任务吗？");
					if (confirm) {
						DataAccesser.deleteTask(task.id);
					}
				}
			}
		});

		new ToolItem(toolBar, SWT.SEPARATOR);

		 startTask = new ToolItem(toolBar, SWT.NONE);
		 startTask.setImage(SWTResourceManager.getImage(getClass(), "/start_16.png"));
		 startTask.setText("发布任务");
		 startTask.setEnabled(false);
		 startTask.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean confirm = MessageUtil.confirm(getShell(),"提示","启动任务后，任务信息会发布到任务大厅，您确定继续吗？");
				if (confirm) {
					DataAccesser.updateTaskStatus(task, true);
				}
			}
		});
		 
		 stopTask = new ToolItem(toolBar, SWT.NONE);
		 stopTask.setImage(SWTResourceManager.getImage(getClass(), "/stop_16.png"));
		 stopTask.setText("停止发布");
		 stopTask.setEnabled(false);
		 stopTask.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				boolean confirm = MessageUtil.confirm(getShell(),"提示","停止任务后，刷客将无法找到或接手您的任务，您确定继续吗？");
				if (confirm) {
					DataAccesser.updateTaskStatus(task, false);
					MessageUtil.alert(getShell(),"提示","任务停止成功！此任务暂时不再接受新的接手申请。\r\n但是已经成功接手的刷客，会继续执行任务。");
				}
			}
		});

		// Each socket callback casts the pushed object and acts only when its task id equals the
		// current task's, so pushes about tasks open in other tabs are ignored.
		SocketClient.addStaticCallback(this, new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_SAVE, false) {
			@Override
			public void doEvent(Object object) {
				Task dtask = (Task) object;
				
				if (dtask.id.equals(task.id)) {
					// Takes the pushed copy wholesale; initData then overwrites every form field
					// with it, so edits not yet saved are lost.
					task = dtask;
					initData(task);
				}
			}
		});
		SocketClient.addStaticCallback(this, new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_STATUS, false) {
			@Override
			public void doEvent(Object object) {
				Task dtask = (Task) object;
				
				if (dtask.id.equals(task.id)) {
					task = dtask;
					initData(task);
				}
			}
		});

		SocketClient.addStaticCallback(this, new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_DELETE, false) {
			@Override
			public void doEvent(Object object) {
				Task dtask = (Task) object;
				
				// Disposes the console item registered under this task id; the guard checks only
				// that some tab of Main.taskTabs is selected, not that it is this one.
				if (dtask.id.equals(task.id) && Main.taskTabs.getSelection() != null) {
					Main.mainTabFolderItems.get(task.id).dispose();
				}
			}
		});

		SocketClient.addStaticCallback(this, new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_UPDATE, false) {
			@Override
			public void doEvent(Object object) {
				TakerRequest tr = (TakerRequest) object;
				
				// Taker-request pushes carry the affected task inside the request, and its
				// takerCount drives initData's start and save button states.
				if (tr.task.id.equals(task.id)) {
					task = tr.task;
					initData(task);
				}
			}

		});

		SocketClient.addStaticCallback(this, new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_DELETE, false) {
			@Override
			public void doEvent(Object object) {
				TakerRequest tr = (TakerRequest) object;
				
				if (tr.task.id.equals(task.id)) {
					task = tr.task;
					initData(task);
				}
			}
		});

		 new Label(toolBar, SWT.SEPARATOR | SWT.VERTICAL);
		 new Label(toolBar, SWT.SEPARATOR | SWT.VERTICAL);


		 new ToolItem(toolBar, SWT.SEPARATOR);

		 verifyTask = new ToolItem(toolBar, SWT.NONE);
		 verifyTask.setImage(SWTResourceManager.getImage(getClass(), "/shenhe.png"));
		 verifyTask.setText("接单管理");
		 verifyTask.setEnabled(false);
		 verifyTask.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each click creates a new TaskVerifyViewer loaded with the current task and adds
				// it to the main console as its own tab.
				TaskVerifyViewer tvf = new TaskVerifyViewer(Main.taskTabs, SWT.NONE);
				tvf.initData(task);
				Main.addItemToMainConsole("接单管理:" + task.title, tvf, true, SWTResourceManager.getImage(LeftTree.class, "/revtask_16.png"));
			}
		});

		 Menu menu = new Menu(getShell());
		for (int i = 0; i < 5; i++) {
			MenuItem item = new MenuItem(menu, SWT.NONE);
			item.setText("Item ￥" + i+"元");
		}
	}

	/**
	 * Button states follow from activity and places left. With maxTaker 5, takerCount 2 and
	 * activity false, delete and start are enabled and start reads 启动任务, but save is disabled
	 * because someone has taken the task. With takerCount 5, start is disabled and reads 人数已满.
	 * With activity true, save, delete and start are disabled and stop is enabled.
	 */
	public void initData(Task task) {
		deleteTask.setEnabled(!task.activity);
		startTask.setEnabled(task.maxTaker > task.takerCount && !task.activity);
		stopTask.setEnabled(task.activity);
		if (task.maxTaker > task.takerCount) {
			startTask.setText("启动任务");
		} else {
			startTask.setText("人数已满");
		}
		saveTask.setEnabled(!task.activity && task.takerCount == 0);
		verifyTask.setEnabled(true);
		// Stores the argument, so a pushed or freshly saved task passed in becomes the editor's
		// task.
		this.task = task;
		// commission is a spinner without digits, so intValue drops any fraction: a commission of
		// 3.80 shows as 3.
		commission.setSelection(task.commission.intValue());
		itemid.setText(task.itemid);
		maxTaker.setSelection(task.maxTaker);
		// The spinner has two digits, so its selection is in hundredths of the amount; 12.5
		// becomes 1250. The decimal digits are truncated, so 12.345 becomes 1234.
		orderAmount.setSelection(BigDecimal.valueOf(task.orderAmount).movePointRight(2).intValue());
		// A null code or account is shown as an empty field rather than the prompt text.
		redEnvelopeCode.setText(task.redEnvelopeCode == null ? "" : task.redEnvelopeCode);
		anotherAlipay.setText(task.anotherAlipay == null ? "" : task.anotherAlipay);
		// The repayment type is used directly as the combo index, in the item order set in
		// createComposite: 0, 1 or 2.
		repaymentType.select(task.getRepaymentType());
		title.setText(task.getTitle());
		// Selects the tab whose title equals the stored template name; if none matches, the
		// current selection stays.
		if (task.ruleTemplate != null) {
			TabItem[] items = tabFolder.getItems();
			for (TabItem item : items) {
				if (task.ruleTemplate.equals(item.getText())) {
					tabFolder.setSelection(item);
					break;
				}
			}
		}
		// Order matters here. updateRuleTemplateSelection repoints taskRule to the selected tab's
		// panel and fills it from that tab's template. initRuleData(task) then overwrites those
		// widgets with the task's own values, so a saved task keeps its rules rather than the
		// template's.
		updateRuleTemplateSelection();
		initRuleData(task);
	}

	/**
	 * Copies the rule fields of the given task into whichever panel taskRule currently points at,
	 * so it must run after taskRule is repointed. The three labels echo their spinners with a
	 * fixed suffix; a ruleTakerLevel of 3 gives "3星以上(含)".
	 */
	public void initRuleData(Task task) {
		taskRule.ruleAutoStatement.setSelection(task.ruleAutoStatement);
		taskRule.ruleDistrict.select(task.ruleDistrict);
		taskRule.ruleEvaluateMust.setSelection(task.ruleTextComment);
		taskRule.ruleFavoriteItemMust.setSelection(task.ruleFavoriteItemMust);
		taskRule.ruleFavoriteShopMust.setSelection(task.ruleFavoriteShopMust);
		taskRule.ruleNeedWangwang.setSelection(task.ruleNeedWangwang);
		taskRule.ruleTakeDeliveryDays.select(task.ruleTakeDeliveryDays);
		taskRule.ruleTakerLevel.setSelection(task.ruleTakerLevel);
		taskRule.ruleTakerVerifyMust.setSelection(task.ruleTakerVerifyMust);
		taskRule.ruleTaskOfDaysInGlobal.setSelection(task.ruleTaskOfDaysInGlobal);
		taskRule.ruleTaskOfDaysInShop.setSelection(task.ruleTaskOfDaysInShop);
		taskRule.ruleTaskPagePageTimeSeconds.setSelection(task.ruleTaskPagePageTimeSeconds);
		taskRule.ruleTakerLevel_label.setText(task.ruleTakerLevel + "星以上(含)");
		taskRule.ruleTaskOfDaysInGlobal_label.setText(task.ruleTaskOfDaysInGlobal+"单以内");
		taskRule.ruleTaskOfDaysInShop_label.setText(task.ruleTaskOfDaysInShop+"单以内");
	}

	@Override
	public Composite createComposite(Composite parent) {
		
		parent.setLayout(new FillLayout());
		parent.setLayoutData(new FormData());
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		composite.setLayout(new FormLayout());

		Group group_iteminfo = new Group(composite, SWT.SHADOW_NONE);
		group_iteminfo.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		group_iteminfo.setText("商品信息*");
		group_iteminfo.setLayout(new FormLayout());
		FormData fd_group_iteminfo = new FormData();
		fd_group_iteminfo.top = new FormAttachment(0, 20);
		fd_group_iteminfo.left = new FormAttachment(0, 10);
		fd_group_iteminfo.right = new FormAttachment(100, -10);
		group_iteminfo.setLayoutData(fd_group_iteminfo);

		Label titlelb = new Label(group_iteminfo, SWT.NONE);
		FormData fd_titlelb = new FormData();
		fd_titlelb.top = new FormAttachment(0, 10);
		fd_titlelb.left = new FormAttachment(0, 10);
		titlelb.setLayoutData(fd_titlelb);
		titlelb.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		titlelb.setText("任务标题");

		title = new Text(group_iteminfo, SWT.BORDER);
		FormData fd_title = new FormData();
		fd_title.top = new FormAttachment(titlelb,-2,SWT.TOP);
		fd_title.left = new FormAttachment(titlelb, 15);
		fd_title.width = 350;
		title.setLayoutData(fd_title);
		
		Label titleltip = new Label(group_iteminfo, SWT.NONE);
		FormData fd_titleltip = new FormData();
		fd_titleltip.top = new FormAttachment(titlelb,0,SWT.TOP);
		fd_titleltip.left = new FormAttachment(title, 6);
		titleltip.setLayoutData(fd_titleltip);
		titleltip.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		titleltip.setText("(如：50元/实物/高佣金/10TB/无审接手/自动结单)");


		Label lblNewLabel = new Label(group_iteminfo, SWT.NONE);
		FormData fd_lblNewLabel = new FormData();
		fd_lblNewLabel.top = new FormAttachment(titlelb,30);
		fd_lblNewLabel.left = new FormAttachment(titlelb, 0, SWT.LEFT);
		lblNewLabel.setLayoutData(fd_lblNewLabel);
		lblNewLabel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblNewLabel.setText("商品ID");

		itemid = new Text(group_iteminfo, SWT.BORDER);
		FormData fd_itemid = new FormData();
		fd_itemid.top = new FormAttachment(lblNewLabel,-3,SWT.TOP);
		fd_itemid.left = new FormAttachment(lblNewLabel, 30);
		fd_itemid.width = 150;
		itemid.setLayoutData(fd_itemid);

		Label label = new Label(group_iteminfo, SWT.NONE);
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(lblNewLabel,25);
		fd_label.left = new FormAttachment(lblNewLabel, 0, SWT.LEFT);
		label.setLayoutData(fd_label);
		label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label.setText("订单本金");

		// With two digits the spinner holds hundredths: an increment of 100 steps by 1.00, and the
		// maximum of 1000000 caps the amount at 10000.00.
		orderAmount = new Spinner(group_iteminfo, SWT.BORDER);
		orderAmount.setPageIncrement(100);
		orderAmount.setIncrement(100);
		orderAmount.setDigits(2);
		FormData fd_orderAmount = new FormData();
		fd_orderAmount.top = new FormAttachment(label,-3,SWT.TOP);
		fd_orderAmount.left = new FormAttachment(itemid, 0, SWT.LEFT);
		orderAmount.setLayoutData(fd_orderAmount);
		orderAmount.setMaximum(1000000);


		Label label_1 = new Label(group_iteminfo, SWT.NONE);
		FormData fd_label_1 = new FormData();
		fd_label_1.top = new FormAttachment(label,0,SWT.TOP);
		fd_label_1.left = new FormAttachment(orderAmount, 6);
		label_1.setLayoutData(fd_label_1);
		label_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		label_1.setText("元");




			// Its layout data is filled in here but attached only after the item group is
			// complete, further down.
			Group group = new Group(composite, SWT.NONE);
			group.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		group.setText("任务规则");
		group.setLayout(new FormLayout());
		FormData fd_group = new FormData();
		fd_group.top = new FormAttachment(group_iteminfo,20);
		fd_group.left = new FormAttachment(0, 10);
		fd_group.right = new FormAttachment(100, -10);


		Helper helper = new Helper(group_iteminfo, SWT.NONE);
		FormData fd_helper = new FormData();
		fd_helper.top = new FormAttachment(label,2,SWT.TOP);
		fd_helper.left = new FormAttachment(label_1,6);
		helper.setLayoutData(fd_helper);
		helper.setToolTipText("刷客下单所需支付的总费用。\r\n包含商品售价、邮费等。");

		Label label_7 = new Label(group_iteminfo, SWT.NONE);
		FormData fd_label_7 = new FormData();
		fd_label_7.top = new FormAttachment(label,20);
		fd_label_7.left = new FormAttachment(lblNewLabel, 0, SWT.LEFT);
		label_7.setLayoutData(fd_label_7);
		label_7.setText("本金返还");

		repaymentType = new Combo(group_iteminfo, SWT.READ_ONLY);
		FormData fd_repaymentType = new FormData();
		fd_repaymentType.top=new FormAttachment(label_7,-3,SWT.TOP);
		fd_repaymentType.left = new FormAttachment(itemid,0,SWT.LEFT);
		fd_repaymentType.right = new FormAttachment(itemid, 0, SWT.RIGHT);
		repaymentType.setLayoutData(fd_repaymentType);
		repaymentType.setItems(new String[] { "余额押款", "红包抵扣", "支付宝代付" });
		repaymentType.select(0);
		// Shows only the input that belongs to the chosen method: index 1 shows the red-envelope
		// code, 2 the paying Alipay account, and 0 neither.
		repaymentType.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				if (repaymentType.getSelectionIndex() == 1) {
					redEnvelopeCode.setVisible(true);
					anotherAlipay.setVisible(false);
				} else if (repaymentType.getSelectionIndex() == 2) {
					anotherAlipay.setVisible(true);
					redEnvelopeCode.setVisible(false);
				} else {
					anotherAlipay.setVisible(false);
					redEnvelopeCode.setVisible(false);
				}

			}
		});

		// redEnvelopeCode and anotherAlipay share the same position right of the combo, which is
		// why the listener above keeps at most one of them visible.
		redEnvelopeCode = new Text(group_iteminfo, SWT.BORDER|SWT.MULTI);
		FormData fd_redEnvelopeURL = new FormData();
		fd_redEnvelopeURL.right = new FormAttachment(100, -10);
		fd_redEnvelopeURL.top = new FormAttachment(repaymentType, 1, SWT.TOP);
		fd_redEnvelopeURL.left = new FormAttachment(repaymentType, 6);
		redEnvelopeCode.setLayoutData(fd_redEnvelopeURL);
		redEnvelopeCode.setVisible(false);
		// The prefilled text is a prompt; selecting everything on mouse up lets a paste replace it
		// in one step.
		redEnvelopeCode.setText("在此粘贴红包按钮领取代码");
		redEnvelopeCode.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				redEnvelopeCode.selectAll();
			}
		});

		anotherAlipay = new Text(group_iteminfo, SWT.BORDER|SWT.MULTI);
		FormData fd_anotherAlipay = new FormData();
		fd_anotherAlipay.right = new FormAttachment(100, -10);
		fd_anotherAlipay.top = new FormAttachment(repaymentType, 1, SWT.TOP);
		fd_anotherAlipay.left = new FormAttachment(repaymentType, 6);
		anotherAlipay.setLayoutData(fd_anotherAlipay);
		anotherAlipay.setVisible(false);
		anotherAlipay.setText("输入代付支付宝账号");
		anotherAlipay.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				anotherAlipay.selectAll();
			}
		});

		Label lblNewLabel_1 = new Label(group_iteminfo, SWT.NONE);
		FormData fd_lblNewLabel_1 = new FormData();
		fd_lblNewLabel_1.top =new FormAttachment(label_7,20);
		fd_lblNewLabel_1.left = new FormAttachment(lblNewLabel, 0, SWT.LEFT);
		lblNewLabel_1.setLayoutData(fd_lblNewLabel_1);
		lblNewLabel_1.setText("任务佣金");

		// Holds whole yuan, since no digits are set, and starts at MINCOMM truncated to an int.
		commission = new Spinner(group_iteminfo, SWT.BORDER);
		commission.setPageIncrement(1);
		FormData fd_commission = new FormData();
		fd_commission.top=new FormAttachment(lblNewLabel_1,-3,SWT.TOP);
		fd_commission.left=new FormAttachment(itemid,0,SWT.LEFT);
		commission.setLayoutData(fd_commission);
		commission.setMaximum(1000000);
		commission.setSelection((int) ConfigUtil.MINCOMM);
		commission.setMinimum(0);
		// Keeps commission at or above MINCOMM + amount × COMMRATIO, truncated to an int, and
		// raises it without a message. If MINCOMM were 2 and COMMRATIO 0.01, an amount of 150.00
		// would give 3.5, so any commission below 3 would become 3.
		orderAmount.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// 本金清空后、输入新值之前不计算
				if (orderAmount.getText().isEmpty()) {
					return;
				}
				int min = new Double(ConfigUtil.MINCOMM + new Double(orderAmount.getText()) * ConfigUtil.COMMRATIO).intValue();
				if (commission.getSelection() < min) {
					commission.setSelection(min);
				}

				// Detects more than two decimals by comparing the typed value with the same value
				// truncated to cents. For "12.345", 12.345 − 1234/100 = 0.005 > 0, so the
				// selection is reset to 1234, shown as 12.34. Text with two decimals gives 0 and
				// is left alone.
				if (new Double(orderAmount.getText()) - new BigDecimal(orderAmount.getText()).movePointRight(2).intValue() / 100d > 0) {
					orderAmount.setSelection(new BigDecimal(orderAmount.getText()).movePointRight(2).intValue());
				}
			}
		});

		commission.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Uses the same minimum as the order-amount listener, but here a value typed below
				// it is reported to the user before being raised; nothing is checked while the
				// amount field is empty.
				if (orderAmount.getText().isEmpty()) {
					return;
				}
				int min = new Double(ConfigUtil.MINCOMM + new Double(orderAmount.getText()) * ConfigUtil.COMMRATIO).intValue();
				if (commission.getSelection() < min) {
					MessageUtil.alert(getShell(),"提醒", "此任务最低需要佣金" + min + "元");
					commission.setSelection(min);
				}
			}
		});



		Label label_2 = new Label(group_iteminfo, SWT.NONE);
		FormData fd_label_2 = new FormData();
		fd_label_2.top = new FormAttachment(lblNewLabel_1,0,SWT.TOP);
		fd_label_2.left = new FormAttachment(commission, 6);
		label_2.setLayoutData(fd_label_2);
		label_2.setText("元");

		Helper helper_1 = new Helper(group_iteminfo, SWT.NONE);
		FormData fd_helper_1 = new FormData();
		fd_helper_1.top = new FormAttachment(lblNewLabel_1, 2, SWT.TOP);
		fd_helper_1.left = new FormAttachment(label_2, 6);
		helper_1.setLayoutData(fd_helper_1);
		helper_1.setToolTipText("单笔任务的佣金，完成任务后支付给刷客。");

		Label label_4 = new Label(group_iteminfo, SWT.NONE);
		FormData fd_label_4 = new FormData();
		fd_label_4.top = new FormAttachment(lblNewLabel_1,20);
		fd_label_4.left = new FormAttachment(lblNewLabel, 0, SWT.LEFT);
		// This bottom attachment is what gives the item group its height, 20 pixels below the last
		// row.
		fd_label_4.bottom = new FormAttachment(100, -20);
		label_4.setLayoutData(fd_label_4);
		label_4.setText("任务名额");

		maxTaker = new Spinner(group_iteminfo, SWT.BORDER);
		FormData fd_maxTaker = new FormData();
		fd_maxTaker.top=new FormAttachment(label_4,-3,SWT.TOP);
		fd_maxTaker.left = new FormAttachment(itemid, 0, SWT.LEFT);
		maxTaker.setLayoutData(fd_maxTaker);
		maxTaker.setMaximum(100000);
		// At least one taker is required; a task with zero places could never be started by
		// initData's rule.
		maxTaker.setMinimum(1);
		maxTaker.setSelection(1);

		Label label_5 = new Label(group_iteminfo, SWT.NONE);
		FormData fd_label_5 = new FormData();
		fd_label_5.top = new FormAttachment(label_4,0,SWT.TOP);
		fd_label_5.left = new FormAttachment(maxTaker, 6);
		label_5.setLayoutData(fd_label_5);
		label_5.setText("人");

			Helper lblNewLabel_2 = new Helper(group_iteminfo, SWT.NONE);
			FormData fd_lblNewLabel_2 = new FormData();
			fd_lblNewLabel_2.top = new FormAttachment(label_4, 2, SWT.TOP);
			fd_lblNewLabel_2.left = new FormAttachment(label_5, 6);
			lblNewLabel_2.setLayoutData(fd_lblNewLabel_2);
			lblNewLabel_2.setToolTipText("允许接手此任务的刷客人数。\r\n一个任务，允许多个刷客接手执行。");

		Helper helper_2 = new Helper(group_iteminfo, SWT.NONE);
		helper_2.setToolTipText("天猫或者淘宝的宝贝ID\r\n通过商品详情页网址可以获取。\r\n如：http://detail.tmall.com/item.htm?id=123456789\r\n其中id后面的数字部分，即是商品ID");
		FormData fd_helper_2 = new FormData();
		fd_helper_2.top = new FormAttachment(lblNewLabel, 2, SWT.TOP);
		fd_helper_2.left = new FormAttachment(itemid, 6);
		helper_2.setLayoutData(fd_helper_2);

			group.setLayoutData(fd_group);

		tabFolder = new TabFolder(group, SWT.NONE);
		tabFolder.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		
			FormData fd_tabFolder = new FormData();
			fd_tabFolder.right = new FormAttachment(100, -10);
			fd_tabFolder.top = new FormAttachment(0, 10);
			fd_tabFolder.left = new FormAttachment(0, 10);
			tabFolder.setLayoutData(fd_tabFolder);

			
		// Creates one tab per saved template, titled by its name and carrying the template Task
		// under the key "template", which updateRuleTemplateSelection reads back.
		Map<String, Task> templates = DataAccesser.getTaskRuleTemplates();
		if (!templates.entrySet().isEmpty()) {
			for (Map.Entry<String, Task> e : templates.entrySet()) {
				final TabItem tabItem1 = new TabItem(tabFolder, SWT.NONE);
				tabItem1.setText(e.getKey());
				tabItem1.setData("template", e.getValue());
				// This local TaskRule hides the field, so the field is not set in this branch; the
				// updateRuleTemplateSelection call at the end of this method assigns it from the
				// selected tab.
				TaskRule taskRule = new TaskRule(tabFolder, SWT.NONE);
				tabItem1.setControl(taskRule);
				
				//设置默认项
				if (ruleTemplate != null) {
					continue;
				}
				if ("通用模版".equals(e.getKey())) {
					tabFolder.setSelection(tabItem1);
				}
			}
		} else {
			// With no saved templates, a single general tab is created without template data, so
			// updateRuleTemplateSelection leaves its rule widgets as they are.
			final TabItem tabItem1 = new TabItem(tabFolder, SWT.NONE);
			tabItem1.setText("通用模版");
			taskRule = new TaskRule(tabFolder, SWT.NONE);
			tabItem1.setControl(taskRule);
		}

			ToolBar tlb = new ToolBar(group, SWT.FLAT|SWT.RIGHT);
			tlb.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
			FormData fd_group_5 = new FormData();
			fd_group_5.top = new FormAttachment(tabFolder, 10);
			fd_group_5.left = new FormAttachment(0);
			fd_group_5.right = new FormAttachment(100);
			fd_group_5.bottom = new FormAttachment(100);
			tlb.setLayoutData(fd_group_5);
			
			ToolItem ti = new ToolItem(tlb,SWT.NONE);
			ti.setImage(SWTResourceManager.getImage(getClass(), "/save_16.png"));
			ti.setText("保存模版");

			ToolItem ti2 = new ToolItem(tlb,SWT.NONE);
			ti2.setImage(SWTResourceManager.getImage(getClass(), "/saveas_16.png"));
			ti2.setText("另存为新模版");


			 deleteTemplate = new ToolItem(tlb,SWT.NONE);
			deleteTemplate.setEnabled(false);
			deleteTemplate.setImage(SWTResourceManager.getImage(getClass(), "/delete_16.png"));
			 deleteTemplate.setText("删除模版");
			ti.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Saves the form under the selected tab's name, then reloads the templates so
					// that the tab's "template" data matches what was stored.
					TabItem item = tabFolder.getItem(tabFolder.getSelectionIndex());
					DataAccesser.saveTaskRuleTemplate(item.getText(), TaskEditor.this);
					item.setData("template", DataAccesser.getTaskRuleTemplates().get(item.getText()));
					TrayConfig.showToolTip(getShell(), "提示", "模版保存成功！");
				}
			});
			
			ti2.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					InputDialog id = new InputDialog(getShell(), "提示", "请输入新模版名称", null, new IInputValidator(){
						
						@Override
						public String isValid(String newText) {
							// The pattern ^[\w\W]+$ matches any non-empty string, newlines
							// included, so only null or empty input is refused here; a name
							// already among the saved templates is refused as well.
							if (newText == null || !newText.matches("^[\\w\\W]+$")) {
								return "请输入正确的模版名称";
							} else if (DataAccesser.getTaskRuleTemplates().containsKey(newText)) {
								return "模版名称已存在";
							}
							return null;
						}
					});
					id.open();
					// JFace's InputDialog returns null from getValue after Cancel, so nothing is
					// saved or created in that case.
					if (id.getValue() != null) {
						DataAccesser.saveTaskRuleTemplate(id.getValue(),TaskEditor.this);
						Task newTemp = DataAccesser.getTaskRuleTemplates().get(id.getValue());
						TabItem tabItem2 = new TabItem(tabFolder, SWT.NONE);
						tabItem2.setText(id.getValue());
						tabItem2.setData("template", newTemp);
						TaskRule taskRule = new TaskRule(tabFolder, SWT.NONE);
						// The new panel is first filled from the current task.
						// updateRuleTemplateSelection then loads it from the stored template and
						// points taskRule at it.
						taskRule.initData(task);
						tabItem2.setControl(taskRule);
						tabFolder.setSelection(tabItem2);
						updateRuleTemplateSelection();
					}
				}
			});
			
			deleteTemplate.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					TabItem item = tabFolder.getItem(tabFolder.getSelectionIndex());
					boolean confirm = MessageUtil.confirm(getShell(),"提醒","您确定删除此模版“" + item.getText() + "”吗？");
					if (confirm) {
						// Removes the stored template and then its tab; the general tab never gets
						// here, because updateRuleTemplateSelection keeps this button disabled
						// while that tab is selected.
						DataAccesser.deleteTaskRuleTemplate(item.getText());
						item.dispose();
					}
				}
			});
			
			tabFolder.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					updateRuleTemplateSelection();
				}
			});
		// Runs once after building, so that taskRule, ruleTemplate and the delete-template button
		// match the initially selected tab.
		updateRuleTemplateSelection();
		return composite;
	}

	/**
	 * 更新模版选择
	 */
	private void updateRuleTemplateSelection() {
		// Needs a selected tab: getSelectionIndex returns -1 without one, and getItem then throws.
		// Repointing taskRule here is what makes initRuleData and later reads of the rule widgets
		// use the visible tab.
		TabItem item = tabFolder.getItem(tabFolder.getSelectionIndex());
		taskRule = (TaskRule) item.getControl();
		if (item.getData("template") != null) {
			initRuleData((Task)item.getData("template"));
		}
		// The general template tab can never be deleted; every other tab can.
		if ("通用模版".equals(item.getText())) {
			deleteTemplate.setEnabled(false);
		} else {
			deleteTemplate.setEnabled(true);
		}
		// Records the visible tab's name, the value initData later compares with task.ruleTemplate
		// to choose a tab.
		ruleTemplate = item.getText();
		
	}

	@Override
	public String getId() {
		// Returns the task id, the same key the delete callback uses to look up this task in
		// Main.mainTabFolderItems.
		return task.getId();
	}

	public Task getTask() {
		return task;
	}
	
	
}
