package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.google.code.tbi.pojo.TaskUser;
import com.rallevel.tbp.socket.SocketAccesser;
import com.rallevel.tbp.socket.SocketCallbackAdapter;
import com.rallevel.tbp.socket.SocketClient;
import com.rallevel.tbp.util.ConfigUtil;
import com.rallevel.tbp.util.DataAccesser;
import com.rallevel.tbp.util.LabelMapping;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.wb.swt.SWTResourceManager;

public class TaskVerifyViewer extends AbstractMainConsoleItem{
	private TaskCard taskCard;
	private AutoSizeTable autoSizeTable;
	private ToolItem passButton;
	private ToolItem statementButton;
	ToolItem fahuoButton;
	private ToolItem cancel;
	private Table table;
	private Task task;

	public TaskVerifyViewer(Composite parent, int style) {
		super(parent, style);
	}

	public void createToolBar(final ToolBar toolBar) {
		toolBar.setLayoutData(new FormData());

		// The row-specific buttons start disabled until a row is selected.
		passButton = new ToolItem(toolBar, SWT.NONE);
		passButton.setEnabled(false);
		passButton.setImage(SWTResourceManager.getImage(this.getClass(),"/choos_16.png"));
		passButton.setText("批准接手");
		passButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TakerRequest tr = (TakerRequest) table.getItem(table.getSelectionIndex()).getData();
				// Step 2 approves the take; the button is turned off so the same selection is not
				// approved twice.
				DataAccesser.updateTakerRequestFlowStep(tr.id, TakerRequest.STEP_TAKE_COMP);
				passButton.setEnabled(false);
			}
		});

		cancel = new ToolItem(toolBar, SWT.NONE);
		cancel.setImage(SWTResourceManager.getImage(this.getClass(),"/no_16.png"));
		cancel.setText("撤销接手");
		cancel.setEnabled(false);
		cancel.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TakerRequest tr = (TakerRequest) table.getItem(table.getSelectionIndex()).getData();				
				if(MessageUtil.confirm(getShell(), "确认", "您确认撤销该接手申请吗？")) {
					DataAccesser.deleteTakerRequest(tr.id);
					cancel.setEnabled(false);
				}
			}
		});

		new ToolItem(toolBar, SWT.SEPARATOR);

		fahuoButton = new ToolItem(toolBar, SWT.NONE);
		fahuoButton.setImage(SWTResourceManager.getImage(this.getClass(),"/bag_16.png"));
		fahuoButton.setText("发货");
		fahuoButton.setEnabled(false);
		fahuoButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TakerRequest tr = (TakerRequest) table.getItem(table.getSelectionIndex()).getData();
				if(tr.orderid!=null){
					try {
						// The order id is URL-encoded into the query and opened via rundll32
						// url.dll, which exists only on Windows.
						String url = "http://wuliu.taobao.com/user/consign.htm?trade_id=" + URLEncoder.encode(tr.orderid, "UTF-8");
						Runtime.getRuntime().exec(new String[] { "rundll32", "url.dll,FileProtocolHandler", url });
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		});

		statementButton = new ToolItem(toolBar, SWT.NONE);
		statementButton.setText("结单");
		statementButton.setEnabled(false);
		statementButton.setImage(SWTResourceManager.getImage(this.getClass(),"/overstatement.png"));

		new ToolItem(toolBar, SWT.SEPARATOR);
		
		ToolItem exportOrderNumber = new ToolItem(toolBar, SWT.NONE);
		exportOrderNumber.setText("导出淘宝订单号");
		exportOrderNumber.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e) {
				// Writes a header and one tab-separated line per row that has an order id, with
				// CRLF endings. The file is overwritten each time and then opened through cmd.
				StringBuffer ids = new StringBuffer();
				TableItem[] tis = table.getItems();
				ids.append("接手人\t淘宝订单号\r\n");
				for (TableItem ti : tis) {
					TakerRequest tr = (TakerRequest) ti.getData();
					if(tr.orderid!=null){
						ids.append(tr.taker.account.nickname+"\t"+tr.orderid+"\r\n");
					}					
				}				
				try {
					File file = new File(ConfigUtil.ROOTPATH, "temp_export_orderid.txt");
					FileWriter fileWriter = new FileWriter(file);
					fileWriter.write(ids.toString());
					fileWriter.flush();
					fileWriter.close();					
					Runtime.getRuntime().exec("cmd /c \"" + file.getAbsolutePath() + "\"");
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		});

		statementButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TakerRequest tr = (TakerRequest) table.getItem(table.getSelectionIndex()).getData();
				String message;
				// Type 0 also deducts the principal (orderAmount); other types deduct only
				// commission and reward coins.
				if(task.repaymentType==0){
					message = "确认结款，将从您的账户余额中扣除本金￥"+task.orderAmount+"元、佣金￥"+task.commission+"元以及任务币"+task.getMaxReward()+"个给接手人。是否确认？";
				}else{
					message = "确认结款，将从您的账户余额中扣除佣金￥"+task.commission+"元以及任务币"+task.getMaxReward()+"个给接手人。是否确认？";
				}
				boolean confirm = MessageUtil.confirm(getShell(), "提示",message);
				if (confirm) {
					// Step 10 marks the request settled. The action buttons are turned off, then
					// the scoring dialog (type 0) opens for this taker.
					DataAccesser.updateTakerRequestFlowStep(tr.id, TakerRequest.STEP_STATEMENT_COMP);
					statementButton.setEnabled(false);
					cancel.setEnabled(false);
					fahuoButton.setEnabled(false);
					
					
					TaskUserScoring tur = new TaskUserScoring(getShell());
					tur.setTakerRequest(tr);
					tur.setType(TaskUser.SCROE_USERTYPE_TAKER);
					tur.open();
				}
			}
		});
	}

	public Composite createComposite(Composite parent) {
		parent.setLayoutData(new FormData());

		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new FormLayout());

		taskCard = new TaskCard(composite, SWT.NONE);
		FormData fd_TaskCard = new FormData();
		fd_TaskCard.right = new FormAttachment(100);
		fd_TaskCard.top = new FormAttachment(0);
		fd_TaskCard.left = new FormAttachment(0);
		taskCard.setLayoutData(fd_TaskCard);

		autoSizeTable = new AutoSizeTable(composite, SWT.NONE);
		// Thirteen weights, one for each column below; the four share and favorite columns get
		// 1.3.
		autoSizeTable.setColumnWidths(new double[] {1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.0, 1.3,1.3,1.3,1.3, 1.0});
		
		FormData fd_table = new FormData();
		fd_table.top = new FormAttachment(taskCard, 0);
		fd_table.left = new FormAttachment(taskCard, 0, SWT.LEFT);
		fd_table.right = new FormAttachment(100);
		fd_table.bottom = new FormAttachment(100);
		autoSizeTable.setLayoutData(fd_table);

		table = autoSizeTable.getTable();

		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setWidth(100);
		tableColumn.setText("刷客");
		
		TableColumn tableColumn_1 = new TableColumn(table, SWT.NONE);
		tableColumn_1.setWidth(100);
		tableColumn_1.setText("信誉");

		TableColumn tableColumn_2 = new TableColumn(table, SWT.NONE);
		tableColumn_2.setWidth(124);
		tableColumn_2.setText("今日接单");
		
		TableColumn tableColumn_3 = new TableColumn(table, SWT.NONE);
		tableColumn_3.setWidth(100);
		tableColumn_3.setText("昨日接单");
		
		TableColumn tableColumn_5 = new TableColumn(table, SWT.NONE);
		tableColumn_5.setWidth(100);
		tableColumn_5.setText("已接手");

		TableColumn tblclmnNewColumn = new TableColumn(table, SWT.NONE);
		tblclmnNewColumn.setWidth(100);
		tblclmnNewColumn.setText("已下单");
		
		TableColumn tblclmnNewColumn_1 = new TableColumn(table, SWT.NONE);
		tblclmnNewColumn_1.setWidth(100);
		tblclmnNewColumn_1.setText("已收货");

		TableColumn tableColumn_6 = new TableColumn(table, SWT.NONE);
		tableColumn_6.setWidth(100);
		tableColumn_6.setText("已评价");
	
		TableColumn tableColumn_7 = new TableColumn(table, SWT.NONE);
		tableColumn_7.setWidth(100);
		tableColumn_7.setText("已分享宝贝");
		
		TableColumn tblclmnNewColumn_2 = new TableColumn(table, SWT.NONE);
		tblclmnNewColumn_2.setWidth(100);
		tblclmnNewColumn_2.setText("已分享店铺");

		TableColumn tableColumn_8 = new TableColumn(table, SWT.NONE);
		tableColumn_8.setWidth(100);
		tableColumn_8.setText("已收藏宝贝");
		
		TableColumn tableColumn_9 = new TableColumn(table, SWT.NONE);
		tableColumn_9.setWidth(100);
		tableColumn_9.setText("已收藏店铺");

		TableColumn tableColumn_10 = new TableColumn(table, SWT.NONE);
		tableColumn_10.setWidth(100);
		tableColumn_10.setText("已结单");
		
		// Button states follow the selected request. Approve stays on until the take completes,
		// settle only between take and statement, revoke until the order completes, and ship while
		// an order id exists and the request is not settled.
		table.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				TableItem ti = table.getItem(table.getSelectionIndex());
				TakerRequest tr = (TakerRequest) ti.getData();
				passButton.setEnabled(!tr.takeCompleted);
				statementButton.setEnabled(tr.takeCompleted && !tr.statementCompleted);
				cancel.setEnabled(!tr.orderCompleted);
				fahuoButton.setEnabled(tr.orderid!=null && !tr.statementCompleted);
			}
		});

		// Only events for this viewer's task are handled. Step 1 adds a row unless the id is
		// already listed; any other step refreshes an existing row, and ids not listed are
		// ignored.
		SocketClient.addStaticCallback(this, new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_UPDATE, false) {
			public void doEvent(Object object) {
				TakerRequest tr = (TakerRequest) object;
				if (tr.task.id.equals(task.id)) {
					int tindex = findTakerRequestIndex(tr);
					if (tr.stepnow.intValue() == TakerRequest.STEP_TAKE) {
						if (tindex == -1) {
							insert(tr);
						}
					} else {
						if(tindex > -1) {
							upateStepStatus(table.getItem(tindex), tr);
						}
					}
				}
			}
		});

		// Removes the row whose request id matches; ids not listed are ignored.
		SocketClient.addStaticCallback(this, new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_DELETE, false) {
			public void doEvent(Object object) {
				final TakerRequest takerRequest = (TakerRequest) object;
				if (!takerRequest.deleted) {
					int tindex = findTakerRequestIndex(takerRequest);
					if (tindex > -1) {
						table.remove(tindex);
					}
				}
			}
		});

		// When this task is deleted, its tab is looked up by task id and disposed.
		SocketClient.addStaticCallback(this, new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_DELETE, false) {
			public void doEvent(Object object) {
				Task t = (Task) object;
				if (t.id.equals(task.id)) {
					Main.mainTabFolderItems.get(task.id).dispose();
				}
			}
		});
		return composite;
	}

	/**
	 * Depends on task, so initData must be called first.
	 */
	public String getId() {
		return "vertify" + task.getId();
	}

	/**
	 * Returns the row position of the first row whose request id matches, or -1, which callers
	 * test for.
	 */
	public int findTakerRequestIndex(final TakerRequest takerRequest) {
		TableItem[] tis = table.getItems();
		for (int i = 0; i < tis.length; i++) {
			TableItem ti = tis[i];
			TakerRequest tr = (TakerRequest) ti.getData();
			if (tr.id.equals(takerRequest.id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Needs createComposite to have run first. The task is stored before rows are loaded because
	 * getId and the socket callbacks compare against it.
	 */
	public void initData(Task task) {
		this.task = task;
		taskCard.initData(task);
		taskCard.pack();
		List<TakerRequest> takerRequests = DataAccesser.getTakerRequestsByTaskId(task.id);
		for (TakerRequest tr : takerRequests) {
			insert(tr);
		}
	}

	private void insert(TakerRequest tr) {
		TableItem tableItem = new TableItem(table, SWT.NONE);
		upateStepStatus(tableItem, tr);
	}

	@SuppressWarnings("unchecked")
	private void upateStepStatus(TableItem tableItem, TakerRequest tr) {
		// The request is kept on the row so that the selection handler, the buttons and
		// findTakerRequestIndex can read it back.
		tableItem.setData(tr);
		// 查询接手人今日、昨日接单数
		Map<String, Long> obj = (Map<String, Long>) new SocketAccesser(SocketTransmitter.ACCOUNT_TAKERREQUEST_COUNT).setAttribute(SocketTransmitter.ATTRNAME_ID, tr.taker.id).getResult();
		// Thirteen texts, in column order, one per column created above. The rating is the integer
		// average score / scoretimes, or 5 when the taker has never been scored; for example, 23 /
		// 5 shows 4.
		tableItem.setText(new String[] { tr.taker.account.nickname, new Integer(tr.taker.scoretimes > 0 ? tr.taker.score / tr.taker.scoretimes : 5).toString(), obj.get("today").toString(),obj.get("yestoday").toString(),LabelMapping.getBooleanLabel(tr.takeCompleted),  LabelMapping.getBooleanLabel(tr.orderCompleted), LabelMapping.getBooleanLabel(tr.deliveryCompleted),LabelMapping.getBooleanLabel(tr.evaluationCompleted), LabelMapping.getBooleanLabel(tr.itemShareCompleted) , LabelMapping.getBooleanLabel(tr.shopShareCompleted) ,LabelMapping.getBooleanLabel(tr.itemFavoriteCompleted),LabelMapping.getBooleanLabel(tr.shopFavoriteCompleted),LabelMapping.getBooleanLabel(tr.statementCompleted)});
	}
}
