// 任务服务器的替身（stub）：按客户端的套接字协议用对象流应答客户端，只听 127.0.0.1；
// 数据存在内存，每次请求后序列化到 taskserver.data 文件，启动时读回。
package stub.taskserver;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.google.code.tbi.pojo.TaskMessage;
import com.google.code.tbi.pojo.TaskRechargeRecord;
import com.google.code.tbi.pojo.TaskTraffic;
import com.google.code.tbi.pojo.TaskUser;
import com.rallevel.tbp.util.StringEncoder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 端口取系统属性 taskserver.port（默认 30000），数据文件取 taskserver.data（默认 java.io.tmpdir/taskserver.dat），
 * 找回密码的邮件每封一个文本文件，写在 taskserver.mail（默认数据文件旁的 mail 目录）。
 */
public class TaskServer {
	/**
	 * ConfigUtil.TASKMONEYRATIO、ConfigUtil.TAFFICRATIO 的值。不引用 ConfigUtil：它的静态块会在本进程打开客户端的
	 * ehcache 磁盘缓存并占住它的锁，之后启动的客户端只能用临时缓存，记住的帐号密码就丢了。
	 */
	static final double TASKMONEYRATIO = 1.0 / 10.0;
	static final double TAFFICRATIO = 1.0 / 100.0;

	/** 保存到数据文件的全部数据 */
	static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		Map<String, TaskUser> users = new LinkedHashMap<String, TaskUser>();
		Map<String, Task> tasks = new LinkedHashMap<String, Task>();
		Map<String, TakerRequest> requests = new LinkedHashMap<String, TakerRequest>();
		Map<String, TaskMessage> messages = new LinkedHashMap<String, TaskMessage>();
		Map<String, TaskTraffic> traffics = new LinkedHashMap<String, TaskTraffic>();
		/** 充值记录，按支付宝交易号 */
		Map<String, TaskRechargeRecord> recharges = new HashMap<String, TaskRechargeRecord>();
		/** 冻结中的提现金额，按用户 */
		Map<String, Double> cashouts = new HashMap<String, Double>();
		/** 已走过第 1 步、资金已冻结的接手申请 */
		HashSet<String> frozen = new HashSet<String>();
	}

	/** 请求失败：文字放进 errorMessage */
	static class Refused extends Exception {
		private static final long serialVersionUID = 1L;

		Refused(String message) {
			super(message);
		}
	}

	/** 一个客户端连接；LOGIN 后绑定用户 */
	static class Conn {
		Socket socket;
		ObjectOutputStream out;
		String userId;

		synchronized void send(SocketTransmitter st) {
			try {
				out.reset();
				out.writeObject(st);
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			connections.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	static Data db;
	static File dataFile;
	static File mailDir;
	static ServerSocket serverSocket;
	static final List<Conn> connections = new CopyOnWriteArrayList<Conn>();

	/**
	 * 读入数据文件并在 127.0.0.1 上监听，返回时已可连接；port 为 0 时取任一空闲端口，返回绑定的端口。
	 */
	public static synchronized int start(int port) throws IOException {
		dataFile = new File(System.getProperty("taskserver.data",
				new File(System.getProperty("java.io.tmpdir"), "taskserver.dat").getPath())).getAbsoluteFile();
		mailDir = new File(System.getProperty("taskserver.mail", new File(dataFile.getParentFile(), "mail").getPath()));
		db = load();
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		final ServerSocket ss = serverSocket;
		Thread acceptor = new Thread("taskserver-accept") {
			public void run() {
				while (!ss.isClosed()) {
					try {
						final Socket socket = ss.accept();
						Thread worker = new Thread("taskserver-conn") {
							public void run() {
								serve(socket);
							}
						};
						worker.setDaemon(true);
						worker.start();
					} catch (IOException e) {
						// 关闭时 accept 抛出，循环结束
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		return ss.getLocalPort();
	}

	/**
	 * 关闭监听和所有连接（客户端看到的就是服务器重启）；数据已在文件里。
	 */
	public static synchronized void stop() throws IOException {
		if (serverSocket != null) {
			serverSocket.close();
			serverSocket = null;
		}
		for (Conn c : connections) {
			c.close();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = start(Integer.getInteger("taskserver.port", 30000));
		System.out.println("task server on 127.0.0.1:" + port + ", data " + dataFile + ", mail " + mailDir);
		Thread.currentThread().join();
	}

	private static void serve(Socket socket) {
		Conn c = new Conn();
		c.socket = socket;
		try {
			// 先建并冲刷输出流，客户端的 ObjectInputStream 才能读到流头
			c.out = new ObjectOutputStream(socket.getOutputStream());
			c.out.flush();
			connections.add(c);
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				Object o = in.readObject();
				if (!(o instanceof SocketTransmitter)) {
					continue; // "heartbeat"
				}
				SocketTransmitter st = (SocketTransmitter) o;
				SocketTransmitter reply = new SocketTransmitter();
				reply.setActionType(st.getActionType());
				reply.setCallbackId(st.getCallbackId());
				synchronized (TaskServer.class) {
					try {
						reply.setAttribute(SocketTransmitter.ATTRNAME_OBJECT, (Serializable) handle(c, st));
					} catch (Refused e) {
						reply.setErrorMessage(e.getMessage());
					} catch (RuntimeException e) {
						e.printStackTrace();
						reply.setErrorMessage("服务器错误：" + e);
					}
					c.send(reply);
					save();
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			// 连接断开
		} finally {
			c.close();
		}
	}

	private static Object handle(Conn c, SocketTransmitter st) throws Refused {
		String id = (String) st.getAttribute(SocketTransmitter.ATTRNAME_ID);
		switch (st.getActionType()) {
		case SocketTransmitter.LOGIN: {
			TaskUser u = userByName((String) st.getAttribute(SocketTransmitter.ATTRNAME_LOGIN_NAME));
			if (u == null || !u.account.password.equals(st.getAttribute(SocketTransmitter.ATTRNAME_LOGIN_PASSWORD))) {
				throw new Refused("用户名或密码错误！");
			}
			u.account.lastLoginTime = new Date();
			c.userId = u.id;
			return u;
		}
		case SocketTransmitter.LOGOUT:
			c.userId = null;
			return "quit";
		case SocketTransmitter.TASK_SAVE: {
			Task t = (Task) st.getAttribute(SocketTransmitter.ATTRNAME_OBJECT);
			t.publisher = user(t.publisher.id);
			Task old = db.tasks.get(t.id);
			if (old != null) {
				t.takerCount = old.takerCount;
				t.frozenCommission = old.frozenCommission;
				t.frozenOrderAmount = old.frozenOrderAmount;
				t.frozenTaskMoney = old.frozenTaskMoney;
			}
			db.tasks.put(t.id, t);
			push(t.publisher.id, SocketTransmitter.CALLBACKID_TASK_SAVE, t);
			return t;
		}
		case SocketTransmitter.TASK_GET:
			return db.tasks.get(id);
		case SocketTransmitter.TASK_DELETE:
			deleteTask(task(id));
			return Boolean.TRUE;
		case SocketTransmitter.TASK_UPDATESTATUS: {
			Task t = task(id);
			t.activity = (Boolean) st.getAttribute(SocketTransmitter.ATTRNAME_STATUS);
			push(t.publisher.id, SocketTransmitter.CALLBACKID_TASK_STATUS, t);
			pushAll(SocketTransmitter.CALLBACKID_TASK_GLOBALLIST_UPDATE, t);
			return t;
		}
		case SocketTransmitter.TASK_LIST_MY: {
			ArrayList<Task> list = new ArrayList<Task>();
			for (Task t : db.tasks.values()) {
				if (t.publisher.id.equals(id)) {
					list.add(t);
				}
			}
			return list;
		}
		case SocketTransmitter.TASK_LIST_TAKEABLE: {
			ArrayList<Task> list = new ArrayList<Task>();
			for (Task t : db.tasks.values()) {
				if (t.activity && t.takerCount < t.maxTaker) {
					list.add(t);
				}
			}
			return list;
		}
		case SocketTransmitter.TAKERREQUEST_SAVE: {
			TakerRequest tr = (TakerRequest) st.getAttribute(SocketTransmitter.ATTRNAME_OBJECT);
			TakerRequest old = db.requests.get(tr.id);
			if (old != null) {
				// 客户端只改订单号；它手里的其余字段可能是旧的
				old.orderid = tr.orderid;
				return old;
			}
			tr.task = task(tr.task.id);
			tr.taker = user(tr.taker.id);
			if (tr.createtime == null) {
				tr.createtime = new Date();
			}
			db.requests.put(tr.id, tr);
			return tr;
		}
		case SocketTransmitter.TAKERREQUEST_GET:
			return db.requests.get(id);
		case SocketTransmitter.TAKERREQUEST_DELETE:
			return deleteRequest(c, request(id));
		case SocketTransmitter.TAKERREQUEST_UPDATESTATUS:
			return step(request(id), ((Number) st.getAttribute(SocketTransmitter.ATTRNAME_STATUS)).intValue());
		case SocketTransmitter.TAKERREQUEST_PAYORDER: {
			TakerRequest tr = request(id);
			tr.orderid = (String) st.getAttribute(SocketTransmitter.ATTRNAME_ORDERID);
			return step(tr, TakerRequest.STEP_ORDER_COMP);
		}
		case SocketTransmitter.TAKERREQUEST_LIST_MY: {
			ArrayList<TakerRequest> list = new ArrayList<TakerRequest>();
			for (TakerRequest tr : db.requests.values()) {
				if (tr.taker.id.equals(id) && !tr.deleted) {
					list.add(tr);
				}
			}
			return list;
		}
		case SocketTransmitter.TAKERREQUEST_LIST_BYTASK: {
			ArrayList<TakerRequest> list = new ArrayList<TakerRequest>();
			for (TakerRequest tr : db.requests.values()) {
				if (tr.task.id.equals(id)) {
					list.add(tr);
				}
			}
			return list;
		}
		case SocketTransmitter.TAKERREQUEST_PROMPT: {
			TakerRequest tr = request(((TakerRequest) st.getAttribute(SocketTransmitter.ATTRNAME_OBJECT)).id);
			message(tr.task.publisher, TaskMessage.TYPE_TASK, "任务催促", "接手人“" + tr.taker.account.nickname
					+ "”催促您处理任务“" + tr.task.title + "”，请<a>进入接单管理</a>。", "taskVerify:" + tr.task.id);
			return online(tr.task.publisher.id);
		}
		case SocketTransmitter.TASKMESSAGE_LIST_MY: {
			ArrayList<TaskMessage> list = new ArrayList<TaskMessage>();
			for (TaskMessage tm : db.messages.values()) {
				if (tm.taskUser.id.equals(id)) {
					list.add(tm);
				}
			}
			return list;
		}
		case SocketTransmitter.TASKMESSAGE_READ: {
			TaskMessage tm = db.messages.get(id);
			if (tm != null) {
				tm.readed = true;
			}
			return Boolean.TRUE;
		}
		case SocketTransmitter.TASKMESSAGE_CLEAR_MY_TYPE:
		case SocketTransmitter.TASKMESSAGE_READ_ALL: {
			int type = ((Number) st.getAttribute(SocketTransmitter.ATTRNAME_TYPE)).intValue();
			for (TaskMessage tm : new ArrayList<TaskMessage>(db.messages.values())) {
				if (tm.taskUser.id.equals(id) && tm.type == type) {
					if (st.getActionType() == SocketTransmitter.TASKMESSAGE_READ_ALL) {
						tm.readed = true;
					} else {
						db.messages.remove(tm.id);
					}
				}
			}
			return Boolean.TRUE;
		}
		case SocketTransmitter.TASKMESSAGE_SEND:
			return message(user(((TaskUser) st.getAttribute(SocketTransmitter.ATTRNAME_OBJECT)).id),
					((Number) st.getAttribute(SocketTransmitter.ATTRNAME_TYPE)).intValue(),
					(String) st.getAttribute(SocketTransmitter.ATTRNAME_TITLE),
					(String) st.getAttribute(SocketTransmitter.ATTRNAME_CONTENT),
					(String) st.getAttribute(SocketTransmitter.ATTRNAME_DATA));
		case SocketTransmitter.ACCOUNT_BALANCE_ADD: {
			TaskUser u = user(id);
			String tradeNo = (String) st.getAttribute(SocketTransmitter.ATTRNAME_ORDERNUMBER);
			if (db.recharges.containsKey(tradeNo)) {
				throw new Refused("此订单已经充值过了。");
			}
			TaskRechargeRecord r = new TaskRechargeRecord();
			r.id = StringEncoder.getGUID();
			r.tradeNo = tradeNo;
			r.amount = ((Number) st.getAttribute(SocketTransmitter.ATTRNAME_AMOUNT)).doubleValue();
			r.taskUser = u;
			r.createtime = new Date();
			db.recharges.put(tradeNo, r);
			u.deposit = money(u.deposit + r.amount);
			return accountUpdated(u);
		}
		case SocketTransmitter.ACCOUNT_BALANCE_CASHKOUT: {
			TaskUser u = user(id);
			double amount = ((Number) st.getAttribute(SocketTransmitter.ATTRNAME_AMOUNT)).doubleValue();
			u.deposit = money(u.deposit - amount);
			db.cashouts.put(u.id, money(cashout(u) + amount));
			return accountUpdated(u);
		}
		case SocketTransmitter.ACCOUNT_TASKMONEY_EXCHANGE: {
			TaskUser u = user(id);
			int coins = ((Number) st.getAttribute(SocketTransmitter.ATTRNAME_AMOUNT)).intValue();
			u.deposit = money(u.deposit - coins * TASKMONEYRATIO);
			u.taskMoney += coins;
			return accountUpdated(u);
		}
		case SocketTransmitter.ACCOUNT_SCORING: {
			// score、publisherScore 是分数总和，除以次数得平均分
			TakerRequest tr = request(id);
			int score = ((Number) st.getAttribute(SocketTransmitter.ATTRNAME_AMOUNT)).intValue();
			if (((Number) st.getAttribute(SocketTransmitter.ATTRNAME_TYPE)).intValue() == TaskUser.SCROE_USERTYPE_TAKER) {
				tr.taker.score += score;
				tr.taker.scoretimes++;
				return tr.taker;
			}
			TaskUser p = tr.task.publisher;
			p.publisherScore += score;
			p.publisherScoretimes++;
			return p;
		}
		case SocketTransmitter.ACCOUNT_DETAIL: {
			TaskUser u = user(id);
			double commission = 0, orderAmount = 0;
			int coins = 0;
			for (Task t : db.tasks.values()) {
				if (t.publisher.id.equals(u.id)) {
					commission += t.frozenCommission;
					orderAmount += t.frozenOrderAmount;
					coins += t.frozenTaskMoney;
				}
			}
			HashMap<String, Object> detail = new HashMap<String, Object>();
			detail.put("deposit", u.deposit);
			detail.put("frozenCommission", money(commission));
			detail.put("frozenOrderAmount", money(orderAmount));
			detail.put("cashoutAmount", cashout(u));
			detail.put("frozenDeposit", money(commission + orderAmount + cashout(u)));
			detail.put("taskMoney", u.taskMoney);
			detail.put("frozenTaskMoney", coins);
			return detail;
		}
		case SocketTransmitter.ACCOUNT_TAKERREQUEST_COUNT: {
			Calendar day = Calendar.getInstance();
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			long today = day.getTimeInMillis();
			day.add(Calendar.DATE, -1);
			long yestoday = day.getTimeInMillis();
			long todayCount = 0, yestodayCount = 0;
			for (TakerRequest tr : db.requests.values()) {
				if (tr.taker.id.equals(id)) {
					long time = tr.createtime.getTime();
					if (time >= today) {
						todayCount++;
					} else if (time >= yestoday) {
						yestodayCount++;
					}
				}
			}
			HashMap<String, Long> count = new HashMap<String, Long>();
			count.put("today", todayCount);
			count.put("yestoday", yestodayCount);
			return count;
		}
		case SocketTransmitter.ACCOUNT_SAVE: {
			TaskUser tu = (TaskUser) st.getAttribute(SocketTransmitter.ATTRNAME_OBJECT);
			TaskUser u = db.users.get(tu.id);
			if (u == null) {
				if (userByName(tu.account.nickname) != null) {
					throw new Refused("此用户名已存在，请换一个");
				}
				db.users.put(tu.id, tu);
				return tu;
			}
			// 资料或密码；余额、任务币、评分只由服务器改
			u.email = tu.email;
			u.phone = tu.phone;
			u.qq = tu.qq;
			u.areacode = tu.areacode;
			u.account.password = tu.account.password;
			return accountUpdated(u);
		}
		case SocketTransmitter.ACCOUNT_NICKNAME_TEST:
			return userByName((String) st.getAttribute(SocketTransmitter.ATTRNAME_LOGIN_NAME)) == null;
		case SocketTransmitter.ACCOUNT_PASSWORD_RESET: {
			TaskUser u = userByName((String) st.getAttribute(SocketTransmitter.ATTRNAME_LOGIN_NAME));
			if (u != null) {
				sendMail(u);
			}
			return u;
		}
		case SocketTransmitter.ACCOUNT_TASKRECHARGERECORD_GET:
			return db.recharges.get(st.getAttribute(SocketTransmitter.ATTRNAME_ORDERNUMBER));
		case SocketTransmitter.TASKTRAFFIC_SAVE: {
			TaskTraffic tt = (TaskTraffic) st.getAttribute(SocketTransmitter.ATTRNAME_OBJECT);
			TaskUser u = user(tt.taskUser.id);
			int coins = (int) Math.ceil(tt.number * TAFFICRATIO);
			if (u.taskMoney < coins) {
				throw new Refused("任务币不足，本次引流需要" + coins + "个任务币。");
			}
			u.taskMoney -= coins;
			tt.taskUser = u;
			if (tt.completed == null) {
				tt.completed = 0;
			}
			db.traffics.put(tt.id, tt);
			accountUpdated(u);
			return tt;
		}
		case SocketTransmitter.TASKTRAFFIC_UPDATESTATUS: {
			TaskTraffic tt = traffic(id);
			tt.started = !tt.started;
			return tt;
		}
		case SocketTransmitter.TASKTRAFFIC_DELETE: {
			TaskTraffic tt = traffic(id);
			db.traffics.remove(id);
			// 退还未用的：已付的减去已完成流量所值的
			tt.taskUser.taskMoney += (int) Math.ceil(tt.number * TAFFICRATIO) - (int) Math.ceil(tt.completed * TAFFICRATIO);
			accountUpdated(tt.taskUser);
			return tt;
		}
		case SocketTransmitter.TASKTRAFFIC_LISTMY: {
			ArrayList<TaskTraffic> list = new ArrayList<TaskTraffic>();
			for (TaskTraffic tt : db.traffics.values()) {
				if (tt.taskUser.id.equals(id)) {
					list.add(tt);
				}
			}
			return list;
		}
		default:
			throw new Refused("未知的请求：" + st.getActionType());
		}
	}

	/**
	 * 接手申请走到某一步：记下 stepnow 和这一步的标记，推送给接手人和发布人。
	 * 第 1 步冻结发布人的佣金、本金（押款方式）和任务币，任务不需审核时随即批准（第 2 步）；第 10 步结单，冻结的钱转给接手人。
	 */
	private static TakerRequest step(TakerRequest tr, int step) throws Refused {
		Task t = tr.task;
		TaskUser p = t.publisher;
		tr.stepnow = step;
		switch (step) {
		case TakerRequest.STEP_TAKE:
			if (db.frozen.add(tr.id)) {
				t.takerCount++;
				t.frozenCommission = money(t.frozenCommission + t.commission);
				t.frozenOrderAmount = money(t.frozenOrderAmount + orderAmount(t));
				t.frozenTaskMoney += t.getMaxReward();
				p.deposit = money(p.deposit - t.commission - orderAmount(t));
				p.taskMoney -= t.getMaxReward();
				accountUpdated(p);
				message(p, TaskMessage.TYPE_TASK, "新的接手申请", "您发布的任务“" + t.title + "”有新的接手人“"
						+ tr.taker.account.nickname + "”，" + (t.ruleTakerVerifyMust ? "请<a>进入接单管理</a>审核。" : "已自动通过审核，<a>进入接单管理</a>查看。"),
						"taskVerify:" + t.id);
			}
			pushRequest(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_UPDATE, tr);
			pushAll(SocketTransmitter.CALLBACKID_TASK_GLOBALLIST_UPDATE, t);
			if (!t.ruleTakerVerifyMust) {
				return step(tr, TakerRequest.STEP_TAKE_COMP);
			}
			return tr;
		case TakerRequest.STEP_TAKE_COMP:
			if (!tr.takeCompleted && t.ruleTakerVerifyMust) {
				message(tr.taker, TaskMessage.TYPE_TASK, "接手申请已通过", "您接手的任务“" + t.title + "”已通过审核，请<a>执行任务</a>。",
						"takerRequest:" + tr.id);
			}
			tr.takeCompleted = true;
			break;
		case TakerRequest.STEP_ORDER_COMP:
			tr.orderCompleted = true;
			break;
		case TakerRequest.STEP_DELIVERY_COMP:
			tr.deliveryCompleted = true;
			break;
		case TakerRequest.STEP_EVALUATION_COMP:
			tr.evaluationCompleted = true;
			break;
		case 6:
			tr.itemShareCompleted = true;
			break;
		case 7:
			tr.shopShareCompleted = true;
			break;
		case TakerRequest.STEP_ITEMFAV_COMP:
			tr.itemFavoriteCompleted = true;
			break;
		case TakerRequest.STEP_SHOPFAV_COMP:
			tr.shopFavoriteCompleted = true;
			break;
		case TakerRequest.STEP_STATEMENT_COMP:
			if (!tr.statementCompleted) {
				tr.statementCompleted = true;
				release(tr);
				double amount = t.commission + orderAmount(t);
				p.deposit = money(p.deposit - amount);
				p.taskMoney -= t.getMaxReward();
				tr.taker.deposit = money(tr.taker.deposit + amount);
				tr.taker.taskMoney += t.getMaxReward();
				accountUpdated(p);
				accountUpdated(tr.taker);
				message(tr.taker, TaskMessage.TYPE_ACCOUNT, "任务结单", "您接手的任务“" + t.title + "”已结单，佣金￥" + t.commission + "元"
						+ (orderAmount(t) > 0 ? "、本金￥" + t.orderAmount + "元" : "") + "和任务币" + t.getMaxReward() + "个已转入您的账户。",
						"takerRequest:" + tr.id);
			}
			break;
		default:
			throw new Refused("未知的步骤：" + step);
		}
		pushRequest(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_UPDATE, tr);
		return tr;
	}

	/**
	 * 已结单的只标记 deleted；未结单的删掉并释放冻结的钱和名额。
	 */
	private static TakerRequest deleteRequest(Conn c, TakerRequest tr) {
		Task t = tr.task;
		if (tr.statementCompleted) {
			tr.deleted = true;
		} else {
			db.requests.remove(tr.id);
			if (release(tr)) {
				t.takerCount--;
				accountUpdated(t.publisher);
				pushAll(SocketTransmitter.CALLBACKID_TASK_GLOBALLIST_UPDATE, t);
			}
			if (tr.taker.id.equals(c.userId)) {
				message(t.publisher, TaskMessage.TYPE_TASK, "接手人放弃任务", "接手人“" + tr.taker.account.nickname + "”放弃了您的任务“"
						+ t.title + "”，名额已经空出，<a>查看任务</a>。", "task:" + t.id);
			} else {
				message(tr.taker, TaskMessage.TYPE_TASK, "接手申请已撤销", "您接手的任务“" + t.title + "”已被发布人撤销。", null);
			}
		}
		pushRequest(SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_DELETE, tr);
		return tr;
	}

	/**
	 * 删除任务：未结单的接手申请随之删除，冻结的钱退回发布人。
	 */
	private static void deleteTask(Task t) {
		db.tasks.remove(t.id);
		t.activity = false;
		HashSet<String> takers = new HashSet<String>();
		for (TakerRequest tr : new ArrayList<TakerRequest>(db.requests.values())) {
			if (tr.task.id.equals(t.id)) {
				takers.add(tr.taker.id);
				if (!tr.statementCompleted) {
					db.requests.remove(tr.id);
					release(tr);
					push(tr.taker.id, SocketTransmitter.CALLBACKID_TASK_TAKERREQUEST_DELETE, tr);
				}
			}
		}
		accountUpdated(t.publisher);
		push(t.publisher.id, SocketTransmitter.CALLBACKID_TASK_DELETE, t);
		takers.remove(t.publisher.id);
		for (String taker : takers) {
			push(taker, SocketTransmitter.CALLBACKID_TASK_DELETE, t);
		}
		pushAll(SocketTransmitter.CALLBACKID_TASK_GLOBALLIST_UPDATE, t);
	}

	/** 退回第 1 步冻结的钱；没冻结过的返回 false */
	private static boolean release(TakerRequest tr) {
		if (!db.frozen.remove(tr.id)) {
			return false;
		}
		Task t = tr.task;
		t.frozenCommission = money(t.frozenCommission - t.commission);
		t.frozenOrderAmount = money(t.frozenOrderAmount - orderAmount(t));
		t.frozenTaskMoney -= t.getMaxReward();
		t.publisher.deposit = money(t.publisher.deposit + t.commission + orderAmount(t));
		t.publisher.taskMoney += t.getMaxReward();
		return true;
	}

	/** 押款方式（0）才由发布人付本金 */
	private static double orderAmount(Task t) {
		return t.repaymentType != null && t.repaymentType == 0 ? t.orderAmount : 0;
	}

	private static double cashout(TaskUser u) {
		Double amount = db.cashouts.get(u.id);
		return amount == null ? 0 : amount;
	}

	private static double money(double amount) {
		return Math.round(amount * 100) / 100.0;
	}

	private static TaskMessage message(TaskUser to, int type, String title, String content, String data) {
		TaskMessage tm = new TaskMessage();
		tm.id = StringEncoder.getGUID();
		tm.taskUser = to;
		tm.type = type;
		tm.title = title;
		tm.content = content;
		tm.data = data;
		tm.readed = false;
		tm.createtime = new Date();
		db.messages.put(tm.id, tm);
		push(to.id, SocketTransmitter.CALLBACKID_MESSAGE_RECEIVED, tm);
		return tm;
	}

	/** 找回密码的邮件：mail 目录下一个文本文件 */
	private static void sendMail(TaskUser u) throws Refused {
		String text = "收件人：" + u.email + "\n主题：找回密码\n\n" + u.account.nickname + "，您好！\n您的帐号：" + u.account.nickname
				+ "\n您的密码：" + u.account.password + "\n";
		try {
			mailDir.mkdirs();
			Files.write(new File(mailDir, System.currentTimeMillis() + "-" + u.id + ".txt").toPath(),
					text.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new Refused("邮件发送失败：" + e.getMessage());
		}
	}

	private static TaskUser accountUpdated(TaskUser u) {
		push(u.id, SocketTransmitter.CALLBACKID_ACCOUNT_UPDATE, u);
		return u;
	}

	private static void pushRequest(String callbackId, TakerRequest tr) {
		push(tr.taker.id, callbackId, tr);
		if (!tr.task.publisher.id.equals(tr.taker.id)) {
			push(tr.task.publisher.id, callbackId, tr);
		}
	}

	private static boolean online(String userId) {
		for (Conn c : connections) {
			if (userId.equals(c.userId)) {
				return true;
			}
		}
		return false;
	}

	private static void push(String userId, String callbackId, Serializable object) {
		for (Conn c : connections) {
			if (userId.equals(c.userId)) {
				c.send(pushed(callbackId, object));
			}
		}
	}

	private static void pushAll(String callbackId, Serializable object) {
		for (Conn c : connections) {
			c.send(pushed(callbackId, object));
		}
	}

	private static SocketTransmitter pushed(String callbackId, Serializable object) {
		SocketTransmitter st = new SocketTransmitter();
		st.setCallbackId(callbackId);
		st.setAttribute(SocketTransmitter.ATTRNAME_OBJECT, object);
		return st;
	}

	private static TaskUser userByName(String nickname) {
		for (TaskUser u : db.users.values()) {
			if (u.account.nickname.equals(nickname)) {
				return u;
			}
		}
		return null;
	}

	private static TaskUser user(String id) throws Refused {
		TaskUser u = db.users.get(id);
		if (u == null) {
			throw new Refused("此用户不存在！");
		}
		return u;
	}

	private static Task task(String id) throws Refused {
		Task t = db.tasks.get(id);
		if (t == null) {
			throw new Refused("此任务不存在或已被删除！");
		}
		return t;
	}

	private static TakerRequest request(String id) throws Refused {
		TakerRequest tr = db.requests.get(id);
		if (tr == null) {
			throw new Refused("此接手申请不存在或已被删除！");
		}
		return tr;
	}

	private static TaskTraffic traffic(String id) throws Refused {
		TaskTraffic tt = db.traffics.get(id);
		if (tt == null) {
			throw new Refused("此引流任务不存在！");
		}
		return tt;
	}

	private static Data load() {
		if (dataFile.isFile()) {
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(dataFile))) {
				return (Data) in.readObject();
			} catch (IOException | ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return new Data();
	}

	private static void save() {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(dataFile))) {
			out.writeObject(db);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
