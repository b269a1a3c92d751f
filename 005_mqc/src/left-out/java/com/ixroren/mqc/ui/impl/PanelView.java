package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.state.Setting;

public interface PanelView {
    
    void attach(Setting item);
    
    boolean isVisible();
    
    void detach();
    
    Object getComponent();
}
