package com.google.code.tbi.util.event;

/**
 * 公告事件，TaskNotice 的 ObjectEvent 中只作为类名引用
 */
public class TaskNoticeEvent {
}
