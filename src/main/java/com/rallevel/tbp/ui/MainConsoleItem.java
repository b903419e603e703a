/*
 * Lifecycle callbacks for a main console tab panel, plus the label for its tab.
 */
package com.rallevel.tbp.ui;

/**
 * @description:任务控制台各面板基础接口
 * 
 */
public interface MainConsoleItem {
	/**
	 * 标签被选择时的操作
	 */
	public void onSelection();

	/**
	 * 标签关闭时的操作
	 */
	public void onClose();

	/**
	 * 标签被添加时的操作
	 */
	public void onAdded();

	public String getLabel();
}
