/*
 * Callback a view implements to receive an ItemSource of results.
 */
package com.ixroren.mqc.ui.listener;

import com.ixroren.mqc.ui.model2.ItemSource;

public interface ResultListener extends ViewListener{
    void setItems(ItemSource items);
}
