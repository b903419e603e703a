package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.Task;
import com.google.code.tbi.pojo.TaskMessage;
import com.google.code.tbi.pojo.TaskUser;
import com.rallevel.tbp.socket.SocketAccesser;
import com.rallevel.tbp.socket.SocketCallbackAdapter;
import com.rallevel.tbp.socket.SocketClient;
import com.rallevel.tbp.util.CacheUtil;
import com.rallevel.tbp.util.ConfigUtil;
import com.rallevel.tbp.util.DataAccesser;
import com.rallevel.tbp.util.LoginInfo;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.wb.swt.ResourceManager;
import org.eclipse.wb.swt.SWTResourceManager;

public class Main extends ApplicationWindow {

  private Action toolbar_task_add;
  private Action toolbar_auto_start;
  public static CTabFolder taskTabs;

  private CTabFolder tabFolder;
  public static Map<Object, CTabItem> mainTabFolderItems = new HashMap<Object, CTabItem>();

  /**
   * Create the application window,
   */
  public Main() {
    super(null);
    createActions();
    addToolBar(SWT.FLAT | SWT.WRAP);
    addMenuBar();
  }

  /**
   * Create contents of the application window.
   * 
   * @param parent
   */
  @Override
  protected Control createContents(Composite parent) {
    Composite container = new Composite(parent, SWT.NONE);
    FormLayout formLayout = new FormLayout();
    container.setLayout(formLayout);

    final SashForm sashForm = new SashForm(container, SWT.SMOOTH);
    FormData fd_sashForm = new FormData();
    fd_sashForm.top = new FormAttachment(0);
    fd_sashForm.bottom = new FormAttachment(100, -5);
    fd_sashForm.left = new FormAttachment(0, 5);
    fd_sashForm.right = new FormAttachment(100, -5);
    sashForm.setLayoutData(fd_sashForm);
    this.tabFolder = new CTabFolder(sashForm, SWT.FLAT | SWT.BORDER);
    tabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
    
    taskTabs = new CTabFolder(sashForm, SWT.FLAT | SWT.BORDER);
    
    final CTabItem myPublishedTab = new CTabItem(tabFolder, SWT.NONE);
    myPublishedTab.setText("发起的任务");
    final LeftTree myPublishedTaskTree = new MyPublishedTaskTree(tabFolder, SWT.NONE);
    myPublishedTab.setControl(myPublishedTaskTree);
    
    final CTabItem takeoverTab = new CTabItem(tabFolder, SWT.NONE);
    takeoverTab.setText("接手的任务");
    final LeftTree takeoverTaskTree = new MyTakeoveredTaskTree(tabFolder, SWT.NONE);
    takeoverTab.setControl(takeoverTaskTree);
    
    tabFolder.addSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
    	  CacheUtil.newCacheUtil(LoginInfo.taskUser.id).addCacheObject("left_lastselected", tabFolder.getSelectionIndex());
      }
    });
    
    Integer left_lastselected = (Integer) CacheUtil.newCacheUtil(LoginInfo.taskUser.id).getCacheObject("left_lastselected");
    
    if(left_lastselected != null) {
    	tabFolder.setSelection(left_lastselected.intValue());
    }else {
    	tabFolder.setSelection(myPublishedTab);
    }
    
    taskTabs.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
    SashForm rightForm = new SashForm(sashForm, SWT.VERTICAL | SWT.SMOOTH);

    CTabFolder globalTabFolder = new CTabFolder(rightForm, SWT.FLAT | SWT.BORDER);
    globalTabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
    
    CTabItem globalTab = new CTabItem(globalTabFolder, SWT.NONE);
    globalTab.setText("任务大厅");

    final List<Task> globalTasks = DataAccesser.getSystemTasksIsCanTakeover();
    final GlobalTaskList globalTaskList = new GlobalTaskList(globalTabFolder,SWT.NONE);
    globalTab.setControl(globalTaskList);
    globalTaskList.initData(globalTasks);
    globalTabFolder.setSelection(globalTab);
    
    CTabItem commendTab = new CTabItem(globalTabFolder, SWT.NONE);
    commendTab.setText("推荐任务");
    final GlobalTaskList commendTaskList = new GlobalTaskList(globalTabFolder,SWT.NONE);
    commendTab.setControl(commendTaskList);
    List<Task> commendTasks = new ArrayList<Task>();
    for(Task t : globalTasks) {
    	if(t.recommend) {
    		commendTasks.add(t);
    	}
    }
    commendTaskList.initData(commendTasks);
    SocketClient.addStaticCallback(getShell(), new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_GLOBALLIST_UPDATE,false) {
      @Override
      public void doEvent(Object object) {
        Task task = (Task) object;
        if(task.activity //任务处于可用状态
            && task.takerCount < task.maxTaker //还未达到最大接手人数
            ){
          globalTaskList.newTaskItem(task);
          if(task.recommend) {
        	  commendTaskList.newTaskItem(task);
          }
        }else{
          globalTaskList.removeTaskItem(task);
          commendTaskList.removeTaskItem(task);
        }
      }
    });

    CTabFolder messageTabFolder = new CTabFolder(rightForm, SWT.FLAT | SWT.BORDER);
    messageTabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
    //公告

    CTabItem noticeTab = new CTabItem(messageTabFolder, SWT.NONE);
    noticeTab.setText("公告");
    final Browser browser = new Browser(messageTabFolder, SWT.NONE);
    noticeTab.setControl(browser);
    browser.setUrl("http://www.notice-site.example/update/");

    SocketClient.addStaticCallback(browser, new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_COMMEND,false) {
		@Override
		public void doEvent(Object object) {
			if("NOTICE_FLUSH".equals(object))
				browser.setUrl("http://www.notice-site.example/update/?t="+System.currentTimeMillis());
		}
	});
    
	browser.addProgressListener(new ProgressListener() {
		
		@Override
		public void completed(ProgressEvent event) {
			browser.execute("document.body.innerHTML=document.body.innerHTML.replace('#uid#','"+LoginInfo.taskUser.id+"')"
					+".replace('#nickname#','"+escapeJsString(LoginInfo.taskUser.account.nickname)+"');");
			
		}
		
		@Override
		public void changed(ProgressEvent event) {
		}
	});
    
    
	getShell().addDisposeListener(new DisposeListener() {
		
		@Override
		public void widgetDisposed(DisposeEvent e) {
			browser.stop();
			browser.close();
			browser.dispose();
		}
	});
    //系统消息
    CTabItem systemMessagesTab = new CTabItem(messageTabFolder, SWT.NONE);
    systemMessagesTab.setText("系统消息");
    final MessagePanel systemMessagePanel = new MessagePanel(messageTabFolder, SWT.NONE);
    systemMessagePanel.setControlTabItem(systemMessagesTab);
    systemMessagePanel.setType(TaskMessage.TYPE_SYSTEM);
    systemMessagesTab.setControl(systemMessagePanel);


    //任务消息
    CTabItem taskMessagesTab = new CTabItem(messageTabFolder, SWT.NONE);
    taskMessagesTab.setText("任务消息");
    final MessagePanel taskMessagePanel = new MessagePanel(messageTabFolder, SWT.NONE);
    taskMessagePanel.setControlTabItem(taskMessagesTab);
    taskMessagePanel.setType(TaskMessage.TYPE_TASK);
    taskMessagesTab.setControl(taskMessagePanel);

    //账户消息
    CTabItem accountMessagesTab = new CTabItem(messageTabFolder, SWT.NONE);
    accountMessagesTab.setText("账户通知");
    messageTabFolder.setSelection(noticeTab);
    final MessagePanel accountMessagePanel = new MessagePanel(messageTabFolder, SWT.NONE);
    accountMessagePanel.setControlTabItem(accountMessagesTab);
    accountMessagePanel.setType(TaskMessage.TYPE_ACCOUNT);
    accountMessagesTab.setControl(accountMessagePanel);

    List<TaskMessage> messages = DataAccesser.getTaskMessages();
    if(messages != null) {
	    for (TaskMessage tm : messages) {
	
	      if (tm.type == TaskMessage.TYPE_SYSTEM)
	        systemMessagePanel.addMessage(tm);
	      if (tm.type == TaskMessage.TYPE_TASK)
	        taskMessagePanel.addMessage(tm);
	      if (tm.type == TaskMessage.TYPE_ACCOUNT)
	        accountMessagePanel.addMessage(tm);
	    }
    }
    rightForm.setWeights(new int[]{2, 1});


    SocketClient.addStaticCallback(getShell(), new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_MESSAGE_RECEIVED,false) {
      @Override
      public void doEvent(Object object) {
        TaskMessage tm = (TaskMessage) object;
        if (tm.type == TaskMessage.TYPE_SYSTEM)
          systemMessagePanel.addMessage(tm);
        if (tm.type == TaskMessage.TYPE_TASK)
          taskMessagePanel.addMessage(tm);
        if (tm.type == TaskMessage.TYPE_ACCOUNT)
          accountMessagePanel.addMessage(tm);
        
        TrayConfig.showToolTip(Main.this.getShell(),tm.getTitle(),tm.getContent().replaceAll("<a>","").replaceAll("</a>",""));
      }
    });


    sashForm.setWeights(new int[]{18, 57, 25});


    updateAccountInfo(LoginInfo.taskUser);
    SocketClient.addStaticCallback(getShell(), new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_ACCOUNT_UPDATE,false) {
      @Override
      public void doEvent(Object object) {
        TaskUser tu = (TaskUser) object;
        LoginInfo.taskUser = tu;
        updateAccountInfo(tu);
      }
    });

    updateTakerRequestCount();
    SocketClient.addStaticCallback(getShell(), new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_UPDATE,false) {
      @Override
      public void doEvent(Object object) {
        updateTakerRequestCount();
      }
    });
    
    getShell().getDisplay().asyncExec(new Runnable() {
		@Override
		public void run() {
			if(Update.checkNew()) {
				boolean confirm = MessageUtil.confirm(getShell(), "版本更新", "发现新的版本，是否立即更新？");
				if(confirm) {
					try {
						Runtime.getRuntime().exec("cmd /c \"" + ConfigUtil.APPLICATIONPATH + "\\Update.exe\"");
					} catch (IOException e) {
						e.printStackTrace();
						MessageUtil.alert(getShell(), "错误", "更新程序启动失败！");
					}
				}
			}
		}
	});
    
    getShell().getDisplay().asyncExec(new Runnable() {
  		@Override
  		public void run() {
  			Object firstlogin = CacheUtil.newCacheUtil(LoginInfo.taskUser.id).getCacheObject("firstTask");
  			if(firstlogin == null) {
  				boolean confirm = MessageUtil.confirm(getShell(), "提醒", "您是第一次使用本软件，是否需要发布一个刷单任务？");
  				if(confirm) {
  					AbstractMainConsoleItem taskEditor = new TaskEditor(taskTabs, SWT.NONE);
    		          addItemToMainConsole("*新建任务", taskEditor, true, SWTResourceManager.getImage(LeftTree.class, "/addtask_16.png"));
  				}
  				CacheUtil.newCacheUtil(LoginInfo.taskUser.id).addCacheObject("firstTask", "success");
  	        
  			}
  		}
  	});
    return container;
  }

  /**
   * Escapes a value for use inside a single-quoted JavaScript string literal.
   */
  private static String escapeJsString(Object value) {
    return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
            .replace("\r", "\\r").replace("\n", "\\n");
  }

  private void updateTakerRequestCount(){
    Map<String,Long> count = (Map<String,Long>) new SocketAccesser(SocketTransmitter.ACCOUNT_TAKERREQUEST_COUNT)
            .setAttribute(SocketTransmitter.ATTRNAME_ID, LoginInfo.taskUser.id).getResult();
    takerInfo.setText("今日接单:" + count.get("today") + "个　昨日接单:" + count.get("yestoday") + "个");
  }

  private void updateAccountInfo(TaskUser tu) {

    accountBalance.setText("可用余额:￥" + (double) BigDecimal.valueOf(tu.deposit).movePointRight(2).intValue() / 100 + "元");
    accountTB.setText("任务币：" + tu.taskMoney);
  }

  Map<TreeItem, CTabItem> taskTabsMap = new HashMap<TreeItem, CTabItem>();
  private Action menu_system_about;


  private Action toolbar_auto_stop;
  private Action rechargeAccountBalance;
  private Action cashoutAccountBalance;
  private Action toolbar_task_stopAll;
  private Action toolbar_task_startAll;
  private Action toolbar_traffic_start;
  private Action toolbar_traffic_stop;
  private Action menu_account_recharge_updatePassword;
  private Action accountBalance;
  private Action accountTB;
  private Action taskMoneyRecharge;
  private Action takerInfo;
  private Action updateProfile;
  private Action doc;
  private Action systemConfig;
  private Action update;
  private Action traffic;
  private void createActions() {
    // Create the actions
    
    this.toolbar_task_add = new Action("新建任务") {
      @Override
      public void runWithEvent(Event event) {
    	AbstractMainConsoleItem taskEditor = new TaskEditor(taskTabs, SWT.NONE);
          addItemToMainConsole("*新建任务", taskEditor, true, SWTResourceManager.getImage(LeftTree.class, "/addtask_16.png"));
      }
    };

    this.toolbar_task_add.setToolTipText("新建任务");
    this.toolbar_task_add.setImageDescriptor(ResourceManager.getImageDescriptor(Main.class, "/addtask_24.png"));

    this.toolbar_auto_start = new Action("开始挂机") {
    };
    this.toolbar_auto_start.setImageDescriptor(ResourceManager.getImageDescriptor(Main.class, "/startauto_24.png"));
    
    this.menu_system_about = new Action("关于本软件") {
      @Override
      public void runWithEvent(Event event) {
        About about = new About(getShell());
        about.open();
      }
    };
    this.toolbar_auto_stop = new Action("停止挂机") {
    };
    this.toolbar_auto_stop.setImageDescriptor(ResourceManager.getImageDescriptor(Main.class, "/stopauto_24.png"));
    this.toolbar_auto_stop.setEnabled(false);
    
    this.rechargeAccountBalance = new Action("账户余额充值") {
      @Override
      public void runWithEvent(Event event) {
        RechargeWindow rechargeWindow = new RechargeWindow();
        rechargeWindow.open();
      }
    };
    this.rechargeAccountBalance.setImageDescriptor(ResourceManager.getImageDescriptor(Main.class, "/checkin_24.png"));
    this.cashoutAccountBalance = new Action("账户余额提现") {
      @Override
      public void runWithEvent(Event event) {
        AccountBalanceCashkout taskMoneyCheckout = new AccountBalanceCashkout(getShell());
        int code = taskMoneyCheckout.open();
        if(code == IDialogConstants.OK_ID) {

          TaskUser taskUser = DataAccesser.cashkoutAccountBalance(taskMoneyCheckout.getAlipayAccount(),taskMoneyCheckout.getRealname(),taskMoneyCheckout.getValue());

          if(taskUser != null) {
            MessageUtil.alert(getShell(),"提交成功","您的提现申请已经提交，我们将在24小时之内打款至您提供的提现支付宝帐号。");
          }
        }
      }
    };
    this.cashoutAccountBalance.setImageDescriptor(ResourceManager.getImageDescriptor(Main.class, "/checkout_24.png"));
    this.toolbar_task_stopAll = new Action("停止全部") {
      @Override
      public void runWithEvent(Event event) {
        boolean confirm = MessageUtil.confirm(getShell(),"提示","确认停止所有任务吗？\r\n您的所有任务将不允许新的刷客申请接手。\r\n已经被接手的任务会继续执行。");
        if(confirm){
          int count = DataAccesser.stopAllTask();
          MessageUtil.alert(getShell(),"提示",count==0 ? "目前没有需要停止的任务。" : count + "个任务成功停止！");
        }
      }
    };
    this.toolbar_task_stopAll.setToolTipText("停止全部任务");
    this.toolbar_task_stopAll.setImageDescriptor(ResourceManager.getImageDescriptor(Main.class, "/stoptask_24.png"));
    this.toolbar_task_startAll = new Action("启动全部") {
      @Override
      public void runWithEvent(Event event) {
        boolean confirm = MessageUtil.confirm(getShell(),"提示","确认启动所有任务吗？\r\n您的所有任务将会变为可接手状态。");
        if(confirm){
          int count = DataAccesser.startAllTask();
          MessageUtil.alert(getShell(),"提示",count==0 ? "目前没有需要启动的任务。" : count + "个任务成功启动！");
        }
      }
    };
    this.toolbar_task_startAll.setImageDescriptor(ResourceManager.getImageDescriptor(Main.class, "/starttask_24.png"));
    this.toolbar_traffic_start = new Action("开始引流") {};
    this.toolbar_traffic_start.setImageDescriptor(ResourceManager.getImageDescriptor(Main.class, "/starttraffic_24.png"));
    this.toolbar_traffic_stop = new Action("停止引流") {};
    this.toolbar_traffic_stop.setImageDescriptor(ResourceManager.getImageDescriptor(Main.class, "/stoptask_24.png"));
    this.menu_account_recharge_updatePassword = new Action("修改登录密码") {
      @Override
      public void runWithEvent(Event event) {
        UpdatePassword up = new UpdatePassword(getShell());
        int code = up.open();
        if(code == IDialogConstants.OK_ID) {
          TaskUser tu = LoginInfo.taskUser;
          tu.account.setPassword(up.getPassword());
          tu = (TaskUser) new SocketAccesser(SocketTransmitter.ACCOUNT_SAVE).setAttribute(SocketTransmitter.ATTRNAME_OBJECT, tu).getResult();
          if(tu != null)
            MessageUtil.alert(getShell(),"提示","修改密码成功！");
        }
      }
    };
    this.accountBalance = new Action("") {
      @Override
      public void runWithEvent(Event event) {
        Map<String, Object> detail = (Map<String, Object>) new SocketAccesser(SocketTransmitter.ACCOUNT_DETAIL)
                .setAttribute(SocketTransmitter.ATTRNAME_ID, LoginInfo.taskUser.id).getResult();
        MessageUtil.alert(getShell(),"账户余额明细",new StringBuilder()
                .append("可用余额：").append((double) BigDecimal.valueOf((Double) detail.get("deposit")).movePointRight(2).intValue() / 100).append("元\r\n")
                .append("冻结中的佣金：").append(detail.get("frozenCommission")).append("元\r\n")
                .append("冻结中的本金：").append(detail.get("frozenOrderAmount")).append("元\r\n")
                .append("冻结中的提现金额：").append(detail.get("cashoutAmount")).append("元\r\n")
                .append("总计冻结余额：").append(detail.get("frozenDeposit")).append("元\r\n")
                .append("(删除任务，或者刷客放弃已接手的任务，可以释放被冻结的余额。)").toString());

      }
    };
    this.accountBalance.setToolTipText("删除任务，或者刷客放弃已接手的任务，可以释放被冻结的余额。");

    this.accountTB = new Action("") {
      @Override
      public void runWithEvent(Event event) {
        Map<String, Object> detail = (Map<String, Object>) new SocketAccesser(SocketTransmitter.ACCOUNT_DETAIL)
                .setAttribute(SocketTransmitter.ATTRNAME_ID, LoginInfo.taskUser.id).getResult();
        MessageUtil.alert(getShell(),"任务币余额明细",new StringBuilder()
                .append("可用任务币：").append(detail.get("taskMoney")).append("个\r\n")
                .append("冻结中的任务币：").append(detail.get("frozenTaskMoney")).append("个\r\n(删除任务，或者刷客放弃已接手的任务，可以释放被冻结的任务币。)").toString());

      }
    };
    this.accountTB.setToolTipText("删除任务，或者刷客放弃已接手的任务，可以释放被冻结的任务币。");

    this.taskMoneyRecharge = new Action("任务币充入") {
      @Override
      public void runWithEvent(Event event) {
        TaskMoneyRecharge tmr = new TaskMoneyRecharge(getShell());
        int code = tmr.open();
        if(code == IDialogConstants.OK_ID) {
          TaskUser taskuser = DataAccesser.exchangeMoney(tmr.getValue());
          if(taskuser != null){
            MessageUtil.alert(getShell(),"任务币兑换成功","您账户当前的任务币数量为：" + taskuser.taskMoney + "个");
          }
        }
      }
    };
    this.taskMoneyRecharge.setImageDescriptor(ResourceManager.getImageDescriptor(getClass(), "/taskamout_24.png"));
    this.takerInfo = new Action("") {};
    
    this.updateProfile = new Action("修改个人资料") {
		@Override
		public void runWithEvent(Event event) {
			new AccountEditor(getShell()).open();
		}
    };
    
    this.doc = new Action("使用说明书") {
		@Override
		public void runWithEvent(Event event) {
			 try {
				Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler http://docs.notice-site.example/userfiles/Instructions.pdf");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    };
    
    this.systemConfig = new Action("系统设置") {
		@Override
		public void runWithEvent(Event event) {
			new SystemConfig(getShell()).open();
		}
	};
    
	this.update = new Action("更新软件") {
		@Override
		public void runWithEvent(Event event) {
			try {
				Runtime.getRuntime().exec("cmd /c \"" + ConfigUtil.APPLICATIONPATH + "\\Update.exe\"");
			} catch (IOException e) {
				e.printStackTrace();
				MessageUtil.alert(getShell(), "错误", "更新程序启动失败！");
			}
		}
	};
	
	this.traffic = new Action("流量工具") {
		@Override
		public void runWithEvent(Event event) {
			new TrafficManager().open();
		}
	};
    
  }

  public static void addItemToMainConsole(String label,AbstractMainConsoleItem item,boolean closeable,Image icon){

    CTabItem tabItem =mainTabFolderItems.get(item.getId());
    if(tabItem == null || tabItem.isDisposed()) {
      tabItem = new CTabItem(taskTabs, SWT.NONE);
      tabItem.setShowClose(closeable);
      tabItem.setText(label);
      tabItem.setControl(item);
      mainTabFolderItems.put(item.getId(),tabItem);
      tabItem.addDisposeListener(new DisposeListener() {
          @Override
          public void widgetDisposed(DisposeEvent arg0) {

            mainTabFolderItems.remove(item.getId());
            item.dispose();
          }
        });
      if(icon!=null) {
        tabItem.setImage(icon);
      }
    }
    taskTabs.setSelection(tabItem);
  }
  /**
   * Create the menu manager.
   * 
   * @return the menu manager
   */
  @Override
  protected MenuManager createMenuManager() {
    MenuManager menuManager = new MenuManager("menu");
    MenuManager menu_task = new MenuManager("任务管理");
    menuManager.add(menu_task);
    menu_task.add(toolbar_task_add);
    
    menu_task.add(toolbar_task_stopAll);
    menu_task.add(toolbar_task_startAll);
    
    MenuManager menu_account = new MenuManager("账户管理");
    menuManager.add(menu_account);
    menu_account.add(rechargeAccountBalance);
    menu_account.add(cashoutAccountBalance);
    menu_account.add(taskMoneyRecharge);
    menu_account.add(this.updateProfile);
    menu_account.add(this.menu_account_recharge_updatePassword);
    
    menuManager.add(this.traffic);
    menuManager.add(this.systemConfig);
    
    MenuManager menu_help = new MenuManager("帮助");
    menuManager.add(menu_help);
    menu_help.add(this.update);
    menu_help.add(this.doc);
    menu_help.add(this.menu_system_about);
    return menuManager;
  }
  /**
   * Create the toolbar manager.
   * 
   * @return the toolbar manager
   */
  @Override
  protected ToolBarManager createToolBarManager(int style) {
    ToolBarManager toolBarManager = new ToolBarManager(SWT.FLAT | SWT.WRAP | SWT.RIGHT);
    toolBarManager.add(toolbar_task_add);
    toolBarManager.add(toolbar_task_startAll);
    toolBarManager.add(toolbar_task_stopAll);
    
    toolBarManager.add(new Separator());
    toolBarManager.add(rechargeAccountBalance);
    toolBarManager.add(cashoutAccountBalance);
    
    toolBarManager.add(accountBalance);
    toolBarManager.add(new Separator());
    toolBarManager.add(taskMoneyRecharge);
    toolBarManager.add(accountTB);
    
    
    toolBarManager.add(new Separator());
    toolBarManager.add(takerInfo);
    return toolBarManager;
  }


  /**
   * Launch the application.
   * 
   * @param args
   */
  public static void main(String args[]) {
    try {
      Main window = new Main();
      window.setBlockOnOpen(true);
      window.open();
      Display.getCurrent().dispose();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Configure the shell.
   * 
   * @param newShell
   */
  @Override
  protected void configureShell(final Shell newShell) {
    super.configureShell(newShell);
    newShell.setMaximized(true);
    newShell.setText(LoginInfo.taskUser.account.nickname + "-Ks快刷");
    newShell.setImage(SWTResourceManager.getImage(getClass(), "/logo_24.png"));

    TrayConfig.init(newShell);
    TrayConfig.addItem(newShell);
    TrayConfig.addMenuItem(newShell, "系统设置", null, new SelectionAdapter() {
		@Override
		public void widgetSelected(SelectionEvent e) {
			new SystemConfig(getShell()).open();
		}
	});
    TrayConfig.addMenuItem(newShell, "打开窗口", null, new SelectionAdapter() {
    	@Override
    	public void widgetSelected(SelectionEvent e) {
    		TrayConfig.openWindow(newShell);
    	}
	});
    TrayConfig.addMenuItem(newShell, "退出主程序", null, new SelectionAdapter() {
    	@Override
    	public void widgetSelected(SelectionEvent e) {
    		newShell.dispose();
    	}
	});
    
  }

  /**
   * Return the initial size of the window.
   */
  @Override
  protected Point getInitialSize() {
    return new Point(1024, 768);
  }
}
