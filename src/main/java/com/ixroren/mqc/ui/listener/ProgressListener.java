/*
 * Callback a view implements to clear and append progress rows.
 */
package com.ixroren.mqc.ui.listener;

public interface ProgressListener extends ViewListener {
    void clear();

    void addRow(String icon, String text, int type);
}
