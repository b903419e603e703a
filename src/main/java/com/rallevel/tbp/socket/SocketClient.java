/*
 * Static client that keeps one object-stream connection to the server, shared by all callers.
 * start spawns a reader thread that connects, then reads objects in a loop and passes each reply
 * to every listener whose id equals its callback id, while a Timer writes a heartbeat every ten
 * seconds. send registers a listener and writes a request, so it needs the streams that connect
 * creates. When a read fails, the reader shows a reconnection window, retries every five seconds
 * and logs in again.
 */
package com.rallevel.tbp.socket;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.rallevel.tbp.ui.ReConnectionServer;
import com.rallevel.tbp.util.ConfigUtil;
import com.rallevel.tbp.util.LoginInfo;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;

public class SocketClient {
	static ObjectOutputStream os;
	static ObjectInputStream is;
	static Socket socket;//socket客户端
	static boolean stoped = false;//线程停止标识
	/**
	 * Vector is synchronized, so the reader thread, senders and SWT dispose listeners can add and
	 * remove entries concurrently.
	 */
	static Vector<SocketCallbackListener> socketCallbackListeners = new Vector<SocketCallbackListener>();
	static ReConnectionServer rs = new ReConnectionServer();
	
	/**
	 * 与服务器连接,并执行线程监听
	 * @throws UnknownHostException
	 * @throws IOException
	 * @throws ClassNotFoundException
	 * @throws InterruptedException
	 */
	public static void start() throws UnknownHostException, IOException, ClassNotFoundException, InterruptedException {
		final Timer timer = new Timer();
		Runnable runnable = new Runnable() {
			public void run() {
				try {
					connect();
					while (!stoped) {
						try {
							Object object = is.readObject();
							if("heartbeat".equals(object))continue;
							SocketTransmitter st = (SocketTransmitter)object;
							Vector<SocketCallbackListener> autoRemoves = new Vector<SocketCallbackListener>();
							// Iterating over a copy lets callbacks add or remove listeners without
							// disturbing the loop. Every listener that shares the reply's id is
							// called.
							for(SocketCallbackListener scl : new Vector<SocketCallbackListener>(socketCallbackListeners)){
								if(scl.getId().equals(st.getCallbackId())){
									if(st.getErrorMessage()!=null){
										scl.onError(st.getErrorMessage());
									}else{
										Object obj = st.getAttribute(SocketTransmitter.ATTRNAME_OBJECT);
										// A quit payload sets stoped, so the loop ends after this
										// message is delivered and the streams are then closed.
										if("quit".equals(obj)){
											stoped =true;
										}
										scl.onEvent(obj);
									}
									
									if(scl.isAutoRemove()){
										autoRemoves.add(scl);
									}
								}
							}
							if(!autoRemoves.isEmpty()){
								socketCallbackListeners.removeAll(autoRemoves);
							}
							
						} catch (IOException e) {
							// syncExec blocks the reader until the UI thread has handled the
							// window, and the shell check stops a second window from opening.
							e.printStackTrace();
							//do reconnection
							Display.getDefault().syncExec(new Runnable(){
								public void run() {
									if(rs.getShell()==null || rs.getShell().isDisposed()){
										rs.open();
									}
								}
							});
							// Retries every five seconds, with no limit, until connect and
							// re-login both run without throwing. No replies are read meanwhile.
							while(true){
								try {
									//打开连接
									connect();
									//重新登录
									if(LoginInfo.loginSuccess){
										// This uses execute rather than getResult because this
										// thread is the one that reads replies, so waiting here
										// would only end at the timeout. The login reply is
										// dropped later because its listener has lock false.
										new SocketAccesser(SocketTransmitter.LOGIN).
										setAttribute(SocketTransmitter.ATTRNAME_LOGIN_NAME, LoginInfo.taskUser.account.nickname).
										setAttribute(SocketTransmitter.ATTRNAME_LOGIN_PASSWORD, LoginInfo.taskUser.account.password).execute();
									}
									//关闭不活动状态显示
									Display.getDefault().syncExec(new Runnable(){
										public void run() {
											if(rs.getShell()!=null && !rs.getShell().isDisposed()){
												rs.close();
											}
										}
									});
									break;
								} catch (Exception ex) {
									try {
										Thread.sleep(5000);
									} catch (InterruptedException ie) {
										ie.printStackTrace();
									}
								}
							}
						}
					}
					is.close();
					os.close();
					socket.close();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					try {
						if(socket!=null && !socket.isClosed()) socket.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
					e.printStackTrace();
				}
				timer.cancel();
			}
		};
		//start 监听器
		new Thread(runnable).start();
		//心跳
		timer.schedule(new TimerTask() {
			public void run() {
				// 与 send 同一把锁，心跳不会插进另一个对象的写出当中
				synchronized (SocketClient.class) {
					try {
						os.writeObject("heartbeat");
						os.flush();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}, 10000, 10000);
	}
	
	/**
	 * 连接到socket服务器
	 * @throws UnknownHostException
	 * @throws IOException
	 */
	public static void connect() throws UnknownHostException, IOException{
		if (socket != null) socket.close();// 断线重连前先关掉旧的连接
		socket = new Socket(ConfigUtil.SERVERSOCKETHOST, ConfigUtil.SERVERSOCKETPORT);
		// The output stream is built first because its constructor writes the stream header, while
		// the ObjectInputStream constructor blocks until it reads the server's header.
		os = new ObjectOutputStream(socket.getOutputStream());
		is = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
	}
	
	/**
	 * 发送响应事件
	 * @param socketTransmitter  传输对象
	 * @param socketCallbackListener 回调方法
	 */
	public static synchronized void send(SocketTransmitter socketTransmitter, SocketCallbackListener socketCallbackListener) {
		// The listener is added before the write, so a fast reply on the reader thread already
		// finds it. If the write fails, the error is only printed and the listener stays
		// registered.
		try {
			socketCallbackListeners.add(socketCallbackListener);
			os.reset();// 对象再次发送时按当前状态写出，不写成对旧对象的引用
			os.writeObject(socketTransmitter);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加一个长期存活的监听器
	 * @param widget 控件,销毁时移除监听器
	 * @param socketCallbackListener 回调方法
	 */
	public static void addStaticCallback(Widget widget, final SocketCallbackListener socketCallbackListener){
		// The contains check means that registering the same listener twice adds one entry and one
		// dispose hook. Disposing the widget removes it.
		if(!socketCallbackListeners.contains(socketCallbackListener)){
			socketCallbackListeners.add(socketCallbackListener);
			widget.addDisposeListener(new DisposeListener(){
				public void widgetDisposed(DisposeEvent e) {
					socketCallbackListeners.remove(socketCallbackListener);
				}
			});
		}
	}
	
	public static void stop() throws IOException{
		String loginName = null;
		if(LoginInfo.taskUser!=null){
			loginName = LoginInfo.taskUser.account.nickname;
		}
		// Sends LOGOUT without waiting. The login name is null when no user is set. This does not
		// set stoped or close the socket.
		new SocketAccesser(SocketTransmitter.LOGOUT).setAttribute(SocketTransmitter.ATTRNAME_LOGIN_NAME, loginName).execute();
	}
}
