/*
 * Callback that SocketClient matches to a reply by getId. When isAutoRemove is true, it is dropped
 * after that reply.
 */
package com.rallevel.tbp.socket;

public interface SocketCallbackListener {
	void onEvent(Object object);
	void onError(String errorMessage);
	String getId();
	boolean isAutoRemove();
}
