/*
 * Holds no data of its own. Counts and cell values are read from the owning ItemTablePanel on
 * every call, so the model always matches the panel's lists, and the panel fires the change
 * events.
 */
package com.ixroren.mqc.ui.layout.table;

import javax.swing.table.AbstractTableModel;

/** Table data model. */
final class ItemTableModel extends AbstractTableModel {
    /** Table Panel. */
    private ItemTablePanel owner;

    /**
     * Table model.
     * @param owner Table panel
     */
    ItemTableModel(final ItemTablePanel owner) {
        super();
        this.owner = owner;
    }

    /** 
     * {@inheritDoc}.
     */
    @Override
    public boolean isCellEditable(final int row, final int col) {
        Row rowInfo = owner.getRow(row);
        boolean editable = false;
        ColumnSpec colInfo = owner.getColumn(col);
        // Only kind 1 (button) columns are editable, so the button editor receives clicks and no
        // other cell can be edited.
        if ((rowInfo != null) && (colInfo != null)) {
            // only button columns are editable
            editable =  colInfo.getKind() == 1;
        }
        return editable;
    }

    /** 
     * {@inheritDoc}.
     */
    @Override
    public int getRowCount() {
        return owner.getRowCount();
    }

    /** 
     * {@inheritDoc}.
     */
    @Override
    public int getColumnCount() {
        return owner.getColumnCount();
    }

    /** 
     * {@inheritDoc}.
     */
    @Override
    public Object getValueAt(final int row, final int col) {
        Object value = null;
        Row rowInfo = owner.getRow(row);
        ColumnSpec colInfo = owner.getColumn(col);
        if ((rowInfo != null) && (colInfo != null)) {
            // Action columns usually have no value under their key, so this returns null, which
            // ButtonCellEditor treats as an edit or delete button.
            value = rowInfo.getValue(colInfo.getKey());
        }
        return value;
    }
}
