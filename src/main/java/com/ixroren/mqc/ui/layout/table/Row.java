package com.ixroren.mqc.ui.layout.table;

import java.util.HashMap;

/**
 * <pre>
 * Definition of the table row.
 * Remove actions can be disabled for particular rows.
 * </pre>
 */
public final class Row {
    /** Item id. */
    private String rowId = null;

    /** Cell values referenced by key. */
    private HashMap values = new HashMap();

    /** Pointer to external data. */
    private Object data = null;

    /** Allow remove. */
    private boolean removable = true;

    /**
     * Define item id.
     * @param itemId itemId
     */
    private void setRowId(final String itemId) {
        this.rowId = itemId;
    }

    /**
     * Return item id.
     * @return item id
     */
    private String getRowId() {
        return this.rowId;
    }

    /**
     * Link to some external data.
     * @param data Object
     */
    public void setData(final Object data) {
        // Held for the caller only. Cells are rendered from putValue entries, not from this
        // object.
        this.data = data;
    }

    /**
     * Retrieve referenced data.
     * @return data
     */
    public Object getData() {
        return this.data;
    }

    /**
     * Define row's cell value.
     * @param key Key to row section
     * @param value Value
     */
    public void putValue(final String key, final Object value) {
        // Keys should match ColumnSpec.getKey(). Putting the same key again replaces the earlier
        // value, and HashMap accepts null keys and values.
        values.put(key, value);

    }

    /**
     * Return value of row's section.
     * @param key identifier
     * @return Object of the section to be rendered
     */
    public Object getValue(final String key) {
        return values.get(key);
    }

    /**
     * Define if row allows remove operation.
     * @param removable removable flag.
     */
    public void setRemovable(final boolean removable) {
        // Defaults to true, so a row stays removable unless this is called with false.
        this.removable = removable;
    }

    /**
     * {@link #removable} attribute.
     * @return {@link #removable}
     */
    public boolean isRemovable() {
        return removable;
    }
}
