/*
 * Tests publishing tasks from the main console as a logged-in user while a second registered
 * account, peer, watches the server side. standIns must run first: it starts the client and
 * registers peer. inMain then logs a fresh user in, stores the console shell in main, runs the
 * test's steps and quits. The helpers newEditor, tree, hall and tool all read main, so they only
 * work inside those steps. Server state is read back through peer.call with TASK_GET, and hall
 * updates are read through the pushes that peer receives. Widget-reading helpers are only called
 * inside Gui.sync or Gui.until.
 */
package com.rallevel.tbp.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.Task;
import com.rallevel.tbp.Client;
import com.rallevel.tbp.Gui;
import com.rallevel.tbp.Peer;
import com.rallevel.tbp.util.DataAccesser;
import com.rallevel.tbp.util.StringEncoder;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Publish a task from 新建任务 (checks, save, start, stop, delete, rule templates); start all / stop all. */
class PublishTaskTest {
	/**
	 * The console shell of the test that is running; inMain sets it before any step uses it.
	 */
	static Shell main;
	/**
	 * A second account, with password secret2, that is shared by all tests. It reads saved tasks
	 * back with TASK_GET and receives the GLOBALLIST pushes that hallPush consumes.
	 */
	static Peer peer;

	@BeforeAll
	static void standIns() throws Exception {
		// The client must be started before any Peer is made, because each Peer connects to
		// Client.port.
		Client.start();
		peer = new Peer(Client.port).register(Client.name(), "secret2");
	}

	/** A new user, on the wire too. */
	static Peer user() throws Exception {
		// The password must stay "secret1", because inMain logs in with that literal.
		return new Peer(Client.port).register(Client.name(), "secret1");
	}

	/** Logs the user in from Login.main, runs the steps in Main and quits. */
	static void inMain(Peer me, Gui.Step steps) throws Throwable {
		// Client.quit(main) runs only after the steps, so a failing step skips it;
		// assertQuitNormally then checks how the run ended.
		Client.assertQuitNormally(Client.run(() -> {
			main = Client.login(me.user.account.nickname, "secret1");
			steps.run();
			Client.quit(main);
		}));
	}

	@Test
	void publishSaveStartStopDelete() throws Throwable {
		inMain(user(), () -> {
			// The editor comes from the console's 新建任务 button, so main must already be set.
			TaskEditor te = newEditor();
			String title = "50元/实物/高佣金 " + Client.name();
			Gui.run(() -> {
				te.title.setText(title);
				te.itemid.setText("91234567");
				// The amount is set in cents, as the 4.35 check in the next test shows, so 5000 is
				// 50.00 yuan.
				te.orderAmount.setSelection(5000);
			});
			tool(te, "保存任务");
			Gui.answer("提示", "取消");
			String id = te.getId();
			// Saving must already have reached the server, because the id is read back through the
			// other account's connection.
			assertEquals(1, ((Task) peer.call(SocketTransmitter.TASK_GET, SocketTransmitter.ATTRNAME_ID, id)).shopType); // 天猫商品
			Gui.until("tree row", () -> tree().contains(title));
			assertEquals(title, Gui.sync(() -> Main.taskTabs.getSelection().getText()));
			assertButtons(te, "保存任务", "删除任务", "启动任务");

			// Starting the task must push a hall update with activity set to true, and the task
			// must then appear as a row in the hall.
			tool(te, "启动任务");
			Gui.answer("提示", "确定");
			assertTrue(hallPush(id).activity);
			Gui.until("hall row", () -> hall().contains(id));
			assertButtons(te, "停止发布");

			// Stopping shows a second 提示 dialog carrying the success text, and the push for the
			// task then has activity set to false.
			tool(te, "停止发布");
			Gui.answer("提示", "确定");
			assertTrue(Gui.answer("提示").contains("任务停止成功"));
			assertFalse(hallPush(id).activity);
			Gui.until("hall row gone", () -> !hall().contains(id));
			assertButtons(te, "保存任务", "删除任务", "启动任务");

			tool(te, "删除任务");
			Gui.answer("提醒", "确定");
			// The push that follows the delete is awaited but not inspected; this keeps peer's
			// queue in step with later reads.
			hallPush(id);
			Gui.until("tree row gone", () -> !tree().contains(title));
			Gui.until("editor closed", te::isDisposed);
		});
	}

	@Test
	void saveChecksAndMinimumCommission() throws Throwable {
		inMain(user(), () -> {
			TaskEditor te = newEditor();
			// A blank editor is refused on the title first, before any other field is checked.
			assertTrue(save(te).contains("商品标题必须5个字以上"));
			Gui.run(() -> {
				te.title.setText("红包抵扣/10TB");
				te.itemid.setText("12a");
			});
			assertTrue(save(te).contains("请填写正确的商品ID！"));
			Gui.run(() -> te.itemid.setText("1234567"));
			assertTrue(save(te).contains("请填写正确的订单本金！"));
			// 两位小数的本金原样保留
			Gui.run(() -> te.orderAmount.setSelection(435));
			assertEquals("4.35", Gui.sync(te.orderAmount::getText));
			// 本金 150 元：最低佣金 3 + 150 * 1% 取整 = 4，佣金随之调高，不提醒
			Gui.run(() -> te.orderAmount.setSelection(15000));
			assertEquals(4, (int) Gui.sync(te.commission::getSelection));
			// Gui.async is used rather than Gui.run because a commission below the minimum raises
			// a 提醒 dialog; the next line reads that dialog and then expects the value to be back
			// at 4.
			Gui.async(() -> te.commission.setSelection(2));
			assertTrue(Gui.answer("提醒").contains("此任务最低需要佣金4元"));
			assertEquals(4, (int) Gui.sync(te.commission::getSelection));

			// Repayment type 1 requires the red-envelope code. The saved task keeps only the href
			// of the pasted anchor, which is the url.
			Gui.run(() -> te.repaymentType.select(1));
			assertTrue(save(te).contains("请填写正确的支付宝红包按钮领取代码！"));
			String url = "https://hongbao.alipay.com/coupon/getbybtn.htm?id=123&type=ab1&ac=c9";
			Gui.run(() -> te.redEnvelopeCode.setText("<a href=\"" + url + "\">领取红包</a>"));
			tool(te, "保存任务");
			Gui.answer("提示", "取消");
			Task saved = (Task) peer.call(SocketTransmitter.TASK_GET, SocketTransmitter.ATTRNAME_ID, te.getId());
			assertEquals(url, saved.redEnvelopeCode);
			assertEquals(0, saved.shopType); // 淘宝商品
			// The commission that was raised automatically from 2 back to 4 is the value that gets
			// saved.
			assertEquals(4.0, saved.commission);

			Gui.run(() -> {
				// Repayment type 2 requires a payer account, and "abc" is refused.
				te.repaymentType.select(2);
				te.anotherAlipay.setText("abc");
			});
			assertTrue(save(te).contains("请填写正确的代付支付宝账号"));
			Gui.run(() -> te.anotherAlipay.setText("payer@mail.example"));
			tool(te, "保存任务");
			Gui.answer("提示", "取消");
			assertEquals("payer@mail.example", ((Task) peer.call(SocketTransmitter.TASK_GET, SocketTransmitter.ATTRNAME_ID, te.getId())).anotherAlipay);

			tool(te, "删除任务");
			Gui.answer("提醒", "确定");
			Gui.until("editor closed", te::isDisposed);
		});
	}

	@Test
	void ruleTemplatesSaveSaveAsDelete() throws Throwable {
		inMain(user(), () -> {
			TaskEditor te = newEditor();
			String tpl = "模版" + Client.name();
			Gui.run(() -> te.taskRule.ruleTakerVerifyMust.setSelection(true));
			// The template name is typed into the input dialog's first Text field. The OK button
			// is found by the JFace id it carries as widget data.
			tool(te, "另存为新模版");
			Shell input = Gui.shell("提示");
			Gui.type(input, 0, tpl);
			Gui.click(dialogButton(input, IDialogConstants.OK_ID));
			Gui.until("template tab", () -> tpl.equals(te.ruleTemplate));
			assertTrue(Gui.sync(() -> template(tpl).ruleTakerVerifyMust));
			// 同名的不能再另存
			tool(te, "另存为新模版");
			input = Gui.shell("提示");
			Gui.type(input, 0, tpl);
			Shell in = input;
			// In the name dialog, the second Text field shows the duplicate-name message, and OK
			// stays disabled until the name is changed.
			assertEquals("模版名称已存在", Gui.sync(() -> Gui.all(in, Text.class, t -> true).get(1).getText()));
			assertFalse(Gui.sync(dialogButton(input, IDialogConstants.OK_ID)::getEnabled));
			Gui.click(dialogButton(input, IDialogConstants.CANCEL_ID));

			Gui.run(() -> te.taskRule.ruleTakerLevel.setSelection(3));
			tool(te, "保存模版");
			// Saving the template updates the locally cached copy. The test waits because the
			// cache changes asynchronously.
			Gui.until("template saved", () -> template(tpl).ruleTakerLevel == 3);

			// 本地缓存里的模版：新的编辑器里有它的标签，选中即用它的规则
			TaskEditor te2 = newEditor();
			Gui.run(() -> {
				// Calling setSelection on a TabFolder does not fire SWT.Selection, so the event is
				// sent by hand to make the editor apply the template.
				for (TabFolder f : Gui.all(te2, TabFolder.class, f -> true)) {
					for (TabItem i : f.getItems()) {
						if (i.getText().equals(tpl)) {
							f.setSelection(i);
							f.notifyListeners(SWT.Selection, new Event());
						}
					}
				}
			});
			assertEquals(tpl, te2.ruleTemplate);
			assertEquals(3, (int) Gui.sync(te2.taskRule.ruleTakerLevel::getSelection));
			assertTrue(Gui.sync(te2.taskRule.ruleTakerVerifyMust::getSelection));
			// 删除：标签和缓存里都没有了，编辑器回到留下的标签
			tool(te, "删除模版");
			// Gui.answer returns the text of the confirmation dialog, and the dialog is answered
			// with 确定.
			assertTrue(Gui.answer("提醒", "确定").contains("您确定删除此模版“" + tpl + "”吗？"));
			assertFalse(Gui.sync(() -> DataAccesser.getTaskRuleTemplates().containsKey(tpl)));
			assertNotEquals(tpl, te.ruleTemplate);
		});
	}

	@Test
	void startAllStopAll() throws Throwable {
		// The three tasks are saved before login so that the published-task tree loads all of
		// them. Both a and b have a free place, while full has takerCount 1 of maxTaker 1.
		Peer me = user();
		String a = task(me, 0), b = task(me, 0), full = task(me, 1);
		inMain(me, () -> {
			assertEquals(3, (int) Gui.sync(() -> tree().size()));
			tool(main, "启动全部");
			Gui.answer("提示", "确定");
			assertTrue(Gui.answer("提示").contains("2个任务成功启动！")); // 名额已满的不启动
			Gui.until("hall rows", () -> hall().containsAll(List.of(a, b)));
			assertFalse(Gui.sync(() -> hall().contains(full)));

			Gui.menu(Gui.sync(main::getMenuBar), "停止全部");
			Gui.answer("提示", "确定");
			assertTrue(Gui.answer("提示").contains("2个任务成功停止！"));
			Gui.until("hall rows gone", () -> !hall().contains(a) && !hall().contains(b));
			// A second stop-all call finds no running task and reports that there is nothing to
			// stop.
			Gui.menu(Gui.sync(main::getMenuBar), "停止全部");
			Gui.answer("提示", "确定");
			assertTrue(Gui.answer("提示").contains("目前没有需要停止的任务。"));
		});
	}

	/** A stopped task of the user with one place, saved on the wire. */
	static String task(Peer me, int takers) throws Exception {
		// The task has maxTaker 1 and takerCount set to takers, so takers 0 leaves the one place
		// free and takers 1 fills it. The task is sent with TASK_SAVE while inactive and not
		// recommended.
		Task t = new Task();
		t.id = StringEncoder.getGUID();
		t.title = "task " + t.id.substring(0, 6);
		t.itemid = "1234567";
		t.commission = 3D;
		t.orderAmount = 10D;
		t.maxTaker = 1;
		t.takerCount = takers;
		t.activity = false;
		t.recommend = false;
		t.repaymentType = 0;
		t.publisher = me.user;
		me.call(SocketTransmitter.TASK_SAVE, SocketTransmitter.ATTRNAME_OBJECT, t);
		return t.id;
	}

	/** Clicks the tool item with this text or tooltip. */
	static void tool(Composite root, String text) {
		// Gui.toolItem matches either the item's text or its tooltip, under root.
		Gui.click(Gui.toolItem(root, text));
	}

	static Task template(String name) {
		// This reads the client's cached template map, so callers wrap it in Gui.sync or
		// Gui.until.
		return DataAccesser.getTaskRuleTemplates().get(name);
	}

	static Button dialogButton(Shell dialog, int id) {
		// JFace dialog buttons carry their IDialogConstants id as widget data, and that id is
		// matched here; get(0) throws if no button has that id.
		return Gui.sync(() -> Gui.all(dialog, Button.class, b -> Integer.valueOf(id).equals(b.getData())).get(0));
	}

	/** Clicks 保存任务 and returns the refusal it shows. */
	static String save(TaskEditor te) {
		// Each call consumes exactly one 提示 dialog, so the test must always expect a refusal here.
		tool(te, "保存任务");
		return Gui.answer("提示");
	}

	/** Opens 新建任务 from Main's toolbar and returns the new editor. */
	static TaskEditor newEditor() {
		// The tab count is recorded before the click, and the method waits until the count grows.
		// It then relies on the new editor being the selected tab.
		int tabs = Gui.sync(() -> Main.taskTabs.getItemCount());
		tool(main, "新建任务");
		Gui.until("editor", () -> Main.taskTabs.getItemCount() > tabs);
		return Gui.sync(() -> (TaskEditor) Main.taskTabs.getSelection().getControl());
	}

	/** Only the named items of the editor's task buttons are enabled. */
	static void assertButtons(TaskEditor te, String... enabled) {
		// Only the four task buttons of the editor's first ToolBar are considered, in toolbar
		// order. Because the lists are compared with equals, the names must be given in that same
		// order, for example 保存任务, 删除任务, 启动任务.
		List<String> want = List.of(enabled);
		Gui.until("buttons " + want, () -> {
			List<String> on = new ArrayList<>();
			for (ToolItem ti : Gui.all(te, ToolBar.class, b -> true).get(0).getItems()) {
				if (ti.getEnabled() && List.of("保存任务", "删除任务", "启动任务", "停止发布").contains(ti.getText())) {
					on.add(ti.getText());
				}
			}
			return on.equals(want);
		});
	}

	/** The next GLOBALLIST push the other client gets for this task. */
	static Task hallPush(String id) throws Exception {
		// Pushes for other task ids are read and thrown away, so the loop blocks until a push for
		// this id arrives.
		while (true) {
			Task t = (Task) peer.await(SocketTransmitter.CALLBACKID_TASK_GLOBALLIST_UPDATE).getAttribute(SocketTransmitter.ATTRNAME_OBJECT);
			if (t.id.equals(id)) {
				return t;
			}
		}
	}

	static List<String> tree() {
		List<String> rows = new ArrayList<>();
		// The texts of the top-level items of the first Tree inside the first MyPublishedTaskTree
		// under main.
		Tree tree = Gui.all(Gui.all(main, MyPublishedTaskTree.class, t -> true).get(0), Tree.class, t -> true).get(0);
		for (TreeItem i : tree.getItems()) {
			rows.add(i.getText());
		}
		return rows;
	}

	/** Ids of the tasks in Main's 任务大厅. */
	static List<String> hall() {
		List<String> ids = new ArrayList<>();
		// Each row's data is expected to be a Task, and its id is collected rather than the
		// visible text.
		Table table = Gui.all(Gui.all(main, GlobalTaskList.class, t -> true).get(0), Table.class, t -> true).get(0);
		for (TableItem i : table.getItems()) {
			ids.add(((Task) i.getData()).id);
		}
		return ids;
	}
}
