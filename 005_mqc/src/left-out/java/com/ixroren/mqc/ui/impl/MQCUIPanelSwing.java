/*
 * Gives one tab its JPanel and a visibility flag that starts true and is changed by
 * MQCUIFrameSwing.setTabVisible, separate from the panel's own Swing visibility. attach stores the
 * model item and adds a new PanelVisibilityListener each time it is called.
 */
package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.model.PanelModel;

import javax.swing.JPanel;

/**
 * Implementation of the PanelView interface for JideTabbedPane panels.
 */
public class MQCUIPanelSwing implements PanelView {
    
    private JPanel panel = new JPanel();
    private boolean visible = true;
    PanelModel tabItem = null;
    
    public MQCUIPanelSwing() {
    }

    final void setVisibleFlag(boolean isVisible) {
        this.visible = isVisible;
    }
    
    public final void attach(PanelModel item) {
                        
        this.tabItem = item;
        panel.addComponentListener(new PanelVisibilityListener(this));
    }
    
    public final void detach() {
    }
    
    public final boolean isVisible() {
      
        return this.visible;
    }
    
    public final Object getComponent() {
          
        return this.panel;
    }  
}
