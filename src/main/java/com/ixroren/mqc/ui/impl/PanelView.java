/*
 * One tab's content as the frame sees it: bound to a model item, with a visibility flag and a
 * toolkit component.
 */
package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.model.PanelModel;

public interface PanelView {
    
    void attach(PanelModel item);
    
    boolean isVisible();
    
    void detach();
    
    Object getComponent();
}
