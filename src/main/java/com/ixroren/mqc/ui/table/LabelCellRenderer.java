/*
 * Renders the text and icon cells of a ListTablePanel table with one shared label. The label is
 * set up from the column's alignment and type and from the row's editable flag.
 */
package com.ixroren.mqc.ui.table;

import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

final class LabelCellRenderer implements TableCellRenderer {

	private ListTablePanel owner;
	private JLabel label;

	public LabelCellRenderer(final ListTablePanel owner) {
		this.owner = owner;
		// One label is reused for every cell, so each call must reset whatever it changes.
		label = new JLabel();
		label.setOpaque(true);
		label.setBorder(new EmptyBorder(3, 4, 3, 4));
	}


	@Override
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		final ColumnDef colDef = owner.getColumn(column);
		final Row rowDef = owner.getRow(row);

		// Reset to enabled first, so a cell whose row is not found does not take a disabled state
		// from the previous cell.
		label.setEnabled(true);
		if (rowDef != null) {
			label.setEnabled(rowDef.getEditable());
		}

		if (colDef != null) {
			// alignment 1 is centered, 2 is right aligned, anything else left
			int align = SwingConstants.LEFT;
			if (colDef.getAlignment() == 1) {
				align = SwingConstants.CENTER;
			} else if (colDef.getAlignment() == 2) {
				align = SwingConstants.RIGHT;
			}

			label.setHorizontalAlignment(align);

			// type 0 shows text, type 2 shows the value as an icon name
			if (colDef.getType() == 0) {
				// String concatenation turns a null value into the text null instead of throwing.
				final String text = "" + value;
				label.setText(text);
				label.setIcon(null);
			} else if (colDef.getType() == 2) {
				final String iconText = "" + value;
				label.setText("");

				final ImageIcon icon = MQCIconUtil.getIcon(iconText, 24);
				label.setIcon(icon);
			}
		}

		return label;
	}
}
