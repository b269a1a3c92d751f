/*
 * Callbacks for row deletion, editing and creation; onCreate receives no row.
 */
package com.ixroren.mqc.table;

public interface RowListener 
{
    public void onDelete(RowItem row);
    public void onEdit(RowItem row);
    public void onCreate();
}
