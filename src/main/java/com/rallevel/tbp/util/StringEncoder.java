package com.rallevel.tbp.util;

import java.util.UUID;

public class StringEncoder {
	/**
	 * 生成唯一编号，用作任务、申请、帐号和回调的id
	 */
	public static String getGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
