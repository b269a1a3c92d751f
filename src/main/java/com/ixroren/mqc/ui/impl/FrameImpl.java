/*
 * Contract a FrameModel uses to drive a concrete window. init receives the owning model before any
 * other call. getWindow returns the toolkit window as Object.
 */
package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.model.FrameModel;
import com.ixroren.mqc.ui.model.PanelModel;
import com.ixroren.mqc.ui.model.Task;

public interface FrameImpl {

    void init(FrameModel frameModel);

    void setTitle(String title);

    void clearIcons();

    void setFrameVisible(boolean visible);

    void showDialog(String tag, String message);

    void hideGlassPane();

    void showGlassPane(String tag, String message);

    void addPanel(PanelModel theModel);

    void setPanelVisible(String id, boolean visible);

    void runWorker(Task action);

    void selectPanel(String id);

    Object getWindow();
}
