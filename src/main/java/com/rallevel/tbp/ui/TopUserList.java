/*
 * Lists users in a table with four 100-pixel columns and one fixed row. Selecting a row opens a
 * modal dialog showing a task card with accept and close buttons. Choosing accept adds a new task
 * viewer tab to the main console, titled with the first-column text of the selected row.
 */
package com.rallevel.tbp.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 当前抢手用户列表
 *
 */
public class TopUserList extends AbstractMainConsoleActionComposite
{
    /**
     * Taken from the AutoSizeTable, which fills this composite through the FillLayout.
     */
    private Table table;

    public TopUserList(Composite parent, int style)
    {
        super(parent, style);
        setLayout(new FillLayout(SWT.HORIZONTAL));

        AutoSizeTable autoSizeTable = new AutoSizeTable(this, SWT.NONE);
        table = autoSizeTable.getTable();
        table.setHeaderVisible(true);
        table.setLinesVisible(true);
        table.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // An anonymous dialog whose whole content area is a fresh TaskCard.
                Dialog dialog = new Dialog(getShell())
                {

                    @Override
                    protected Control createDialogArea(Composite parent)
                    {
                        TaskCard composite = new TaskCard(parent, SWT.NONE);

                        return composite;
                    }

                    @Override
                    protected void createButtonsForButtonBar(Composite parent)
                    {
                        // The accept button returns OK_ID and is the default; Close returns
                        // CANCEL_ID.
                        createButton(parent, IDialogConstants.OK_ID, "接手任务", true);
                        createButton(parent, IDialogConstants.CANCEL_ID, "关闭", false);
                    }

                };
                // JFace windows block on open by default, so the return code is read only after
                // the dialog has closed.
                dialog.open();

                if (dialog.getReturnCode() == IDialogConstants.OK_ID)
                {
                    // A selection event implies at least one selected row. getText() without an
                    // index returns the first column's text, which becomes the tab title.
                    TableItem item = table.getSelection()[0];
                    Main.addItemToMainConsole(item.getText(), new TaskViewer(Main.taskTabs, SWT.NONE), true, SWTResourceManager.getImage(
                            getClass(), "/revtask_16.png"));
                }
            }
        });

        TableColumn tableColumn = new TableColumn(table, SWT.NONE);
        tableColumn.setWidth(100);
        tableColumn.setText("刷客");

        TableColumn tableColumn_1 = new TableColumn(table, SWT.NONE);
        tableColumn_1.setWidth(100);
        tableColumn_1.setText("信誉度");

        TableColumn tableColumn_2 = new TableColumn(table, SWT.NONE);
        tableColumn_2.setWidth(100);
        tableColumn_2.setText("本月接单");

        TableColumn tableColumn_3 = new TableColumn(table, SWT.NONE);
        tableColumn_3.setWidth(100);
        tableColumn_3.setText("响应速度");

        // One row whose four strings fill the columns in order: user, reputation, orders this
        // month, response time.
        TableItem tableItem = new TableItem(table, SWT.NONE);
        tableItem.setText(new String[] { "aa", "bb", "1小时前", "8小时" });
    }
}
