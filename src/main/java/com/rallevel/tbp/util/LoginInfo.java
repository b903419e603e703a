/*
 * Holds the logged-in user and a login flag in process-wide static fields.
 */
package com.rallevel.tbp.util;

import com.google.code.tbi.pojo.TaskUser;

public class LoginInfo {
	public static TaskUser taskUser;
	public static boolean loginSuccess=false;
}
