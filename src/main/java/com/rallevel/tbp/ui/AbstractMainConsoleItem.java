package com.rallevel.tbp.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;

/**
 * @description:任务控制台标签面板，上面是工具栏，下面是可滚动的内容区
 * 
 */
public abstract class AbstractMainConsoleItem extends Composite {

	public AbstractMainConsoleItem(Composite parent, int style) {
		super(parent, style);
		setLayout(new FormLayout());

		ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		createToolBar(toolBar);

		final ScrolledComposite scrolledComposite = new ScrolledComposite(this, SWT.H_SCROLL | SWT.V_SCROLL);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		final Composite content = new Composite(scrolledComposite, SWT.NONE);
		content.setLayout(new FillLayout());
		createComposite(content);
		scrolledComposite.setContent(content);
		scrolledComposite.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				scrolledComposite.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
			}
		});

		// 子类在 createToolBar/createComposite 中会重设布局数据，这里最后设置
		FormData fd_toolBar = new FormData();
		fd_toolBar.top = new FormAttachment(0);
		fd_toolBar.left = new FormAttachment(0);
		fd_toolBar.right = new FormAttachment(100);
		toolBar.setLayoutData(fd_toolBar);
		FormData fd_scrolled = new FormData();
		fd_scrolled.top = new FormAttachment(toolBar);
		fd_scrolled.left = new FormAttachment(0);
		fd_scrolled.right = new FormAttachment(100);
		fd_scrolled.bottom = new FormAttachment(100);
		scrolledComposite.setLayoutData(fd_scrolled);
	}

	/**
	 * 填充工具栏
	 */
	public abstract void createToolBar(ToolBar toolBar);

	/**
	 * 在 parent 中创建内容区
	 */
	public abstract Composite createComposite(Composite parent);

	/**
	 * 标签在 Main.mainTabFolderItems 中的键
	 */
	public abstract String getId();
}
