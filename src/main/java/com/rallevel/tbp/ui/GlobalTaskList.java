/*
 * Shows every published task as a row in a five-column table and lets the logged-in user take one.
 * Each row keeps its Task as item data, and rows are matched by task id when they are inserted,
 * refreshed or removed. Clicking a row opens a dialog with a TaskCard. If the user confirms, a
 * taker request is submitted and a TaskViewer tab is opened in the main console. A socket callback
 * for taker-request updates refreshes the matching row, and drops it when the logged-in user is
 * the taker.
 */
package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.rallevel.tbp.socket.SocketCallbackAdapter;
import com.rallevel.tbp.socket.SocketClient;
import com.rallevel.tbp.util.DataAccesser;
import com.rallevel.tbp.util.LabelMapping;
import com.rallevel.tbp.util.LoginInfo;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * @description:全局任务列表
 * 
 */
public class GlobalTaskList extends AbstractMainConsoleActionComposite {
	/**
	 * Backing table; newTaskItem, updateTaskItem, removeTaskItem and the socket callback all cast
	 * item data to Task and compare ids.
	 */
	private Table table;

	public GlobalTaskList(Composite parent, int style) {
		super(parent, style);

		setLayout(new FillLayout(SWT.HORIZONTAL));

		AutoSizeTable autoSizeTable = new AutoSizeTable(this, SWT.NONE);
		// Five weights, one for each column created below; the title column gets 2 and each of the
		// others gets 1.
		autoSizeTable.setColumnWidths(new double[] { 2, 1, 1, 1, 1 });
		table = autoSizeTable.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		table.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				TableItem item = table.getItem(table.getSelectionIndex());
				// The clicked row's Task is captured as final so the dialog's button bar and the
				// code after open() see the same task.
				final Task task = (Task) item.getData();

				Dialog dialog = new Dialog(getShell()) {

					/* (non-Javadoc)
					 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
					 */
					@Override
					protected Control createDialogArea(Composite parent) {
						TaskCard taskCard = new TaskCard(parent, SWT.NONE);
						// The card is filled from the row that is still selected while the dialog
						// is built.
						taskCard.initData((Task) table.getItem(table.getSelectionIndex()).getData());
						return taskCard;
					}

					/* (non-Javadoc)
					 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
					 */
					@Override
					protected void createButtonsForButtonBar(Composite parent) {
						Button button = createButton(parent, IDialogConstants.OK_ID, "接手任务", true);

						// A publisher cannot take their own task: the default button is relabelled
						// and disabled, leaving only Close active.
						if (task.publisher.id.equals(LoginInfo.taskUser.id)) {
							button.setText("您发布的任务");
							button.setEnabled(false);
						}

						createButton(parent, IDialogConstants.CANCEL_ID, "关闭", false);
					}
				};
				// open() blocks until the dialog closes, so the return code below is final.
				dialog.open();

				// Only the take button returns OK_ID; Close and closing the window give other
				// codes and nothing is submitted.
				if (dialog.getReturnCode() == IDialogConstants.OK_ID) {
					// 申请任务
					TakerRequest tr = DataAccesser.addTakerRequest(task.id);
					TaskViewer taskViewer = new TaskViewer(Main.taskTabs, SWT.NONE);
					taskViewer.initData(tr);
					Main.addItemToMainConsole(task.getTitle(), taskViewer, true, SWTResourceManager.getImage(this.getClass(),
							"/revtask_16.png"));

					// 接手成功
					if (tr.task.ruleTakerVerifyMust != null && !tr.task.ruleTakerVerifyMust) {// 自动审核通过，询问是否立刻开始执行任务
						boolean dotask = MessageUtil.confirm(getShell(), "提醒", "此任务已经自动为您审核通过,是否立即执行任务?");
						if (dotask) {
							ExecuteTaskWindow ew = new ExecuteTaskWindow(tr);
							ew.open();
						}
					}
				}
			}
		});

		TableColumn tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setWidth(78);
		tableColumn.setText("任务");

		TableColumn tableColumn_1 = new TableColumn(table, SWT.NONE);
		tableColumn_1.setWidth(78);
		tableColumn_1.setText("佣金");

		TableColumn tableColumn_2 = new TableColumn(table, SWT.NONE);
		tableColumn_2.setWidth(65);
		tableColumn_2.setText("剩余名额");

		TableColumn tableColumn_3 = new TableColumn(table, SWT.NONE);
		tableColumn_3.setWidth(72);
		tableColumn_3.setText("自动审核");

		TableColumn tblclmnNewColumn = new TableColumn(table, SWT.NONE);
		tblclmnNewColumn.setWidth(100);
		tblclmnNewColumn.setText("奖励");

		// Registered against this composite for pushed taker-request updates.
		SocketClient.addStaticCallback(this, new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_UPDATE, false) {

			@Override
			public void doEvent(Object object) {
				TakerRequest tr = (TakerRequest) object;
				TableItem[] items = table.getItems();
				for (int i = 0; i < items.length; i++) {
					TableItem item = items[i];
					Task task = (Task) item.getData();
					// The first row with the pushed task's id is refreshed with the task data
					// carried in the request; if the logged-in user is the taker, that row is
					// removed, and the loop stops either way.
					if (tr.task.id.equals(task.id)) {
						updateTaskItem(item, tr.task);
						if (tr.taker.id.equals(LoginInfo.taskUser.id)) {
							table.remove(i);
						}
						break;
					}
				}
			}
		});
	}

	/**
	 * Tasks are upserted in list order, so duplicate ids collapse into a single row.
	 */
	public void initData(List<Task> tasks) {
		for (Task t : tasks) {
			newTaskItem(t);
		}
	}

	/**
	 * Upsert: a linear scan refreshes an existing row with the same id in place; otherwise a new
	 * row is appended at the end of the table.
	 */
	public void newTaskItem(Task t) {
		TableItem[] items = table.getItems();
		TableItem tableItem = null;
		for (TableItem item : items) {
			if (((Task) item.getData()).id.equals(t.id)) {
				tableItem = item;
				tableItem.setData(t);
				updateTaskItem(tableItem, t);
				return;
			}
		}
		tableItem = new TableItem(table, SWT.NONE);
		updateTaskItem(tableItem, t);
	}

	public void updateTaskItem(TableItem item, Task t) {
		item.setData(t);
		// The row icon is chosen from the task's repaymentType through LabelMapping.
		item.setImage(SWTResourceManager.getImage(GlobalTaskList.this.getClass(), LabelMapping.getRepaymentTypeImage(t.repaymentType
				.intValue())));
		// The commission gets a yuan prefix. Remaining slots are maxTaker minus takerCount, e.g.
		// 10 and 3 give "7人". Auto-review shows "是" only when ruleTakerVerifyMust is false. The
		// max reward gets a "TB" suffix.
		item.setText(new String[] { t.title, "￥" + t.commission.toString(), (t.maxTaker.intValue() - t.takerCount.intValue()) + "人",
				(t.ruleTakerVerifyMust == null || t.ruleTakerVerifyMust ? "否" : "是"), t.getMaxReward().toString() + "TB" });
	}

	/**
	 * 删除任务Items
	 * 
	 * @param task
	 */
	public void removeTaskItem(Task task) {
		TableItem[] items = table.getItems();
		for (int i = 0; i < items.length; i++) {
			TableItem ti = items[i];
			Task t = (Task) ti.getData();
			// Rows without data are skipped, and only the first match is removed.
			if (t != null && task.id.equals(t.id)) {
				table.remove(i);
				break;
			}
		}
	}
}
