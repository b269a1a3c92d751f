/*
 * Window operations the presenter calls, with panels addressed by name: tabs, loading and message
 * overlays, and background tasks. In MQCUIFrameSwing, setPresenter builds the window, so it must
 * come first; getFrame returns that window as a plain Object.
 */
package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.model.FrameModel;
import com.ixroren.mqc.ui.model.Task;
import com.ixroren.mqc.ui.model.PanelModel;

public interface FrameView {
    
    void setPresenter(FrameModel presenter);
    
    void setTitle(String title);
    
    void clearIcons();
    
    void setFrameVisible(boolean visibility);
    
    void showLoading(String id, String text);
    
    void hideGlassPane();
    
    void showMessage(String id, String text);
    
    void addTab(PanelModel item);
    
    void setTabVisible(String key, boolean visibility);
    
    void runInBackground(Task action);
    
    void selectTab(String key);
    
    Object getFrame();
}
