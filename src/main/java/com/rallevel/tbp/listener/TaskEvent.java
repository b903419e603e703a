package com.rallevel.tbp.listener;

/**
 * 任务事件，TaskListener 的参数
 */
public class TaskEvent {
}
