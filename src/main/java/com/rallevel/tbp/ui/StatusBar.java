/*
 * Fills the bottom bar with a flat toolbar holding two labelled items split by a separator; the
 * second is a drop-down item with no menu attached.
 */
package com.rallevel.tbp.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

/**
 * 底部的状态栏
 * 
 */
public class StatusBar extends Composite
{

	public StatusBar(Composite parent, int style)
	{
		super(parent, style);
		// FillLayout makes the single toolbar take up the whole bar.
		setLayout(new FillLayout());
		
		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		
		ToolItem tltmNewItem = new ToolItem(toolBar, SWT.NONE);
		tltmNewItem.setText("任务一");
		
		new ToolItem(toolBar, SWT.SEPARATOR);
		
		ToolItem toolItem = new ToolItem(toolBar, SWT.DROP_DOWN);
		toolItem.setText("任务2");
	}

}
