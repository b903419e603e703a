package com.google.code.tbi.pojo;

import java.io.Serializable;

/**
 * 提现申请，Task 的 UIObject 中只作为子对象类名引用
 */
public class TaskCashoutRequest implements Serializable {
	private static final long serialVersionUID = 1L;
}
