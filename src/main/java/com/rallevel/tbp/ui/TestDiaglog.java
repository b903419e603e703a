/*
 * Shows a JFace dialog with a two-column grid of sample input controls and OK/Cancel buttons.
 * Blank labels fill the left column, so the scale, date, time, text, check box and spinner each
 * sit in the right column, and the last row pairs a check box with a second scale. Only the text
 * field is kept in a field, and no control's value is read back.
 */
package com.rallevel.tbp.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Scale;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Opened through the inherited JFace Dialog open(); it holds no result beyond the dialog's return
 * code.
 */
public class TestDiaglog extends Dialog
{
    private Text text;

    /**
     * Create the dialog.
     * @param parentShell
     */
    public TestDiaglog(Shell parentShell)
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
        // The cast relies on JFace's default dialog area, a Composite with a GridLayout, which is
        // then widened to two columns.
        Composite container = (Composite) super.createDialogArea(parent);
        GridLayout gridLayout = (GridLayout) container.getLayout();
        gridLayout.numColumns = 2;

        // Empty labels only occupy the left cell of each row so that the next control lands on the
        // right.
        Label label = new Label(container, SWT.NONE);

        Scale scale = new Scale(container, SWT.NONE);

        Label label_3 = new Label(container, SWT.NONE);

        DateTime dateTime = new DateTime(container, SWT.BORDER | SWT.DROP_DOWN | SWT.LONG);

        Label label_1 = new Label(container, SWT.NONE);

        DateTime dateTime_1 = new DateTime(container, SWT.BORDER | SWT.TIME | SWT.LONG);

        Label label_2 = new Label(container, SWT.NONE);

        text = new Text(container, SWT.BORDER);
        text.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));
        // Fills its cell horizontally and takes any extra width.
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        Label label_4 = new Label(container, SWT.NONE);

        Button btnCheckButton = new Button(container, SWT.CHECK);
        btnCheckButton.setText("Check Button");

        Label label_5 = new Label(container, SWT.NONE);

        Spinner spinner = new Spinner(container, SWT.BORDER);
        // The arrow keys step by 10, paging steps by 100, and the value is capped at 1000000.
        spinner.setPageIncrement(100);
        spinner.setIncrement(10);
        spinner.setMaximum(1000000);

        Button btnCheckButton_1 = new Button(container, SWT.CHECK);
        btnCheckButton_1.setText("Check Button");

        // Range up to 1000000 in pages of 100000, starting one page above the default minimum of
        // 0.
        Scale scale_1 = new Scale(container, SWT.NONE);
        scale_1.setMaximum(1000000);
        scale_1.setPageIncrement(100000);
        scale_1.setSelection(100000);

        return container;
    }

    /**
     * Create contents of the button bar.
     * @param parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // OK is the default button, so Enter closes the dialog with OK_ID.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Return the initial size of the dialog.
     */
    @Override
    protected Point getInitialSize()
    {
        // Fixed starting size of 450 by 426 pixels, used instead of the computed preferred size.
        return new Point(450, 426);
    }
}
