package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.google.code.tbi.pojo.TaskMessage;
import com.rallevel.tbp.util.CacheUtil;
import com.rallevel.tbp.util.ConfigUtil;
import com.rallevel.tbp.util.DataAccesser;
import com.rallevel.tbp.util.DatetimeFormater;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ExpandEvent;
import org.eclipse.swt.events.ExpandListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.wb.swt.SWTResourceManager;

import sun.audio.AudioPlayer;

public class MessagePanel extends Composite {

	private ScrolledComposite scrolledComposite;
	private ExpandBar expandBar;
	private Image messageIcon1 = SWTResourceManager.getImage(getClass(),"/message_16.png");
	private Image messageIcon2 = SWTResourceManager.getImage(getClass(),"/blank_16.png");
	private ToolItem clearMessage;
	private ToolItem expandAll;
	private ToolItem closeAll;
	private CTabItem controlTabItem;
	private int unread = 0;
	private String controlTabItemText = "";
	private int type ;
	

	public MessagePanel(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());
		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT | SWT.SHADOW_OUT);
		FormData fd_toolBar = new FormData();
		fd_toolBar.bottom = new FormAttachment(100);
		fd_toolBar.left = new FormAttachment(0);
		fd_toolBar.right = new FormAttachment(100);
		toolBar.setLayoutData(fd_toolBar);
		
		this.scrolledComposite = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
		FormData fd_scrolledComposite = new FormData();
		fd_scrolledComposite.left = new FormAttachment(0);
		fd_scrolledComposite.right = new FormAttachment(100);
		fd_scrolledComposite.top = new FormAttachment(0);
		fd_scrolledComposite.bottom = new FormAttachment(toolBar,0);
		
		clearMessage = new ToolItem(toolBar, SWT.NONE);
		clearMessage.setToolTipText("清空消息");
		clearMessage.setImage(SWTResourceManager.getImage(getClass(),"/delete_16.png"));
		clearMessage.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				DataAccesser.clearMessages(type);
				for(ExpandItem item:expandBar.getItems()){
					item.getControl().dispose();
					item.dispose();
				}
				unread = 0;
				controlTabItem.setText(controlTabItemText);
			}
		});
		
		new ToolItem(toolBar,SWT.SEPARATOR);
		
		expandAll = new ToolItem(toolBar, SWT.NONE);
		expandAll.setImage(SWTResourceManager.getImage(getClass(),"/jia_16.png"));
		expandAll.setToolTipText("展开全部");
		expandAll.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				DataAccesser.readAllTaskMessage(type);
				
				for(ExpandItem item:expandBar.getItems()){
					item.setData("read",true);
					item.setExpanded(true);
					
					unread = 0;
					controlTabItem.setText(controlTabItemText);
				}
			}
		});
		
		new ToolItem(toolBar,SWT.SEPARATOR);
		
		closeAll = new ToolItem(toolBar, SWT.NONE);
		closeAll.setImage(SWTResourceManager.getImage(getClass(),"/jian_16.png"));
		closeAll.setToolTipText("闭合全部");
		closeAll.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				for(ExpandItem item:expandBar.getItems()){
					item.setExpanded(false);
				}
			}
		});
		scrolledComposite.setLayoutData(fd_scrolledComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		
		this.expandBar = new ExpandBar(this.scrolledComposite, SWT.NONE);
		expandBar.setFont(SWTResourceManager.getFont("Microsoft YaHei UI", 9, SWT.NORMAL));
		expandBar.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		expandBar.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				updateScroll();
			}
		});
		
		expandBar.addExpandListener(new ExpandListener() {
			
			@Override
			public void itemExpanded(ExpandEvent e) {
				ExpandItem item = (ExpandItem)e.item;
				readMessage(item);
			}
			
			@Override
			public void itemCollapsed(ExpandEvent e) {
				
			}
		});
		
		scrolledComposite.setContent(expandBar);
		updateScroll();
		scrolledComposite.setOrigin(0, scrolledComposite.getVerticalBar().getMaximum());
		
		// refresh the "time ago" labels every minute
		expandBar.getDisplay().timerExec(60*1000,new Runnable() {
			
			@Override
			public void run() {
				if(!expandBar.isDisposed()){
					updateTime();
					expandBar.getDisplay().timerExec(60*1000,this);
				}
			}
		});
	}
	
	 private void updateScroll() {
		Point point = expandBar.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		scrolledComposite.setMinSize(point);
		scrolledComposite.getVerticalBar().setMaximum(point.y);
	}

	public void addMessage(final TaskMessage taskMessage){
		Boolean conf_sound_open = (Boolean)CacheUtil.newCacheUtil(ConfigUtil.GLOBALCACHENAME).getCacheObject("sound_open");
    	if(conf_sound_open!=null && conf_sound_open){
    		getDisplay().asyncExec(new Runnable() {
				
				@Override
				public void run() {
					AudioPlayer.player.start(getClass().getResourceAsStream("/msg.wav"));
				}
			});
    	}
		
		final ExpandItem expandItem2 = new ExpandItem(expandBar, SWT.NONE);
		expandItem2.setData("read",taskMessage.readed);
		expandItem2.setData("taskMessage",taskMessage);
		
		if(!taskMessage.readed){
			unread++;
			controlTabItem.setText(controlTabItemText+"("+unread+")");
			if(taskMessage.data!=null && taskMessage.data.endsWith("important")){
				getShell().getDisplay().asyncExec(new Runnable() {
					
					@Override
					public void run() {
						MessageUtil.alert(getShell(), taskMessage.title, taskMessage.content);
						readMessage(expandItem2);
						doMessageAction(taskMessage.data);
					}
				});
			}
		}
		
		// blink the icon until the message is read
		expandItem2.getDisplay().timerExec(500,new Runnable() {
			
			@Override
			public void run() {
				if(!expandItem2.isDisposed()){
					if(!(Boolean)expandItem2.getData("read")){
						if(messageIcon1.equals(expandItem2.getImage()))expandItem2.setImage(messageIcon2);
						else expandItem2.setImage(messageIcon1);
						expandItem2.getDisplay().timerExec(500,this);
					}else{
						expandItem2.setImage(null);
					}
				}
			}
		});
		expandItem2.setExpanded(false);
		expandItem2.setText("["+DatetimeFormater.timeAgo(taskMessage.createtime)+"]"+taskMessage.title);

		final Link messageText = new Link(expandBar, SWT.NONE);
		FormData fd = new FormData();
		fd.top = new FormAttachment(0);
		fd.left = new FormAttachment(0);
		fd.right = new FormAttachment(100);
		messageText.setLayoutData(fd);
		messageText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		messageText.setText(taskMessage.content);
		messageText.setData(taskMessage.data);
		messageText.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e){
				Link link = (Link)e.getSource();
				String  data = (String)link.getData();
				doMessageAction(data);
			}
			
		});
		expandItem2.setControl(messageText);
		expandItem2.setHeight(65);
	}
	
	private void readMessage(ExpandItem item){
		boolean wasRead = Boolean.TRUE.equals(item.getData("read"));
		TaskMessage taskMessage = (TaskMessage)item.getData("taskMessage");
		DataAccesser.readTaskMessage(taskMessage.id);
		item.setData("read",true);
		
		if(!wasRead){
			unread--;
		}
		if(unread>0){
			controlTabItem.setText(controlTabItemText+"("+unread+")");
		}else{
			controlTabItem.setText(controlTabItemText);
		}
	}
	
	private void doMessageAction(String data){
		if(data!=null && data.indexOf(":")!=-1){
			String[] dataArr = data.split(":");
			String type = dataArr[0];
			String id = dataArr[1];
			if("taskVerify".equals(type)){
				//发单的审核窗口
				Task task = DataAccesser.getTaskById(id);
				if(task !=null){
					TaskVerifyViewer tvf = new TaskVerifyViewer(Main.taskTabs,SWT.NONE);
					tvf.initData(task);
					Main.addItemToMainConsole("接单管理:"+task.title, tvf,true,SWTResourceManager.getImage(getClass(),"/revtask_16.png"));
				}
			}
			if("takerRequest".equals(type)){
				TakerRequest takerRequest = DataAccesser.getTakerRequestById(id);
				if(takerRequest !=null){
					TaskViewer tv = new TaskViewer(Main.taskTabs,SWT.NONE);
					tv.initData(takerRequest);
					Main.addItemToMainConsole("接手的任务:"+takerRequest.task.title, tv,true,SWTResourceManager.getImage(getClass(),"/revtask_16.png"));
				}
			}
			if("task".equals(type)){
				Task task = DataAccesser.getTaskById(id);
				if(task !=null){
					TaskEditor te = new TaskEditor(Main.taskTabs,SWT.NONE);
					te.initData(task);
					Main.addItemToMainConsole(task.title, te,true,SWTResourceManager.getImage(getClass(),"/addtask_16.png"));
				}
			}	
			
			if("daifu".equals(type)){
				String payurl = dataArr[2];
				TakerRequest takerRequest = DataAccesser.getTakerRequestById(id);
				if(takerRequest !=null){
					DaifuWindow df = new DaifuWindow(takerRequest,payurl);
					df.open();
				}
			}
		}
	}
	
	private void updateTime(){
		ExpandItem[] eis = expandBar.getItems();
		for(ExpandItem ei:eis){
			TaskMessage taskMessage = (TaskMessage)ei.getData("taskMessage");
			ei.setText("["+DatetimeFormater.timeAgo(taskMessage.createtime)+"]"+taskMessage.title);
		}
	}

	public void setControlTabItem(CTabItem controlTabItem) {
		this.controlTabItem = controlTabItem;
		controlTabItemText = controlTabItem.getText();
	}

	public void setType(int type) {
		this.type = type;
	}

}
