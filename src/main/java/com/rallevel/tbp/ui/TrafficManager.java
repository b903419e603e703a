/*
 * Shows the logged-in user's traffic-boosting tasks as one expandable panel each, and lets the
 * user add, pause or start, and delete tasks through server requests made with SocketAccesser.
 * createContents builds a scrolling ExpandBar and fills it with updateList, which asks the server
 * for the user's tasks and calls createItem once per task. createItem lays out one task's figures
 * and wires its buttons to server calls. The nested EditPanel dialog checks a new task's input,
 * saves it, and then adds it to the same bar through createItem. The scroll range is recomputed on
 * every repaint of the bar, so added or removed panels always stay reachable.
 */
package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TaskTraffic;
import com.ibm.icu.text.SimpleDateFormat;
import com.rallevel.tbp.socket.SocketAccesser;
import com.rallevel.tbp.util.ConfigUtil;
import com.rallevel.tbp.util.LoginInfo;
import com.rallevel.tbp.util.StringEncoder;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.StatusLineManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 引流工具实现类
 */
public class TrafficManager extends ApplicationWindow {
	private Action add;
	private ExpandBar expandBar;
	private ScrolledComposite container;
	private Action flush;
	/**
	 * Create the application window.
	 */
	public TrafficManager() {
		// A null parent shell makes this a top-level window; the actions must exist before the
		// menu bar is added, because createMenuManager adds them.
		super(null);
		createActions();
		addMenuBar();
		addStatusLine();
	}

	/**
	 * Create contents of the application window.
	 * @param parent
	 */
	@Override
	protected Control createContents(Composite parent) {
		this.container = new ScrolledComposite(parent, SWT.V_SCROLL);
		this.container.setExpandHorizontal(true);
		this.container.setExpandVertical(true);
		this.container.setLayout(new FillLayout(SWT.HORIZONTAL));
		// The ExpandBar is the only content of the ScrolledComposite; every task panel is an
		// ExpandItem inside it.
		this.expandBar = new ExpandBar(this.container, SWT.NONE);
		this.expandBar.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 9, SWT.NORMAL));
		this.expandBar.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		this.expandBar.setBackgroundMode(SWT.INHERIT_FORCE);
		
		// Must run after expandBar is assigned, because updateList reads its items.
		this.updateList();
		
		this.container.setContent(this.expandBar);
		this.updateScroll();
		// Recomputing the scroll range on each paint covers panels added later by EditPanel or by
		// a refresh, which otherwise would not update the minimum size.
		this.expandBar.addPaintListener(new PaintListener() {		
			@Override
			public void paintControl(PaintEvent e) {
				updateScroll();
			}
		});
		return this.container;
	}
	private void updateList(){
		// Each item's control is disposed as well as the item itself, so a refresh leaves no
		// orphaned panel composites in the bar.
		ExpandItem[] items = this.expandBar.getItems();
		for(ExpandItem ei : items){
			ei.getControl().dispose();
			ei.dispose();
		}
		List<TaskTraffic> rs = (List<TaskTraffic>)new SocketAccesser(SocketTransmitter.TASKTRAFFIC_LISTMY).setAttribute(SocketTransmitter.ATTRNAME_ID, LoginInfo.taskUser.id).getResult();
		// When the server returns null, the bar is left empty rather than keeping the old entries.
		if(rs == null){
			return;
		}
		for(TaskTraffic tt : rs){
			this.createItem(tt);
		}
	}
	private void updateScroll(){
		// The minimum size is the bar's preferred size, so the vertical bar only appears once the
		// panels are taller than the window.
		Point point = this.expandBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		this.container.setMinSize(point);	
		this.container.getVerticalBar().setMaximum(point.y);
	}
	private void createItem(final TaskTraffic taskTraffic){
		final ExpandItem expandItem = new ExpandItem(this.expandBar, SWT.NONE);
		expandItem.setExpanded(true);
		// The task URL becomes the heading; a progress prefix is added in front of it further
		// down.
		expandItem.setText(taskTraffic.url);
		
		final Composite composite = new Composite(this.expandBar, SWT.NONE);
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		//control中composite填充的是item中的内容
		expandItem.setControl(composite);
		composite.setLayout(new FormLayout());
		
		Label numberLabel = new Label(composite, SWT.NONE);
		FormData numberLabelFormData = new FormData();
		numberLabelFormData.top = new FormAttachment(0,10);
		numberLabelFormData.left = new FormAttachment(0,10);
		numberLabel.setLayoutData(numberLabelFormData);
		numberLabel.setText("预期流量:");
		
		Label number = new Label(composite, SWT.NONE);
		FormData numberFormData = new FormData();
		numberFormData.top = new FormAttachment(numberLabel, 0, SWT.TOP);
		numberFormData.left = new FormAttachment(numberLabel, 6);
		numberFormData.width = 100;
		number.setLayoutData(numberFormData);
		number.setText(String.valueOf(taskTraffic.number));
		
		Label completedLabel = new Label(composite, SWT.NONE);
		FormData completedLabelFormData = new FormData();
		completedLabelFormData.top = new FormAttachment(number, 0, SWT.TOP);
		completedLabelFormData.left = new FormAttachment(number, 20);
		completedLabel.setLayoutData(completedLabelFormData);
		completedLabel.setText("已完成:");
		
		Label completed = new Label(composite, SWT.NONE);
		FormData completedFormData = new FormData();
		completedFormData.top = new FormAttachment(completedLabel, 0, SWT.TOP);
		completedFormData.left = new FormAttachment(completedLabel, 6);
		completedFormData.width = 100;
		completed.setLayoutData(completedFormData);
		completed.setText(String.valueOf(taskTraffic.completed));
		
		Label endTimeLabel = new Label(composite, SWT.NONE);
		FormData endTimeLabelFormData = new FormData();
		endTimeLabelFormData.top = new FormAttachment(completed, 0, SWT.TOP);
		endTimeLabelFormData.left = new FormAttachment(completed, 50);
		endTimeLabel.setLayoutData(endTimeLabelFormData);
		endTimeLabel.setText("结束时间:");
		
		Label endTime = new Label(composite, SWT.NONE);
		FormData endTimeFormData = new FormData();
		endTimeFormData.top = new FormAttachment(endTimeLabel, 0, SWT.TOP);
		endTimeFormData.left = new FormAttachment(endTimeLabel, 6);
		endTime.setLayoutData(endTimeFormData);
		endTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(taskTraffic.endTime));
		
		final Button stopButton = new Button(composite, SWT.NONE);
		FormData stopButtonFormData = new FormData();
		// The button row sits 10 pixels under the first label row and lines up with its left edge.
		stopButtonFormData.top = new FormAttachment(numberLabel, 10);
		stopButtonFormData.left = new FormAttachment(numberLabel, 0,SWT.LEFT);
		stopButton.setLayoutData(stopButtonFormData);
		stopButton.setText(taskTraffic.started?"暂停":"启动");
		stopButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The label comes from the task the server returns, not from flipping the local
				// value, so it shows the server's state; a null reply leaves the label unchanged.
				TaskTraffic rs = (TaskTraffic)new SocketAccesser(SocketTransmitter.TASKTRAFFIC_UPDATESTATUS).setAttribute(SocketTransmitter.ATTRNAME_ID, taskTraffic.id).getResult();
				if(rs != null){
					stopButton.setText(rs.started?"暂停":"启动");		
				}
			}
		});
		// Objects.equals compares the two boxed counts by value, so equal but distinct Integer
		// objects still count as finished.
		if(Objects.equals(taskTraffic.completed, taskTraffic.number)){
			expandItem.setText("[已完成]"+expandItem.getText());
			stopButton.setText("已完成");
			stopButton.setEnabled(false);
		}else{
			// The percentage is completed/number*100, cut down to a whole number: 250 of 1000
			// gives 25.0 and the heading "[25%]"; 999 of 1000 gives 99.9, shown as "[99%]".
			expandItem.setText("["+ new Double(new Double(taskTraffic.completed)/new Double(taskTraffic.number)*100).intValue()+"%]" + expandItem.getText());
			// An unfinished task whose end time has already passed gets its button disabled, so it
			// can no longer be started or paused.
			if(taskTraffic.endTime.getTime() < System.currentTimeMillis()){
				stopButton.setText("已过期");
				stopButton.setEnabled(false);
			}
		}
		
		Button deleteButton = new Button(composite, SWT.NONE);
		FormData deleteButtonFormData = new FormData();
		deleteButtonFormData.top = new FormAttachment(stopButton, 0, SWT.TOP);
		deleteButtonFormData.left = new FormAttachment(stopButton,6);
		deleteButton.setLayoutData(deleteButtonFormData);
		deleteButton.setText("删除");
		deleteButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The note about refunded coins is only added while completed is below number.
				boolean confirm = MessageUtil.confirm(getShell(), "提醒", "您确认删除此任务吗？"+(taskTraffic.completed.intValue()<taskTraffic.number.intValue()?"\r\n剩余的任务币将返回到您的账户中.":""));
				if(confirm){
					TaskTraffic rs = (TaskTraffic)new SocketAccesser(SocketTransmitter.TASKTRAFFIC_DELETE).setAttribute(SocketTransmitter.ATTRNAME_ID, taskTraffic.id).getResult();
					if(rs != null){
						MessageUtil.alert(getShell(), "提示", "删除成功");
						// The panel is removed locally only after the server returns a non-null
						// result, and the scroll range is then recomputed for the shorter bar.
						expandItem.getControl().dispose();
						expandItem.dispose();
						updateScroll();
					}
				}
			}
		});
		
		// Every panel gets a fixed height of 80 pixels, enough for the figures row and the button
		// row.
		expandItem.setHeight(80);
	}	
	
	/**
	 * Create the actions.
	 */
	private void createActions() {
		add = new Action("添加") {
			public void runWithEvent(Event event) {
				// Each click opens a new dialog; a saved task is appended to this window's bar by
				// the dialog itself.
				EditPanel panel = new EditPanel(getShell());
				panel.open();
			}
		};
		flush = new Action("刷新列表") {
			public void runWithEvent(Event event) {
				// Rebuilds the whole list from the server; the paint listener adjusts the scroll
				// range afterwards.
				updateList();
			}
		};
	}

	/**
	 * Create the menu manager.
	 * @return the menu manager
	 */
	@Override
	protected MenuManager createMenuManager() {
		MenuManager menuManager = new MenuManager("menu");
		menuManager.add(add);
		menuManager.add(flush);
		return menuManager;
	}

	/**
	 * Create the status line manager.
	 * @return the status line manager
	 */
	@Override
	protected StatusLineManager createStatusLineManager() {
		StatusLineManager statusLineManager = new StatusLineManager();
		return statusLineManager;
	}

	/**
	 * Launch the application.
	 * @param args
	 */
	public static void main(String args[]) {
		try {
			TrafficManager window = new TrafficManager();
			// Blocking makes open return only once the window is closed, so the display is
			// disposed after the event loop has finished.
			window.setBlockOnOpen(true);
			window.open();
			Display.getCurrent().dispose();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("引流管理");
		newShell.setImage(SWTResourceManager.getImage(this.getClass(), "/traffic_24.png"));
	}
	
	/**
	 * Return the initial size of the window.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(450, 300);
	}
	/**
	 * A modal form for a new task: URL, expected count, end date and time, and whether to start at
	 * once. Validation and saving happen in the confirm button's listener.
	 */
	public class EditPanel extends Dialog{
		private Text urlText;
		private DateTime endDate;
		private Spinner numberSpinner;
		private DateTime endTime;
		private Button started;
	
		protected EditPanel(Shell parentShell) {
			super(parentShell);
		}
		protected Control createDialogArea(Composite parent) {
			Composite container = (Composite) super.createDialogArea(parent);
			container.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
			container.setBackgroundMode(SWT.INHERIT_FORCE);
			container.setLayout(new FormLayout());
			
			final Label urlLabel = new Label(container, SWT.NONE);
			urlLabel.setText("目标网址");
			FormData urlLabelFormData = new FormData();
			urlLabelFormData.top = new FormAttachment(0,20);
			urlLabelFormData.left = new FormAttachment(0,10);
			urlLabel.setLayoutData(urlLabelFormData);
			
			this.urlText = new Text(container, SWT.BORDER);
			FormData urlTextFormData = new FormData();
			urlTextFormData.top = new FormAttachment(urlLabel, -3, SWT.TOP);
			urlTextFormData.left = new FormAttachment(urlLabel, 10);
			urlTextFormData.right = new FormAttachment(100,-10);
			this.urlText.setLayoutData(urlTextFormData);
			
			Label numberLabel = new Label(container, SWT.NONE);
			numberLabel.setText("预期数量");
			final FormData numberLabelFormData = new FormData();
			numberLabelFormData.top = new FormAttachment(urlLabel,20);
			numberLabelFormData.left = new FormAttachment(urlLabel, 0,SWT.LEFT);
			numberLabel.setLayoutData(numberLabelFormData);
			
			this.numberSpinner = new Spinner(container,SWT.BORDER);
			// Arrows step by 100 up to 1,000,000; the minimum stays at the Spinner default, so 0
			// can be chosen and is rejected on submit.
			this.numberSpinner.setIncrement(100);
			this.numberSpinner.setMaximum(1000000);
			final FormData numberSpinnerFormData = new FormData();
			numberSpinnerFormData.top = new FormAttachment(numberLabel, -3, SWT.TOP);
			numberSpinnerFormData.left = new FormAttachment(numberLabel,10);
			this.numberSpinner.setLayoutData(numberSpinnerFormData);
			
			Label numberUnitLabel = new Label(container, SWT.NONE);
			numberUnitLabel.setText("IP");
			FormData numberUnitLabelFormData = new FormData();
			numberUnitLabelFormData.top = new FormAttachment(numberLabel, 0, SWT.TOP);			
			numberUnitLabelFormData.left = new FormAttachment(numberSpinner,10);
			numberUnitLabel.setLayoutData(numberUnitLabelFormData);
			
			final Label moneyLabel = new Label(container, SWT.NONE);
			moneyLabel.setText("0个任务币");
			FormData moneyLabelFormData = new FormData();
			moneyLabelFormData.top = new FormAttachment(numberLabel, 0, SWT.TOP);
			moneyLabelFormData.left = new FormAttachment(numberUnitLabel,10);
			moneyLabelFormData.width = 200;
			
			moneyLabel.setLayoutData(moneyLabelFormData);
			this.numberSpinner.addModifyListener(new ModifyListener() {		
				@Override
				public void modifyText(ModifyEvent e) {
					// The cost is the count times ConfigUtil.TAFFICRATIO, rounded up: with a ratio
					// of 0.01, a count of 150 costs ceil(1.5) = 2 coins.
					moneyLabel.setText(new Double(Math.ceil(EditPanel.this.numberSpinner.getSelection()*ConfigUtil.TAFFICRATIO)).intValue()+"个任务币");
				}
			});
			
			Label startTimeLabel = new Label(container,SWT.NONE);
			startTimeLabel.setText("截止时间");
			final FormData startTimeLabelFormData = new FormData();
			startTimeLabelFormData.top = new FormAttachment(numberLabel,20);
			startTimeLabelFormData.left = new FormAttachment(numberLabel,0, SWT.LEFT);
			startTimeLabel.setLayoutData(startTimeLabelFormData);
			
			this.endDate = new DateTime(container,SWT.DROP_DOWN|SWT.BORDER|SWT.LONG);
			FormData endDateFormData = new FormData();
			endDateFormData.top = new FormAttachment(startTimeLabel, -3,SWT.TOP);
			endDateFormData.left = new FormAttachment(startTimeLabel,10);
			this.endDate.setLayoutData(endDateFormData);
			
			//默认时间为24小时之后的此时
			Calendar c = Calendar.getInstance();
			// Adding one day through Calendar rolls months and years over correctly, for example
			// from the last day of a month to the first of the next.
			c.add(Calendar.DATE, 1);
			// DateTime and Calendar both number months from zero, so the value is copied
			// unchanged. The whole date is set at once, so no day-month mix is ever invalid.
			this.endDate.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
			this.endTime = new DateTime(container,SWT.TIME|SWT.BORDER|SWT.LONG);
			FormData endTimeFormData = new FormData();
			endTimeFormData.top = new FormAttachment(endDate,0,SWT.TOP);
			endTimeFormData.left = new FormAttachment(endDate, 10);
			this.endTime.setLayoutData(endTimeFormData);
			
			
			this.started = new Button(container, SWT.CHECK);
			this.started.setText("立即启动");
			// New tasks start immediately unless the user clears this box.
			this.started.setSelection(true);
			FormData startedFormData = new FormData();
			startedFormData.top = new FormAttachment(startTimeLabel, 20);
			startedFormData.left = new FormAttachment(startTimeLabel, 0, SWT.LEFT);
			this.started.setLayoutData(startedFormData);
			
			Label tipLabel = new Label(container,SWT.NONE);
			tipLabel.setText("如截止结束时间未达到预期的流量，则退还多余的任务币.\r\n流量来源：百度、淘宝，各大社区及门户网站.");
			tipLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
			FormData tipLabelFormData = new FormData();
			tipLabelFormData.top = new FormAttachment(started, 20);
			tipLabelFormData.left = new FormAttachment(started, 0,SWT.LEFT);
			tipLabel.setLayoutData(tipLabelFormData);
			return container;
		}
		@Override
		protected void configureShell(Shell newShell) {
			newShell.setText("添加引流任务");
			super.configureShell(newShell);
		}
		protected void createButtonsForButtonBar(Composite parent) {
			// custom id, so the dialog only closes after a successful submit
			Button button = createButton(parent, -1, "确认", true);
			button.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					String url = urlText.getText();
					if(!url.matches("^http://.*$")){
						MessageUtil.alert(EditPanel.this.getShell(), "提示", "请输入正确的目标网址");
						return;				
					}else if(EditPanel.this.numberSpinner.getSelection() == 0){
						MessageUtil.alert(EditPanel.this.getShell(), "提示", "预期流量不能为0");
						return;
					}
					// Starting from the current instant keeps the current milliseconds, since only
					// year through second are overwritten by the form values.
					Calendar c = Calendar.getInstance();
					c.set(Calendar.YEAR, EditPanel.this.endDate.getYear());
					c.set(Calendar.MONTH, EditPanel.this.endDate.getMonth());
					c.set(Calendar.DATE, EditPanel.this.endDate.getDay());
					c.set(Calendar.HOUR_OF_DAY, EditPanel.this.endTime.getHours());
					c.set(Calendar.MINUTE, EditPanel.this.endTime.getMinutes());
					c.set(Calendar.SECOND, EditPanel.this.endTime.getSeconds());
					System.out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime()));
					// The end must lie at least 20 hours (72,000,000 ms) after now; an end exactly
					// 20 hours ahead passes, anything earlier is refused.
					if(c.getTime().getTime()-System.currentTimeMillis()<20*60*60*1000l){
						MessageUtil.alert(EditPanel.this.getShell(), "提示", "结束时间不能小于20小时");
						return;
					}
					// The client creates the id as a GUID and sets completed to 0, so a new task
					// always begins at 0%.
					TaskTraffic tt = new TaskTraffic();
					tt.setCompleted(0);
					tt.setCreatetime(new Date());
					tt.setEndTime(c.getTime());
					tt.setId(StringEncoder.getGUID());
					tt.setNumber(EditPanel.this.numberSpinner.getSelection());
					tt.setStarted(EditPanel.this.started.getSelection());
					tt.setTaskUser(LoginInfo.taskUser);
					tt.setUrl(urlText.getText());
					TaskTraffic rs = (TaskTraffic) new SocketAccesser(SocketTransmitter.TASKTRAFFIC_SAVE).setAttribute(SocketTransmitter.ATTRNAME_OBJECT, tt).getResult();
					if(rs != null){
						// The panel is built from the local tt object, not from the server's
						// reply, and the dialog stays open if the save returns null.
						createItem(tt);
						EditPanel.this.close();
					}					
				}
			});
			createButton(parent, IDialogConstants.CANCEL_ID,
					"取消", false);
		}
		@Override
		protected Point getInitialSize() {
			return new Point(550, 350);
		}
	}
}
