package com.rallevel.tbp;

import com.google.code.tbi.pojo.Account;
import com.google.code.tbi.pojo.SocketTransmitter;
import com.google.code.tbi.pojo.TakerRequest;
import com.google.code.tbi.pojo.Task;
import com.google.code.tbi.pojo.TaskUser;

import java.io.BufferedInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The other user of a two-user test: a second client on the wire, speaking the protocol with the
 * client's own SocketTransmitter, while the first user works in the real windows.
 */
public class Peer implements AutoCloseable {
	private final Socket socket;
	private final ObjectOutputStream os;
	private final List<SocketTransmitter> received = new ArrayList<>();
	public TaskUser user;

	public Peer(int port) throws Exception {
		socket = new Socket("127.0.0.1", port);
		os = new ObjectOutputStream(socket.getOutputStream());
		ObjectInputStream is = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
		Thread reader = new Thread(() -> {
			try {
				while (true) {
					Object o = is.readObject();
					if (o instanceof SocketTransmitter) {
						synchronized (received) {
							received.add((SocketTransmitter) o);
							received.notifyAll();
						}
					}
				}
			} catch (Exception e) {
				// 连接关闭
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Sends a request (attributes as name, value pairs) and returns the reply's OBJECT. */
	public Object call(int action, Object... attrs) throws Exception {
		SocketTransmitter st = send(action, attrs);
		SocketTransmitter reply = await(st.getCallbackId());
		if (reply.getErrorMessage() != null) {
			throw new IllegalStateException(reply.getErrorMessage());
		}
		return reply.getAttribute(SocketTransmitter.ATTRNAME_OBJECT);
	}

	public SocketTransmitter send(int action, Object... attrs) throws Exception {
		SocketTransmitter st = new SocketTransmitter();
		st.setActionType(action);
		st.setCallbackId(UUID.randomUUID().toString());
		Map<String, Serializable> map = new HashMap<>();
		for (int i = 0; i < attrs.length; i += 2) {
			map.put((String) attrs[i], (Serializable) attrs[i + 1]);
		}
		st.setAttributes(map);
		synchronized (os) {
			os.reset();
			os.writeObject(st);
			os.flush();
		}
		return st;
	}

	/** Waits for the message with this callback id (a reply, or a push's CALLBACKID_ name). */
	public SocketTransmitter await(String callbackId) throws InterruptedException {
		long end = System.currentTimeMillis() + Gui.TIMEOUT;
		synchronized (received) {
			while (true) {
				for (SocketTransmitter st : received) {
					if (callbackId.equals(st.getCallbackId())) {
						received.remove(st);
						return st;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					throw new AssertionError("no " + callbackId);
				}
				received.wait(left);
			}
		}
	}

	/** Registers a new account through ACCOUNT_SAVE and logs in with it. */
	public Peer register(String nickname, String password) throws Exception {
		return register(nickname, password, new TaskUser());
	}

	/** The same with the new user's own figures (ratings) as the server is to keep them. */
	public Peer register(String nickname, String password, TaskUser tu) throws Exception {
		Account account = new Account();
		account.setId(UUID.randomUUID().toString());
		account.setNickname(nickname);
		account.setPassword(password);
		tu.setId(UUID.randomUUID().toString());
		tu.setAccount(account);
		tu.setDeposit(0D);
		tu.setTaskMoney(0);
		tu.setEmail(nickname + "@mail.example");
		call(SocketTransmitter.ACCOUNT_SAVE, SocketTransmitter.ATTRNAME_OBJECT, tu);
		user = (TaskUser) call(SocketTransmitter.LOGIN, SocketTransmitter.ATTRNAME_LOGIN_NAME, nickname, SocketTransmitter.ATTRNAME_LOGIN_PASSWORD, password);
		return this;
	}

	/** Saves an active task of the publisher (any user) through TASK_SAVE: 2 places, deposit paid, 2 reward coins. */
	public Task publish(TaskUser publisher, String title, double commission, double orderAmount, boolean verify) throws Exception {
		Task t = new Task();
		t.id = UUID.randomUUID().toString();
		t.title = title;
		t.itemid = "12345678";
		t.commission = commission;
		t.orderAmount = orderAmount;
		t.maxTaker = 2;
		t.repaymentType = 0;
		t.shopType = 0;
		t.progress = 0;
		t.recommend = false;
		t.ruleTextComment = true;
		t.ruleTakerVerifyMust = verify;
		t.createtime = new Date();
		t.publisher = publisher;
		return (Task) call(SocketTransmitter.TASK_SAVE, SocketTransmitter.ATTRNAME_OBJECT, t);
	}

	/** Takes a task as DataAccesser.addTakerRequest does: TAKERREQUEST_SAVE, then step 1. */
	public TakerRequest take(Task task) throws Exception {
		TakerRequest tr = new TakerRequest();
		tr.id = UUID.randomUUID().toString();
		tr.task = task;
		tr.taker = user;
		tr.createtime = new Date();
		call(SocketTransmitter.TAKERREQUEST_SAVE, SocketTransmitter.ATTRNAME_OBJECT, tr);
		return (TakerRequest) call(SocketTransmitter.TAKERREQUEST_UPDATESTATUS, SocketTransmitter.ATTRNAME_ID, tr.id, SocketTransmitter.ATTRNAME_STATUS, TakerRequest.STEP_TAKE);
	}

	@Override
	public void close() throws Exception {
		socket.close();
	}
}
