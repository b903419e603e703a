package com.rallevel.tbp.ui;

import com.rallevel.tbp.util.ConfigUtil;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TipWindow extends Dialog
{
    /**
     * Create the dialog.
     * @param parentShell
     */
    public TipWindow(Shell parentShell)
    {
        super(parentShell);
    }

    /**
     * Create contents of the dialog.
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite container = (Composite) super.createDialogArea(parent);
        container.setLayout(new FillLayout(SWT.HORIZONTAL));

        Browser browser = new Browser(container, SWT.NONE);
        browser.setUrl(ConfigUtil.ROOTPATH + "\\Instructions.pdf");

        return container;
    }

    /**
     * Create contents of the button bar.
     * @param parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, "开始使用", true);
    }

    /**
     * Return the initial size of the dialog.
     */
    @Override
    protected Point getInitialSize()
    {
        return new Point(1024, 768);
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        newShell.setText("使用说明书——必读");
        super.configureShell(newShell);
    } //end of method configureShell
}
