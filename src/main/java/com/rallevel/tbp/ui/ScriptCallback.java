/*
 * Callback the client implements to receive a value from browser script.
 */
package com.rallevel.tbp.ui;

import org.eclipse.swt.browser.Browser;

/**
 * 
 * 脚本回调接口，用于客户端和javascript之间回调
 * 
 */
public interface ScriptCallback
{
	
	public abstract void doEvent(Browser browser, Object value);
}
