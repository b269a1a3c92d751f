/*
 * Adapts ListTablePanel to Swing's table model. Row and column counts come straight from the
 * panel, and each cell value is the Row's entry for that column's identifier.
 */
package com.ixroren.mqc.ui.table;

import javax.swing.table.AbstractTableModel;

final class RowTableModel extends AbstractTableModel {

	RowTableModel(final ListTablePanel owner) {
		this.owner = owner;
	}
	
	private ListTablePanel owner;


    @Override
	public final boolean isCellEditable(final int row, final int column) {
		boolean result = false;

		final Row rowObject = owner.getRow(row);
		final ColumnDef column2 = owner.getColumn(column);

		// Cells whose row or column is not found stay read-only.
		if (rowObject != null && column2 != null) {
			// only button columns are editable
			if (column2.getType() == 1) {
				result = true;
			}
		}

		return result;
	}


    @Override
	public final int getRowCount() {
		return owner.getRowCount();
	}


    @Override
	public final int getColumnCount() {	
		return owner.getColumnCount();
	}


    @Override
	public final Object getValueAt(final int row, final int column) {
		Object result = null;

		final Row row2 = owner.getRow(row);
		final ColumnDef column2 = owner.getColumn(column);
		// A missing row or column, or a row with no entry for the identifier, yields null.
		if (row2 != null && column2 != null) {
			result = row2.getColumnValue(column2.getIdentifier());
		}

		return result;
	}
}
