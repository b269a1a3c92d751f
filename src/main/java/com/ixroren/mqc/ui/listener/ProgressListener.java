package com.ixroren.mqc.ui.listener;

public interface ProgressListener extends ViewListener {
    void cancel();

    void update(String taskSummary, String taskDetail, int progress);
}
