/*
 * Displays one taker request as a task card above a toolbar of four workflow steps (review,
 * execute, complete, final check), with greyed arrow icons between them and a delete item on the
 * console toolbar. createComposite builds the widgets, and initData must run after it. initData
 * stores the request, fills the card, sets which steps are enabled through updateStatus, and
 * registers two socket callbacks. Pushed updates for the same request id replace takerRequest and
 * re-run updateStatus; a pushed delete for that id disposes this viewer's tab. Every listener
 * reads takerRequest when it fires, so it always sees the latest pushed copy.
 */
package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.rallevel.tbp.socket.SocketAccesser;
import com.rallevel.tbp.socket.SocketCallbackAdapter;
import com.rallevel.tbp.socket.SocketClient;
import com.rallevel.tbp.util.CacheUtil;
import com.rallevel.tbp.util.DataAccesser;
import com.rallevel.tbp.util.LoginInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 任务视图
 *
 */
public class TaskViewer extends AbstractMainConsoleItem
{
    /**
     * Set from the request's task in initData; updateStatus reads its rule flags to decide which
     * checks the completion step requires.
     */
    private Task          task;
    private TaskCard      taskCard;
    /**
     * Replaced whole whenever the server pushes an update with the same id.
     */
    private TakerRequest  takerRequest;

    /**
     * The four step items are created in createComposite and switched on or off only by
     * updateStatus.
     */
    private ToolItem      verifyStep;               //审核步骤
    private ToolItem      executionStep;            //执行步骤
    private ToolItem      completedStep;            //完成步骤
    private ToolItem      endStep;                  //结单检查步骤

    /**
     * Created in createToolBar; updateStatus changes it only once the statement is completed.
     */
    ToolItem              delete;

    public TaskViewer(Composite parent, int style)
    {
        super(parent, style);
    }

    @Override
    public void createToolBar(ToolBar toolBar)
    {
        toolBar.setLayoutData(new FormData());

        delete = new ToolItem(toolBar, SWT.NONE);
        delete.setImage(SWTResourceManager.getImage(getClass(), "/delete_16.png"));
        delete.setText("删除任务");
        delete.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // An unfinished request is deleted only if the user confirms, and declining does
                // nothing. A statement-completed request is deleted without asking. Either way the
                // deletion is sent by id first, then the tab found under getId() is disposed.
                if (!takerRequest.statementCompleted && MessageUtil.confirm(getShell(), "提醒", "此任务未完成，您是否确认删除？"))
                {
                    //向服务器发送删除任务
                    DataAccesser.deleteTakerRequest(takerRequest.id);
                    Main.mainTabFolderItems.get(getId()).dispose();
                }
                else if (takerRequest.statementCompleted)
                {
                    DataAccesser.deleteTakerRequest(takerRequest.id);
                    Main.mainTabFolderItems.get(getId()).dispose();
                }
            }
        });
    }

    @Override
    public Composite createComposite(Composite parent)
    {
        //设置CompositeLayout属性
        parent.setLayoutData(new FormData());

        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new FormLayout());

        taskCard = new TaskCard(composite, SWT.NONE);
        FormData fd_taskCard = new FormData();
        fd_taskCard.top = new FormAttachment(0);
        fd_taskCard.left = new FormAttachment(0);
        fd_taskCard.right = new FormAttachment(100);
        taskCard.setLayoutData(fd_taskCard);

        // Placed 6 pixels below the card, with its left edge aligned to the card's left edge.
        final ToolBar toolBar = new ToolBar(composite, SWT.RIGHT | SWT.FLAT);
        FormData fd_toolBar = new FormData();
        fd_toolBar.top = new FormAttachment(taskCard, 6);
        fd_toolBar.left = new FormAttachment(taskCard, 0, SWT.LEFT);
        toolBar.setLayoutData(fd_toolBar);

        //审核步骤...
        verifyStep = new ToolItem(toolBar, SWT.DROP_DOWN);
        verifyStep.setText("正在审核");

        // This one menu is shared by the verifyStep and endStep drop-downs.
        final Menu menu = new Menu(getShell());
        final MenuItem item = new MenuItem(menu, SWT.NONE);
        item.setImage(SWTResourceManager.getImage(getClass(), "/cuicu_16.png"));
        item.setText("催促卖家");
        item.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Disabled at once, so it cannot be clicked again until the countdown timer below
                // re-enables it.
                item.setEnabled(false);
                // The click time is stored under "lastClick" in the cache for the logged-in user's
                // id, and each timer tick reads it back from there.
                CacheUtil.newCacheUtil(LoginInfo.taskUser.id).addCacheObject("lastClick", new Long(System.currentTimeMillis()));
                //发送任务催促信息通知
                Boolean success = (Boolean)
                        new SocketAccesser(SocketTransmitter.TAKERREQUEST_PROMPT).setAttribute(SocketTransmitter.ATTRNAME_OBJECT, takerRequest).getResult();
                // The Boolean result picks the message. True means the other side was online and
                // got the prompt; false means it went to their inbox.
                if (success)
                    MessageUtil.alert(getShell(), "已发送任务催促通知", "对方现在在线，任务催促通知已经成功发送。");
                else
                    MessageUtil.alert(getShell(), "已发送任务催促通知", "对方现在不在线，您的任务催促通知已经发往他的收件箱，待其上线后可见。");
                //启动60秒定时器
                getShell().getDisplay().timerExec(1000, new Runnable()
                {

                    // Runs once a second and reschedules itself until more than 60000 ms have
                    // passed since lastClick, then restores the plain label and re-enables the
                    // item.
                    public void run()
                    {
                        // The timer can still fire after the tab is closed, and touching a
                        // disposed widget throws, so both the item and the viewer are checked
                        // first.
                        if (!item.isDisposed() && !isDisposed())
                        {
                            Long lastClick = (Long) CacheUtil.newCacheUtil(LoginInfo.taskUser.id).getCacheObject("lastClick");
                            long maxTime = 60000;
                            if (lastClick != null && (System.currentTimeMillis() - lastClick) > maxTime)
                            {
                                item.setEnabled(true);
                                item.setText("催促卖家");
                            }
                            else
                            {
                                // The label shows the whole seconds left. For example, 15400 ms
                                // after the click it shows (60000 - 15400) / 1000 = 44.
                                item.setText("催促卖家(" + (maxTime - (System.currentTimeMillis() - lastClick)) / 1000 + ")");
                                getShell().getDisplay().timerExec(1000, this);
                            }
                        }
                    }
                });
            }
        });
        verifyStep.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // The item's bottom-left corner is in toolbar coordinates and must be converted to
                // display coordinates, because Menu.setLocation expects those.
                Rectangle rect = verifyStep.getBounds();
                Point pt = new Point(rect.x, rect.y + rect.height);
                pt = toolBar.toDisplay(pt);
                menu.setLocation(pt.x, pt.y);
                menu.setVisible(true);
            }
        });

        // The arrow items are disabled but use the same image when disabled, so they look normal
        // and cannot be clicked.
        ToolItem toolItem_1 = new ToolItem(toolBar, SWT.NONE);
        toolItem_1.setEnabled(false);
        toolItem_1.setDisabledImage(SWTResourceManager.getImage(getClass(), "/next_32.png"));
        toolItem_1.setImage(SWTResourceManager.getImage(getClass(), "/next_32.png"));

        //执行步骤...
        executionStep = new ToolItem(toolBar, SWT.NONE);
        executionStep.setEnabled(false);
        executionStep.setText("执行任务");
        executionStep.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Opens the execution window for the request currently held, which may be a pushed
                // copy.
                new ExecuteTaskWindow(takerRequest).open();
            }
        });

        ToolItem toolItem_4 = new ToolItem(toolBar, SWT.NONE);
        toolItem_4.setDisabledImage(SWTResourceManager.getImage(getClass(), "/next_32.png"));
        toolItem_4.setEnabled(false);
        toolItem_4.setImage(SWTResourceManager.getImage(getClass(), "/next_32.png"));

        //完成步骤...
        completedStep = new ToolItem(toolBar, SWT.NONE);
        completedStep.setEnabled(false);
        completedStep.setText("完成任务");
        completedStep.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                new OverTaskWindow(takerRequest).open();
            }
        });

        ToolItem toolItem_5 = new ToolItem(toolBar, SWT.NONE);
        toolItem_5.setDisabledImage(SWTResourceManager.getImage(getClass(), "/next_32.png"));
        toolItem_5.setEnabled(false);
        toolItem_5.setImage(SWTResourceManager.getImage(getClass(), "/next_32.png"));

        //结单检查步骤...
        endStep = new ToolItem(toolBar, SWT.DROP_DOWN);
        endStep.setEnabled(false);
        endStep.setText("结单审核");
        endStep.addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
                // Pops up the same shared menu, placed directly under this item.
                Rectangle rect = endStep.getBounds();
                Point pt = new Point(rect.x, rect.y + rect.height);
                pt = toolBar.toDisplay(pt);
                menu.setLocation(pt.x, pt.y);
                menu.setVisible(true);
            }
        });

        return composite;
    }

    public String getId()
    {
        return takerRequest.id;
    }

    /**
     * Expects createComposite to have run already, because it uses taskCard and the step items.
     */
    public void initData(TakerRequest tr)
    {
        takerRequest = tr;
        task = tr.task;

        taskCard.initData(task);
        taskCard.pack();

        //根据相关因素初始化
        updateStatus();

        //回应服务器推送
        SocketClient.addStaticCallback(this, new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_UPDATE, false)
        {
            public void doEvent(Object object)
            {
                TakerRequest tr = (TakerRequest) object;
                // Pushes for other requests are ignored. On a match only takerRequest is replaced,
                // and task keeps the value set here.
                if (!tr.id.equals(takerRequest.id))
                    return;
                takerRequest = tr;

                updateStatus();
            }
        });
        SocketClient.addStaticCallback(this, new SocketCallbackAdapter(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_DELETE, false)
        {
            public void doEvent(Object object)
            {
                TakerRequest tr = (TakerRequest) object;
                if (tr.id.equals(takerRequest.id))
                { //若是本任务记录的删除，关闭本任务的标签页
                    // The tab is looked up by the current request id and disposed when the server
                    // reports this request deleted.
                    Main.mainTabFolderItems.get(takerRequest.id).dispose();
                }
            }
        });
    }

    /**
     * Walks the stages in order: review, then execution, then completion, then final check. A
     * finished stage has its item disabled, and the first unfinished stage has its item enabled
     * and ends the walk. Items after that stage are left in whatever state they had, and they
     * start disabled.
     */
    private void updateStatus()
    {
        // Once the statement is completed, every step is disabled. The delete item is disabled and
        // relabelled if the request is already deleted, and enabled otherwise.
        if (takerRequest.statementCompleted)
        { //如果已结单，则不允许任何申请
            verifyStep.setEnabled(false);
            executionStep.setEnabled(false);
            completedStep.setEnabled(false);
            endStep.setEnabled(false);

            if (takerRequest.deleted)
            { //如果已经删除，删除按钮不可用
                delete.setEnabled(false);
                delete.setText("已删除");
            }
            else if (takerRequest.orderCompleted && !takerRequest.statementCompleted)
            {
                delete.setEnabled(false);
            }
            else
            {
                delete.setEnabled(true);
            }

            return;
        }

        // Example: with takeCompleted true and orderCompleted false, review is disabled, execution
        // is enabled, and the method returns.
        verifyStep.setEnabled(!takerRequest.takeCompleted);
        if (!takerRequest.takeCompleted)
            return;

        executionStep.setEnabled(!takerRequest.orderCompleted);
        if (!takerRequest.orderCompleted)
            return;

        // Starts true and ANDs in each check the task's rules demand. For example, if
        // ruleTextComment is set and evaluationCompleted is false, completed becomes false,
        // completedStep is enabled, and endStep is left untouched.
        boolean completed = true;

        if (task.ruleTextComment)
            completed = completed && takerRequest.evaluationCompleted;
        if (task.ruleFavoriteItemMust)
            completed = completed && takerRequest.itemFavoriteCompleted;
        if (task.ruleFavoriteShopMust)
            completed = completed && takerRequest.shopFavoriteCompleted;
        completed = completed && takerRequest.orderCompleted && takerRequest.deliveryCompleted;

        completedStep.setEnabled(!completed);
        if (!completed)
            return;

        // Reached only when every required check is done, so the final-check step is enabled while
        // the statement remains open.
        endStep.setEnabled(!takerRequest.statementCompleted);
    }
}
