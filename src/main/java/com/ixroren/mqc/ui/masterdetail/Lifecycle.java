/*
 * Two callbacks that an implementer receives to start and stop its work.
 */
package com.ixroren.mqc.ui.masterdetail;

public interface Lifecycle {
    public void onStart();

    public void onStop();
}
