/*
 * Sends one request through SocketClient and, in waiting mode, blocks the caller until the
 * matching reply arrives. Callers chain setAttribute calls, then call execute to send without
 * waiting or getResult to wait up to ten seconds. Replies are matched by a fresh GUID that serves
 * as the callback id. The lock flag switches between the two modes and is read by the callback on
 * the reader thread.
 */
package com.rallevel.tbp.socket;

import com.google.code.tbi.pojo.SocketTransmitter;
import com.rallevel.tbp.ui.MessageUtil;
import com.rallevel.tbp.util.StringEncoder;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.widgets.Display;

public class SocketAccesser {
	private Object result;
	private Map<String, Serializable> attributes = new HashMap<String, Serializable>();
	private int actionType;
	/**
	 * When true, a caller is waiting, so onEvent stores the reply and execute waits. When false,
	 * replies are dropped.
	 */
	private boolean lock = false;
	
	public SocketAccesser(int actionType){
		this.actionType = actionType;
	}
	
	public SocketAccesser setAttribute(String name, Serializable object){
		attributes.put(name, object);
		return this;
	}
	
	public void execute(){
		final SocketTransmitter st = new SocketTransmitter();
		st.setActionType(actionType);
		st.setCallbackId(StringEncoder.getGUID());
		st.setAttributes(attributes);
		
		// 发送和等待都在同一把锁内，回复不会在等待开始之前到达而被错过
		synchronized(this){
			SocketClient.send(st, new SocketCallbackListener() {
				public void onEvent(Object object) {
					if(lock){
						synchronized(SocketAccesser.this){
							result = object;
							SocketAccesser.this.notify();
						}
					}
				}
				public void onError(final String errorMessage) {
					synchronized(SocketAccesser.this){
						Display.getDefault().asyncExec(new Runnable(){
							public void run(){
								MessageUtil.alert(Display.getDefault().getActiveShell(), "错误", errorMessage);
							}
						});
						// Wakes the waiting caller at once, so a server error does not hold it for
						// the full timeout.
						SocketAccesser.this.notify();
					}
				}
			
				public boolean isAutoRemove() {
					return true;
				}
			
				public String getId() {
					return st.getCallbackId();
				}
			});
		
			if(lock){
				try {
					wait(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public Object getResult(){
		this.lock = true;
		// After the 10-second timeout or a server error, result keeps its earlier value, which is
		// null on a first call.
		execute();
		return result;
	}

	public boolean isLock() {
		return lock;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}
}
