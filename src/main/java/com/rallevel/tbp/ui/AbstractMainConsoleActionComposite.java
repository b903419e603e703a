package com.rallevel.tbp.ui;

import org.eclipse.swt.widgets.Composite;

/**
 * @description:主窗口中列出任务的面板（任务树、任务大厅）
 * 
 */
public abstract class AbstractMainConsoleActionComposite extends Composite {

	public AbstractMainConsoleActionComposite(Composite parent, int style) {
		super(parent, style);
	}
}
