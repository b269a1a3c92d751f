/*
 * A ViewListener that can also receive rows one at a time and clear them.
 */
package com.ixroren.mqc.ui.listener;

import com.ixroren.mqc.ui.model2.Item;

public interface SelectionListener extends ViewListener {

    void addRow(Item row);

    void clear();
}
