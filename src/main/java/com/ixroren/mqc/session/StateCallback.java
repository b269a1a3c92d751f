package com.ixroren.mqc.session;

public interface StateCallback {
    void onChanged();
}
