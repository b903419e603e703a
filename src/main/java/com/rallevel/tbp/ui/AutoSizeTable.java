/*
 * Composite holding one full-row-select table whose column widths are refitted to the visible
 * width on every paint, either by the weights in columnWidths or split evenly.
 */
package com.rallevel.tbp.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * 多列表均匀排列表头
 *
 */
public class AutoSizeTable extends Composite {

	private Table table;
	/**
	 * Relative weights, not pixels; entry i sizes column i, so when set it needs at least as many
	 * entries as the table has columns.
	 */
	private double[] columnWidths;

	public AutoSizeTable(Composite parent, int style) {
		super(parent, SWT.NONE);
		setLayout(new FillLayout(SWT.VERTICAL));
		this.table = new Table(this, SWT.FULL_SELECTION);
		this.table.setHeaderVisible(true);
		this.table.setLinesVisible(true);
		this.table.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e) {
				resize();
			}
		});
	}

	public double[] getColumnWidths() {
		return columnWidths;
	}

	public void setColumnWidths(double[] columnWidths) {
		this.columnWidths = columnWidths;
	}

	public Table getTable() {
		return table;
	}

	public void resize() {
		TableColumn[] tableColumns = this.table.getColumns();

		// The vertical scrollbar's width is subtracted so the columns fit without horizontal
		// scrolling.
		double tableWidth = this.table.getBounds().width-this.table.getVerticalBar().getSize().x;

		//如果初始化了各列宽比例
		double maxColumnWidth = 0d;

		if (columnWidths != null) {
			for (int i = 0; i < columnWidths.length; i++) {
				maxColumnWidth += columnWidths[i];
			}
			for (int i = 0; i < tableColumns.length; i++) {
				TableColumn tc = tableColumns[i];
				// Example: weights {1, 3} with 400 px usable give 100 and 300; results are
				// truncated to whole pixels.
				int newWidth = new Double(
						tableWidth * (columnWidths[i] / maxColumnWidth))
						.intValue();
				tc.setWidth(newWidth);
			}
		
			return;
		}

		//如果未初始化，则均分
		for (int i = 0; i < tableColumns.length; i++) {
			TableColumn tc = tableColumns[i];
			// Example: 301 px over 3 columns gives 100 each, leaving one pixel unused.
			tc.setWidth(new Double(tableWidth / tableColumns.length).intValue());
		}
	}
}
