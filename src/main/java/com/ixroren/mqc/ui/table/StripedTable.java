/*
 * Paints striped row backgrounds behind a JIDE table and carries the stripes on below the last row
 * to the bottom of the component; rollover support is installed at construction.
 */
package com.ixroren.mqc.ui.table;

import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.RolloverTableUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.table.TableCellRenderer;

final class StripedTable extends JideTable {
	
	private ListTablePanel owner;
	
	public StripedTable(final ListTablePanel owner){
		this.owner = owner;
		RolloverTableUtils.install(this);
	}

	@Override
	public final void paintComponent(final Graphics graphics) {
		final Insets insets = getInsets();
		final int w = getWidth() - insets.left - insets.right;
		final int h = getHeight() - insets.top - insets.bottom;
		int x = insets.left;
		int y = insets.top;

		final int count = getRowCount();
		// Stays 16 when there are no rows, so the filler stripes below still have a height to
		// divide by.
		int rowHeight = 16;
		
		for (int i = 0; i < count; i++) {
			rowHeight = this.getRowHeight(i);
			graphics.setColor(ListTablePanel.alternateRowColor(i & 1));
			graphics.fillRect(x, y, w, rowHeight);
			y += rowHeight;
		}

		// Fill the area below the last row with empty stripes of the last row height
		final int nExtendedRows = (count + ((insets.top + h) - y) / rowHeight);
		
		// Example: three 20-pixel rows in a 100-pixel table with no insets leave y at 60, so
		// nExtendedRows is 3 + 40 / 20 = 5 and two filler stripes are drawn.
		for (int i = count; i < nExtendedRows; i++) {
			graphics.setColor(ListTablePanel.alternateRowColor(0));
			graphics.fillRect(x, y, w, rowHeight);
			y += rowHeight;
		}

		final int remainingHeight = (insets.top + h) - y;
		
		if (remainingHeight > 0) {
			graphics.setColor(ListTablePanel.alternateRowColor(0));
			graphics.fillRect(x, y, w, remainingHeight);
		}
		// With opacity off, the superclass skips its solid background fill, which would cover the
		// stripes; opacity is restored afterward.
		setOpaque(false);
		super.paintComponent(graphics);
		setOpaque(true);
	}


	@Override
	public final java.awt.Component prepareRenderer(final TableCellRenderer renderer, final int row, final int column) {
		final Component component = super.prepareRenderer(renderer, row, column);
		component.setBackground(ListTablePanel.alternateRowColor(row));
		return component;
	}
}
