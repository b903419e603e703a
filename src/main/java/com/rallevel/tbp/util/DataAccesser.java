package com.rallevel.tbp.util;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.google.code.tbi.pojo.TaskMessage;
import com.google.code.tbi.pojo.TaskUser;
import com.rallevel.tbp.listener.AccountEvent;
import com.rallevel.tbp.listener.AccountListener;
import com.rallevel.tbp.socket.SocketAccesser;
import com.rallevel.tbp.ui.MessageUtil;
import com.rallevel.tbp.ui.TaskEditor;
import com.rallevel.tbp.ui.TrayConfig;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Display;

public class DataAccesser {

    private static List<AccountListener> accountListeners = new ArrayList<AccountListener>();

    /**
     * 发布任务保存 发布任务时数据校验
     * 
     * @param taskEditor
     * @return
     */
    public static Task saveTask(TaskEditor taskEditor) {
        if (!taskEditor.title.getText().matches("^[\\w\\W]{5,}$")) {
            MessageUtil.alert(taskEditor.getShell(), "提示", "商品标题必须5个字以上");
            taskEditor.title.setFocus();
            return null;
        }
        if (!taskEditor.itemid.getText().matches("^[0-9]+$")) {
            MessageUtil.alert(taskEditor.getShell(), "提示", "请填写正确的商品ID！");
            taskEditor.itemid.setFocus();
            return null;
        }
        if (taskEditor.orderAmount.getSelection() < 1) {
            MessageUtil.alert(taskEditor.getShell(), "提示", "请填写正确的订单本金！");
            taskEditor.orderAmount.setFocus();
            return null;
        }
        if (taskEditor.repaymentType.getSelectionIndex() == 1
                && !taskEditor.redEnvelopeCode.getText().matches(
                        "^.*https://hongbao\\.alipay\\.com/coupon/getbybtn\\.htm\\?id=[0-9]+&type=[0-9a-zA-Z]+&ac=[0-9a-zA-Z]+\".*$")) {
            MessageUtil.alert(taskEditor.getShell(), "提示", "请填写正确的支付宝红包按钮领取代码！");
            taskEditor.repaymentType.setFocus();
            return null;
        }

        if (taskEditor.repaymentType.getSelectionIndex() == 2
                && !taskEditor.anotherAlipay.getText().matches("^[0-9]{10,}$")
                && !taskEditor.anotherAlipay.getText().matches("^[0-9a-zA-Z_\\-\\.]+@[0-9a-zA-Z_\\-\\.]+\\.[a-zA-Z]{2,}$")) {
            MessageUtil.alert(taskEditor.getShell(), "提示", "请填写正确的代付支付宝账号");
            taskEditor.repaymentType.setFocus();
            return null;
        }

        return saveTask(initTask(taskEditor));
    }

    /**
     * 保存任务,包括直接保存新发布的任务,或编辑任务时保存已经发布的任务
     * 
     * @param task
     * @return
     */
    public static Task saveTask(Task task) {
        return (Task) new SocketAccesser(SocketTransmitter.TASK_SAVE).setAttribute(SocketTransmitter.ATTRNAME_OBJECT, task).getResult();
    }

    /**
     * 根据任务ID获取任务
     * 
     * @param taskId
     * @return
     */
    public static Task getTaskById(String taskId) {
        return (Task) new SocketAccesser(SocketTransmitter.TASK_GET).setAttribute(SocketTransmitter.ATTRNAME_ID, taskId).getResult();
    }

    /**
     * 创建者删除任务
     * 
     * @param taskId
     */
    public static void deleteTask(String taskId) {
        new SocketAccesser(SocketTransmitter.TASK_DELETE).setAttribute(SocketTransmitter.ATTRNAME_ID, taskId).execute();
    }

    /**
     * 保存任务状态
     * 
     * @param task
     * @param status
     */
    public static void updateTaskStatus(Task task, boolean status) {
        Task rsTask = (Task) new SocketAccesser(SocketTransmitter.TASK_UPDATESTATUS).setAttribute(SocketTransmitter.ATTRNAME_ID, task.id)
                .setAttribute(SocketTransmitter.ATTRNAME_STATUS, status).getResult();
        if (rsTask != null) {
            TrayConfig.showToolTip(Display.getDefault().getActiveShell(), "提示", rsTask.activity ? "任务已发布！" : "任务已停止");
        }
    }

    /**
     * 开始所有的任务
     * 
     * @return
     */
    public static int startAllTask() {
        int count = 0;
        for (Task t : getMyTasksByPublisher()) {
            if (!t.activity && (t.takerCount < t.maxTaker)) {
                updateTaskStatus(t, true);
                count++;
            }
        }
        return count;
    }

    /**
     * 停止所有正在执行中的任务
     * 
     * @return
     */
    public static int stopAllTask() {
        int count = 0;
        for (Task t : getMyTasksByPublisher()) {
            if (t.activity) {
                updateTaskStatus(t, false);
                count++;
            }
        }
        return count;
    }

    /**
     * 获取我发布的任务,仅限当前登录用户
     * 
     * @return
     */
    public static List<Task> getMyTasksByPublisher() {
        @SuppressWarnings("unchecked")
        List<Task> tasks = (List<Task>) new SocketAccesser(SocketTransmitter.TASK_LIST_MY).setAttribute(SocketTransmitter.ATTRNAME_ID,
                LoginInfo.taskUser.id).getResult();
        return tasks;
    }

    /**
     * 获取系统任务,仅限当前登录用户
     * 
     * @return
     */
    public static List<Task> getSystemTasksIsCanTakeover() {
        @SuppressWarnings("unchecked")
        List<Task> tasks = (List<Task>) new SocketAccesser(SocketTransmitter.TASK_LIST_TAKEABLE).setAttribute(
                SocketTransmitter.ATTRNAME_ID, LoginInfo.taskUser.id).getResult();
        return tasks;
    }

    /**
     * 执行保存任务操作时初始化任务中的字段
     * 
     * @param taskEditor
     * @return
     */
    private static Task initTask(TaskEditor taskEditor) {
        Task task = new Task();
        task.setId(taskEditor.getId());
        task.setPublisher(LoginInfo.taskUser);
        task.setActivity(false);
        task.setRecommend(false);
        task.setCommission(new Double(taskEditor.commission.getText()));
        task.setRepaymentType(taskEditor.repaymentType.getSelectionIndex());
        Pattern p = Pattern.compile(".*(https://hongbao\\.alipay\\.com/coupon/getbybtn\\.htm\\?id=[0-9]+&type=[0-9a-zA-Z]+&ac=[0-9a-zA-Z]+)\".*");
        Matcher m = p.matcher(taskEditor.redEnvelopeCode.getText());
        if (m.find()) {
            task.setRedEnvelopeCode(m.group(1));
        }
        task.setAnotherAlipay(taskEditor.anotherAlipay.getText());
        task.setProgress(0);
        task.setCreatetime(new Date());
        task.setItemid(taskEditor.itemid.getText());
        task.setMaxTaker(taskEditor.maxTaker.getSelection());
        task.setOrderAmount(new Double(taskEditor.orderAmount.getText()));
        task.setPublisher(LoginInfo.taskUser);
        task.setRuleTemplate(taskEditor.ruleTemplate);
        task.setRuleAutoStatement(taskEditor.taskRule.ruleAutoStatement.getSelection());
        task.setRuleDistrict(taskEditor.taskRule.ruleDistrict.getSelectionIndex());
        task.setRuleTextComment(taskEditor.taskRule.ruleEvaluateMust.getSelection());
        task.setRuleFavoriteItemMust(taskEditor.taskRule.ruleFavoriteItemMust.getSelection());
        task.setRuleNeedWangwang(taskEditor.taskRule.ruleNeedWangwang.getSelection());
        task.setRuleTakeDeliveryDays(taskEditor.taskRule.ruleTakeDeliveryDays.getSelectionIndex());
        task.setRuleTakerLevel(taskEditor.taskRule.ruleTakerLevel.getSelection());
        task.setRuleTakerVerifyMust(taskEditor.taskRule.ruleTakerVerifyMust.getSelection());
        task.setRuleTaskOfDaysInGlobal(taskEditor.taskRule.ruleTaskOfDaysInGlobal.getSelection());
        task.setRuleTaskOfDaysInShop(taskEditor.taskRule.ruleTaskOfDaysInShop.getSelection());
        task.setRuleTaskPagePageTimeSeconds(taskEditor.taskRule.ruleTaskPagePageTimeSeconds.getSelection());
        // 判断是否天猫商品
        try {
            String itemPageContent = CommonUtil.getRemoteUrlContent(
                    "http://item.taobao.com/item.htm?id=" + taskEditor.itemid.getText(), "GBK");
            task.setShopType(itemPageContent.indexOf("tmallBuySupport") == -1 ? 0 : 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        task.setRuleFavoriteShopMust(taskEditor.taskRule.ruleFavoriteShopMust.getSelection());
        task.setTitle(taskEditor.title.getText());
        task.setRuleStepPage_1((String) taskEditor.taskRule.taskStepBuilder.page1.getData("url"));
        task.setRuleStepPage_2((String) taskEditor.taskRule.taskStepBuilder.page2.getData("url"));
        task.setRuleStepPage_3((String) taskEditor.taskRule.taskStepBuilder.page3.getData("url"));
        task.setRuleStepPage_4((String) taskEditor.taskRule.taskStepBuilder.page4.getData("url"));
        task.setRuleStepPage_5((String) taskEditor.taskRule.taskStepBuilder.page5.getData("url"));
        task.setRuleShopViewPage(taskEditor.taskRule.taskStepBuilder.viewPage.getSelection());
        return task;
    }

    /**
     * 将当前发布页面的配置保存为模板,保存到本地缓存
     * 
     * @param title
     * @param taskEditor
     */
    public static void saveTaskRuleTemplate(String title, TaskEditor taskEditor) {
        @SuppressWarnings("unchecked")
        Map<String, Task> templates = (Map<String, Task>) CacheUtil.newCacheUtil(LoginInfo.taskUser.id).getCacheObject(
                "ruleTemplates");
        if (templates == null) {
            templates = new HashMap<String, Task>();
        }
        Task task = initTask(taskEditor);
        templates.put(title, task);
        CacheUtil.newCacheUtil(LoginInfo.taskUser.id).addCacheObject("ruleTemplates", (Serializable) templates);
    }

    /**
     * 删除模板
     * 
     * @param title
     */
    public static void deleteTaskRuleTemplate(String title) {
        @SuppressWarnings("unchecked")
        Map<String, Task> templates = (Map<String, Task>) CacheUtil.newCacheUtil(LoginInfo.taskUser.id).getCacheObject(
                "ruleTemplates");
        templates.remove(title);
        CacheUtil.newCacheUtil(LoginInfo.taskUser.id).addCacheObject("ruleTemplates", (Serializable) templates);
    }

    /**
     * 获取模版
     */
    public static Map<String, Task> getTaskRuleTemplates() {
        @SuppressWarnings("unchecked")
        Map<String, Task> templates = (Map<String, Task>) CacheUtil.newCacheUtil(LoginInfo.taskUser.id).getCacheObject(
                "ruleTemplates");
        if (templates == null)
            templates = new HashMap<String, Task>();
        return templates;
    }

    /**
     * 增加承接任务请求
     * 
     * @param taskid
     * @return
     */
    public static TakerRequest addTakerRequest(String taskid) {
        Task task = getTaskById(taskid);
        TakerRequest takerRequest = new TakerRequest();
        takerRequest.setCreatetime(new Date());
        takerRequest.setTakeCompleted(false);
        takerRequest.setDeliveryCompleted(false);
        takerRequest.setEvaluationCompleted(false);
        takerRequest.setId(StringEncoder.getGUID());
        takerRequest.setItemFavoriteCompleted(false);
        takerRequest.setItemShareCompleted(false);
        takerRequest.setOrderCompleted(false);
        takerRequest.setShopFavoriteCompleted(false);
        takerRequest.setShopShareCompleted(false);
        takerRequest.setStatementCompleted(false);
        takerRequest.setTask(task);
        takerRequest.setTaker(LoginInfo.taskUser);
        new SocketAccesser(SocketTransmitter.TAKERREQUEST_SAVE).setAttribute(SocketTransmitter.ATTRNAME_OBJECT, takerRequest).execute();
        return DataAccesser.updateTakerRequestFlowStep(takerRequest.id, TakerRequest.STEP_TAKE);
    }

    /**
     * 删除承接任务请求
     * 
     * @param requestId
     */
    public static void deleteTakerRequest(String requestId) {
        new SocketAccesser(SocketTransmitter.TAKERREQUEST_DELETE).setAttribute(SocketTransmitter.ATTRNAME_ID, requestId).execute();
    }

    /**
     * 获取任务请求
     * 
     * @param takerRequestId
     * @return
     */
    public static TakerRequest getTakerRequestById(String takerRequestId) {
        return (TakerRequest) new SocketAccesser(SocketTransmitter.TAKERREQUEST_GET).setAttribute(SocketTransmitter.ATTRNAME_ID,
                takerRequestId).getResult();
    }

    @SuppressWarnings("unchecked")
    public static List<TakerRequest> getTakerRequestsByTaskId(String taskid) {
        return (List<TakerRequest>) new SocketAccesser(
                SocketTransmitter.TAKERREQUEST_LIST_BYTASK).setAttribute(SocketTransmitter.ATTRNAME_ID, taskid).getResult();
    }

    /**
     * 获取任务执行者所有的任务请求
     * 
     * @return
     */
    @SuppressWarnings("unchecked")
    public static List<TakerRequest> getMyTakerRequests() {
        return (List<TakerRequest>) new SocketAccesser(SocketTransmitter.TAKERREQUEST_LIST_MY)
                .setAttribute(SocketTransmitter.ATTRNAME_ID, LoginInfo.taskUser.id).getResult();
    }

    /**
     * 更新请求状态
     * 
     * @param takerRequestId
     * @param type
     */
    public static TakerRequest updateTakerRequestFlowStep(String takerRequestId, int type) {
        return (TakerRequest) new SocketAccesser(SocketTransmitter.TAKERREQUEST_UPDATESTATUS).setAttribute(SocketTransmitter.ATTRNAME_ID,
                takerRequestId).setAttribute(SocketTransmitter.ATTRNAME_STATUS, type).getResult();
    }

    /**
     * 增加用户任务币
     * 
     * @param taskUser
     * @param amount
     */
    public static void addAccountTaskMoney(TaskUser taskUser, int amount) {
        taskUser.setTaskMoney(taskUser.getTaskMoney() + amount);
        AccountEvent accountEvent = new AccountEvent();
        accountEvent.setEventType(AccountEvent.TASKMONEY_ADD);
        accountEvent.setTaskUser(taskUser);
        notifyAccountListeners(accountEvent);
    }

    /**
     * 减少用户任务币
     * 
     * @param taskUser
     * @param amount
     */
    public static void reductionAccountTaskMoney(TaskUser taskUser, int amount) {
        taskUser.setTaskMoney(taskUser.getTaskMoney() - amount);
        AccountEvent accountEvent = new AccountEvent();
        accountEvent.setEventType(AccountEvent.TASKMONEY_REDUCTION);
        accountEvent.setTaskUser(taskUser);
        notifyAccountListeners(accountEvent);
    }

    /**
     * 任务币兑换RMB
     * 
     * @param amount
     * @return
     */
    public static TaskUser exchangeMoney(int amount) {
        return (TaskUser) new SocketAccesser(SocketTransmitter.ACCOUNT_TASKMONEY_EXCHANGE).setAttribute(SocketTransmitter.ATTRNAME_ID,
                LoginInfo.taskUser.id).setAttribute(SocketTransmitter.ATTRNAME_AMOUNT, amount).getResult();
    }

    /**
     * 减少用户余额
     * 
     * @param taskUser
     * @param amount
     */
    public static void reductionAccountBalance(TaskUser taskUser, double amount) {
        taskUser.setDeposit(taskUser.deposit - amount);
        AccountEvent accountEvent = new AccountEvent();
        accountEvent.setEventType(AccountEvent.BALANCE_REDUCTION);
        accountEvent.setTaskUser(taskUser);
        notifyAccountListeners(accountEvent);
    }

    /**
     * 充值用户余额
     */
    public static boolean rechargeAccountBalance(String orderNumber, int amount) {
        TaskUser taskuser = (TaskUser) new SocketAccesser(SocketTransmitter.ACCOUNT_BALANCE_ADD).setAttribute(SocketTransmitter.ATTRNAME_ID,
                LoginInfo.taskUser.id).setAttribute(SocketTransmitter.ATTRNAME_ORDERNUMBER, orderNumber).setAttribute(SocketTransmitter.ATTRNAME_AMOUNT, amount)
                .getResult();
        LoginInfo.taskUser = taskuser;
        AccountEvent accountEvent = new AccountEvent();
        accountEvent.setEventType(AccountEvent.BALANCE_ADD);
        accountEvent.setTaskUser(taskuser);
        notifyAccountListeners(accountEvent);
        return true;
    }

    /**
     * 资金提现
     * 
     * @param alipayAccount
     * @param realName
     * @param amount
     */
    public static TaskUser cashkoutAccountBalance(String alipayAccount, String realName, double amount) {
        return (TaskUser) new SocketAccesser(SocketTransmitter.ACCOUNT_BALANCE_CASHKOUT)
                .setAttribute(SocketTransmitter.ATTRNAME_ID, LoginInfo.taskUser.id).setAttribute(SocketTransmitter.ATTRNAME_ALIPAY, alipayAccount)
                .setAttribute(SocketTransmitter.ATTRNAME_REALNAME, realName).setAttribute(SocketTransmitter.ATTRNAME_AMOUNT, amount).getResult();
    }

    /**
     * 添加账号监听器
     * 
     * @param accountListener
     */
    public static void addAccountListeners(AccountListener accountListener) {
        accountListeners.add(accountListener);
    }

    private static void notifyAccountListeners(AccountEvent accountEvent) {
        for (AccountListener accountListener : accountListeners) {
            accountListener.doEvent(accountEvent);
        }
    }

    /**
     * 清空指定类型的消息
     * 
     * @param type
     */
    public static void clearMessages(int type) {
        new SocketAccesser(SocketTransmitter.TASKMESSAGE_CLEAR_MY_TYPE).setAttribute(SocketTransmitter.ATTRNAME_ID, LoginInfo.taskUser.id).setAttribute(
                SocketTransmitter.ATTRNAME_TYPE, type).execute();
    }

    public static List<TaskMessage> getTaskMessages() {
        @SuppressWarnings("unchecked")
        List<TaskMessage> messages = (List<TaskMessage>) new SocketAccesser(SocketTransmitter.TASKMESSAGE_LIST_MY)
                .setAttribute(SocketTransmitter.ATTRNAME_ID, LoginInfo.taskUser.id).getResult();
        return messages;
    }

    public static void readTaskMessage(String messageId) {
        new SocketAccesser(SocketTransmitter.TASKMESSAGE_READ).setAttribute(SocketTransmitter.ATTRNAME_ID, messageId).execute();
    }

    /**
     * 将type中的消息全部标记为已读
     * 
     * @param type
     */
    public static void readAllTaskMessage(int type) {
        new SocketAccesser(SocketTransmitter.TASKMESSAGE_READ_ALL).setAttribute(SocketTransmitter.ATTRNAME_ID, LoginInfo.taskUser.id).setAttribute(
                SocketTransmitter.ATTRNAME_TYPE, type).execute();
    }

}
