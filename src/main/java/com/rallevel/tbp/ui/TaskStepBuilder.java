package com.rallevel.tbp.ui;

import com.google.code.tbi.pojo.Task;

import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Composite whose public tab items and spinner let a caller read the edited step URLs and page
 * count back out after editing.
 */
public class TaskStepBuilder extends Composite {
	private TabFolder tabFolder;

	public TabItem page1;
	public TabItem page2;
	public TabItem page3;
	public TabItem page4;
	public TabItem page5;
	/**
	 * Number of random pages to visit after entering the shop; the range is 0 to 5, with 0 coming
	 * from SWT's default minimum.
	 */
	public Spinner viewPage;

	public TaskStepBuilder(Composite parent, int style) {
		super(parent, style);
		setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));

		// INHERIT_FORCE makes child controls paint the same white background instead of their
		// default colour.
		setBackgroundMode(SWT.INHERIT_FORCE);
		setLayout(new FormLayout());

		tabFolder = new TabFolder(this, SWT.NONE);
		FormData fd_tabFolder = new FormData();
		fd_tabFolder.right = new FormAttachment(100);
		fd_tabFolder.top = new FormAttachment(0);
		fd_tabFolder.left = new FormAttachment(0);
		// The tab folder spans the full width at a fixed height of 100 pixels, and the panels
		// below are chained to its bottom edge.
		fd_tabFolder.height = 100;
		tabFolder.setLayoutData(fd_tabFolder);

		page1 = new TabItem(tabFolder, SWT.NONE);
		page1.setText("起始页");

		page2 = new TabItem(tabFolder, SWT.NONE);
		page2.setText("第2页");

		page3 = new TabItem(tabFolder, SWT.NONE);
		page3.setText("第3页");

		page4 = new TabItem(tabFolder, SWT.NONE);
		page4.setText("第4页");

		page5 = new TabItem(tabFolder, SWT.NONE);
		page5.setText("第5页");

		// 添加友情说明
		Composite remake = new Composite(this, SWT.BORDER);
		remake.setLayout(new FillLayout(SWT.VERTICAL));
		FormData fd_remake = new FormData();
		// Offset -1 pulls the info strip up one pixel so its border overlaps the tab folder's
		// bottom edge.
		fd_remake.top = new FormAttachment(tabFolder, -1);
		fd_remake.left = new FormAttachment(0);
		fd_remake.right = new FormAttachment(100, -2);
		remake.setLayoutData(fd_remake);

		Link text = new Link(remake, SWT.MULTI);
		text.setBackground(SWTResourceManager.getColor(SWT.COLOR_INFO_BACKGROUND));
		text.setText("此处设置下单之前需要接手人访问的页面网址，按顺序执行。当访问完毕上述页面后，才可进入商品详情页。\r\n软件会在最后一页生成一个指向任务商品详情页的链接地址。<a>查看详细说明</a>");
		text.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					// Hands the help address to the Windows URL protocol handler, which opens it
					// in the default browser; this only works on Windows, and a launch failure is
					// just printed, not shown to the user.
					Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler http://www.shop-guide.example/page/useguide.html#2.2");
				} catch (IOException e1) {
					e1.printStackTrace();
				}

			}
		});

		Composite inshop = new Composite(this, SWT.NONE);
		inshop.setLayout(new FormLayout());
		FormData fd_inshop = new FormData();
		fd_inshop.bottom = new FormAttachment(100);
		fd_inshop.right = new FormAttachment(100);
		// Fills the rest of the composite, from 5 pixels below the info strip down to the bottom.
		fd_inshop.top = new FormAttachment(remake, 5);
		fd_inshop.left = new FormAttachment(0);
		inshop.setLayoutData(fd_inshop);

		Label label = new Label(inshop, SWT.NONE);
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(0, 10);
		fd_label.left = new FormAttachment(0);
		label.setLayoutData(fd_label);
		label.setText("进店后随机访问");

		viewPage = new Spinner(inshop, SWT.BORDER);
		viewPage.setPageIncrement(1);
		viewPage.setMaximum(5);
		FormData fd_viewPage = new FormData();
		// Offset -2 against the label's top lifts the taller spinner so it sits level with the
		// label text.
		fd_viewPage.top = new FormAttachment(label, -2, SWT.TOP);
		fd_viewPage.left = new FormAttachment(label, 6);
		viewPage.setLayoutData(fd_viewPage);

		Label label_1 = new Label(inshop, SWT.NONE);
		FormData fd_label_1 = new FormData();
		fd_label_1.top = new FormAttachment(label, 0, SWT.TOP);
		fd_label_1.left = new FormAttachment(viewPage, 6);
		label_1.setLayoutData(fd_label_1);
		label_1.setText("个页面");

	}

	/**
	 * 初始化数据
	 */
	public void initData(final Task task) {
		// A null task returns before any tab gets a control, so all five tabs stay empty.
		if (task == null)
			return;
		page1.setData("url", task.ruleStepPage_1);
		page2.setData("url", task.ruleStepPage_2);
		page3.setData("url", task.ruleStepPage_3);
		page4.setData("url", task.ruleStepPage_4);
		page5.setData("url", task.ruleStepPage_5);
		// SWT clamps a value outside 0..5 into the spinner's range, e.g. 7 shows as 5.
		viewPage.setSelection(task.ruleShopViewPage);

		// Panels are built only after every url slot is set, because initPanel reads the slot to
		// choose the initial check state and text.
		initPanel(page1);
		initPanel(page2);
		initPanel(page3);
		initPanel(page4);
		initPanel(page5);
	}

	/**
	 * 初始化分页面板
	 */
	private void initPanel(final TabItem tabItem) {
		// A non-null, non-empty url starts the box checked; e.g. null or "" gives an unchecked
		// box, a disabled empty field and the stop icon.
		final String url = (String) tabItem.getData("url");
		Composite composite = new Composite(tabFolder, SWT.NONE);
		tabItem.setControl(composite);
		composite.setLayout(new FormLayout());

		final Button enable = new Button(composite, SWT.CHECK);
		enable.setSelection(url != null && !url.isEmpty());
		FormData fd_enable = new FormData();
		fd_enable.top = new FormAttachment(0, 10);
		fd_enable.left = new FormAttachment(0, 10);
		enable.setLayoutData(fd_enable);
		enable.setText("开启");

		final Label tips = new Label(composite, SWT.SEPARATOR | SWT.HORIZONTAL);

		FormData fd_tips = new FormData();
		fd_tips.top = new FormAttachment(enable, 10);
		fd_tips.right = new FormAttachment(100, -10);
		fd_tips.left = new FormAttachment(0, 10);
		tips.setLayoutData(fd_tips);

		Label label = new Label(composite, SWT.NONE);
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(tips, 10);
		fd_label.left = new FormAttachment(0, 10);
		label.setLayoutData(fd_label);
		label.setText("页面网址：");

		final Text urlText = new Text(composite, SWT.BORDER);
		urlText.setText(url == null ? "" : url);
		urlText.setEnabled(enable.getSelection());
		FormData fd_urlText = new FormData();
		fd_urlText.right = new FormAttachment(100, -10);
		fd_urlText.top = new FormAttachment(label, -2, SWT.TOP);
		fd_urlText.left = new FormAttachment(label, 6);
		urlText.setLayoutData(fd_urlText);

		tabItem.setImage(SWTResourceManager.getImage(getClass(), enable.getSelection() ? "/choos_16.png" : "/stoptask_16.png"));
		enable.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				urlText.setEnabled(enable.getSelection());
				if (enable.getSelection()) {
					tabItem.setData("url", urlText.getText());
					urlText.setFocus();
				} else {
					// Turning it off clears the red warning and the slot, so a disabled step reads
					// as null whatever text remains.
					urlText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
					tabItem.setData("url", null);
				}
				tabItem.setImage(SWTResourceManager.getImage(getClass(), enable.getSelection() ? "/choos_16.png" : "/stoptask_16.png"));
			}
		});
		urlText.addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				if (!urlText.getText().matches("http://.*")) {
					tabItem.setData("url", null);
					urlText.setBackground(SWTResourceManager.getColor(SWT.COLOR_RED));
				} else {
					tabItem.setData("url", urlText.getText());
					urlText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				}
			}
		});
		// Added after the setText above, so the loaded URL raises no event and is not checked
		// until it is edited or focused; after that, every edit re-runs the same check so the slot
		// tracks the text as typed.
		urlText.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (!urlText.getText().matches("http://.*")) {
					tabItem.setData("url", null);
					urlText.setBackground(SWTResourceManager.getColor(SWT.COLOR_RED));
				} else {
					tabItem.setData("url", urlText.getText());
					urlText.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
				}
			}
		});

	}

}
