/*
 * Pairs a TaskMessage with a type code. The codes defined here are 1, 2 and 3, but setType accepts
 * any int.
 */
package com.rallevel.tbp.listener;

import com.google.code.tbi.pojo.TaskMessage;

public class MessageEvent {
	private TaskMessage taskMessage;
	private int type;
	public static int TYPE_ACCOUNT = 1;
	public static int TYPE_TASK = 2;
	public static int TYPE_SYSTEM = 3;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public TaskMessage getTaskMessage() {
		return taskMessage;
	}
	public void setTaskMessage(TaskMessage taskMessage) {
		this.taskMessage = taskMessage;
	}
	
}
