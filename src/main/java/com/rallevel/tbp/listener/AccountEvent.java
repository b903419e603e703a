/*
 * Event object that carries a TaskUser and an int code from the constants below, 1 for ADD through
 * 7 for TASKMONEY_REDUCTION, for AccountListener.doEvent.
 */
package com.rallevel.tbp.listener;

import com.google.code.tbi.pojo.TaskUser;

public class AccountEvent {
	public static int ADD = 1;
	public static int UPDATE = 2;
	public static int DISABLE = 3;
	public static int BALANCE_ADD = 4;
	public static int BALANCE_REDUCTION = 5;
	public static int TASKMONEY_ADD = 6;
	public static int TASKMONEY_REDUCTION = 7;
	
	/**
	 * setEventType accepts any int; nothing here ties it to those codes.
	 */
	private int eventType;
	private TaskUser taskUser;
	public int getEventType() {
		return eventType;
	}
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}
	public TaskUser getTaskUser() {
		return taskUser;
	}
	public void setTaskUser(TaskUser taskUser) {
		this.taskUser = taskUser;
	}
}
