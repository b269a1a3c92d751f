/*
 * Declares task state codes 0 to 3 and five lifecycle callbacks that an implementing class must
 * provide.
 */
package com.ixroren.mqc.client.ui.host;

/**
 * Host actions interface
 */

public interface HostActions {

    int STATE_IDLE = 0;
    int STATE_RUNNING = 1;
    int STATE_DONE = 2;
    int STATE_FAILED = 3;

    void onStart();
    void onFinish();
    void onError();
    void onCancel();
    void onProgress();

}
