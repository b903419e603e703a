/*
 * Callback contract: implementers receive each AccountEvent through doEvent.
 */
package com.rallevel.tbp.listener;

public interface AccountListener {
	void doEvent(AccountEvent accountEvent);
}
