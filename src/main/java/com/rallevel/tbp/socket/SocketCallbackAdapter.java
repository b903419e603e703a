/*
 * Base class for SocketClient callbacks that must run on the SWT UI thread: onEvent and onError
 * hand off to doEvent and doError through Display.asyncExec, so subclasses can touch widgets. The
 * id and the autoRemove flag are fixed at construction.
 */
package com.rallevel.tbp.socket;

import com.rallevel.tbp.ui.MessageUtil;

import org.eclipse.swt.widgets.Display;

public abstract class SocketCallbackAdapter implements SocketCallbackListener {
	private String id;
	private boolean autoRemove;
	
	public SocketCallbackAdapter(String id, boolean autoRemove){
		this.id = id;
		this.autoRemove = autoRemove;
	}

	public void onEvent(final Object object) {
		Display.getDefault().asyncExec(new Runnable(){
			public void run() {
				doEvent(object);
			}
		});
	}

	public abstract void doEvent(Object object);

	public void onError(final String errorMessage) {
		Display.getDefault().asyncExec(new Runnable(){
			public void run(){
				doError(errorMessage);
			}
		});
	}
	
	/**
	 * By default, the server's message is shown in an alert on the active shell; subclasses may
	 * override this.
	 */
	public void doError(String errorMessage){
		MessageUtil.alert(Display.getDefault().getActiveShell(), "服务器异常", errorMessage);
	}

	public final String getId() {
		return this.id;
	}

	public final boolean isAutoRemove() {
		return this.autoRemove;
	}

}
