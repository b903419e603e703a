/*
 * Callback contract for receiving MessageEvent objects through doEvent.
 */
package com.rallevel.tbp.listener;

public interface MessageListener {
	void doEvent(MessageEvent messageEvent);
}
