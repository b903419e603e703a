/*
 * Dialog that edits one setting, whether message sounds play. The check box starts from the cached
 * sound_open value, and OK passes the box state to ConfigUtil.openSound and closes the dialog.
 * Cancel closes it without saving.
 */
package com.rallevel.tbp.ui;

import com.rallevel.tbp.util.CacheUtil;
import com.rallevel.tbp.util.ConfigUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * 系统设置
 *
 */
public class SystemConfig extends Dialog
{
	private Button openSound;
	
	public SystemConfig(Shell parentShell)
	{
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite container = (Composite) super.createDialogArea(parent);
		// With no layout, the check box is placed by the absolute bounds set on it below.
		container.setLayout(null);
		
		// Reads from the global cache, so the box shows the current setting each time the dialog
		// opens.
		Boolean sound_open = (Boolean)CacheUtil.newCacheUtil(ConfigUtil.GLOBALCACHENAME).getCacheObject("sound_open");
		
		openSound = new Button(container, SWT.CHECK);
		openSound.setBounds(148, 73, 147, 20);
		openSound.setText("开启消息提示音");
		// A missing cache entry is treated as sound off.
		openSound.setSelection(sound_open == null ? false : sound_open);

		return container;
	}

	//确定和取消按钮
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// 确定按钮使用 -1 作为 id，保存与关闭由下面的监听器处理
		Button button = createButton(parent, -1, "确定", true);
		button.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				ConfigUtil.openSound(openSound.getSelection());
				close();
			}
		});
		// Cancel uses the standard id, so Dialog's own handling closes the dialog with the cancel
		// return code.
		createButton(parent, IDialogConstants.CANCEL_ID, "取消", false);
	}


	@Override
	protected void configureShell(Shell newShell)
	{
		newShell.setText("系统参数设置");
		super.configureShell(newShell);
	}

	@Override
	protected Point getInitialSize()
	{
		return new Point(450, 274);
	}

}
