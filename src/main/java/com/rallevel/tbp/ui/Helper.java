/*
 * Shows a help icon inside a fill-layout composite; setting tooltip text attaches a
 * white-background DefaultToolTip with a larger image to that icon.
 */
package com.rallevel.tbp.ui;

import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * @description:帮助提示
 * 
 */

public class Helper extends Composite {
	private Label icon;

	public Helper(Composite parent, int style) {
		super(parent, style);
		setLayout(new FillLayout());
		icon = new Label(this, SWT.NONE);
		// The background is copied from the parent so the icon label blends into the surrounding
		// area.
		icon.setBackground(parent.getBackground());
		icon.setImage(SWTResourceManager.getImage(Helper.class, "/help_16.png"));
	}

	public void setToolTipText(String text) {
		// A new DefaultToolTip is attached to the icon on every call; the composite's own tooltip
		// text is set as well through super.
		DefaultToolTip dft = new DefaultToolTip(icon);
		dft.setBackgroundColor(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		dft.setText(text);
		dft.setImage(SWTResourceManager.getImage(Helper.class, "/tooltip_32.png"));
		super.setToolTipText(text);
	}

}
