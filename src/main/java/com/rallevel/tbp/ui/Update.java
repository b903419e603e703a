package com.rallevel.tbp.ui;

import com.rallevel.tbp.util.CommonUtil;

import java.io.IOException;

/**
 * 版本检查：更新站点上的版本号与本程序不同即为有新版本
 */
public class Update {
	public static String VERSION = "1.0";
	public static String VERSIONURL = "http://www.notice-site.example/update/version.txt";

	/**
	 * 是否有新的版本，更新站点无法访问时返回false
	 */
	public static boolean checkNew() {
		try {
			String version = CommonUtil.getRemoteUrlContent(VERSIONURL, "UTF-8").trim();
			return !version.isEmpty() && !version.equals(VERSION);
		} catch (IOException e) {
			return false;
		}
	}
}
