package com.ixroren.mqc.ui.layout.table;

/**
 * Listener with call backs for table actions.
 */
public interface TableActionListener {
    /** Create item. */
    void onCreate();

    /**
     * Update item.
     * @param row row info
     */
    void onUpdate(Row row);

    /**
     * Delete item.
     * @param row row info
     */
    void onRemove(Row row);
}
