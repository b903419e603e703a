/*
 * Callback contract for receiving TaskEvent objects through doEvent.
 */
package com.rallevel.tbp.listener;

public interface TaskListener {
	void doEvent(TaskEvent taskEvent);
}
