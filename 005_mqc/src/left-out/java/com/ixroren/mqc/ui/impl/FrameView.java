package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.state.Controller;
import com.ixroren.mqc.ui.state.Handler;
import com.ixroren.mqc.ui.state.Setting;

public interface FrameView {
    
    void setPresenter(Controller presenter);
    
    void setTitle(String title);
    
    void clearIcons();
    
    void setFrameVisible(boolean visibility);
    
    void showLoading(String id, String text);
    
    void hideGlassPane();
    
    void showMessage(String id, String text);
    
    void addTab(Setting item);
    
    void setTabVisible(String key, boolean visibility);
    
    void runInBackground(Handler action);
    
    void selectTab(String key);
    
    Object getFrame();
}
