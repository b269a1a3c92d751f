/*
 * Model of a top-level frame that holds a title, an icon, an ordered list of panels and a list of
 * commands, and forwards each display change to a FrameImpl. The implementation comes from
 * MQCUIFactory and is initialised with this model inside the constructor. The panel list order
 * matches the tab order and decides where a re-shown tab is inserted. findPanel resolves panel
 * names for the implementation.
 */
package com.ixroren.mqc.ui.model;

import com.ixroren.mqc.ui.MQCUIFactory;
import com.ixroren.mqc.ui.impl.FrameImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public final class FrameModel {

    private static Logger logger;

    private FrameImpl frame = null;

    private String title = null;
    private String icon = null;
    private ArrayList<PanelModel> panels = new ArrayList<PanelModel>();
    private Object payload = null;

    private ArrayList<Command> commands = new ArrayList<Command>();

    static {
        logger = Logger.getLogger("MQCUIFrame");
    }

    public FrameModel() {
        super();

        // The cast assumes the factory returns a FrameImpl for that key.
        this.frame = (FrameImpl) MQCUIFactory.getDefault().getInstance(FrameImpl.class);
        // Field initialisers have already run at this point, so the panel and command lists exist
        // when init receives this model.
        this.frame.init(this);
    }

    private FrameImpl getFrame() {
        return frame;
    }

    /**
     * Returns the internal list itself, not a copy, so DefaultFrameImpl always sees the current
     * panels in their current order.
     */
    public final List<PanelModel> getPanels() {
        return panels;
    }

    private static void reset() {
    }

    private void setPayload(Object object) {
        this.payload = object;

    }

    private Object getPayload() {
        return this.payload;

    }

    private void setTitle(String value) {
        this.title = value;
        this.getFrame().setTitle(this.title);
    }

    private String getTitle() {
        return title;
    }

    private void setIcon(String icon) {
        this.icon = icon;
        this.getFrame().clearIcons();
    }

    private String getIcon() {
        return this.icon;
    }

    private void addCommand(Command theCommand) {
        this.commands.add(theCommand);
    }

    public final List<Command> getCommands() {
        return this.commands;
    }

    private void setVisible(boolean visible) {
        this.getFrame().setFrameVisible(visible);
    }

    private void showDialog(String tag, String message) {
        this.getFrame().showDialog(tag, message);
    }

    private void hideGlassPane() {
        this.getFrame().hideGlassPane();
    }

    private void showGlassPane(String tag, String message) {
        this.getFrame().showGlassPane(tag, message);
    }

    private void setPanelVisible(String id, boolean visible) {
        this.getFrame().setPanelVisible(id, visible);
    }

    private void runWorker(Task action) {
        this.getFrame().runWorker(action);
    }

    private void selectPanel(String id) {
        this.getFrame().selectPanel(id);
    }

    // exclusive: every panel except the given one is shown; otherwise only the given one is shown
    private void setPanelExclusive(String id, boolean exclusive) {

        for (PanelModel next : this.panels) {

            // A null id matches no panel, so with exclusive false every panel is hidden.
            boolean flag = next.getName().equals(id);

            if (exclusive) {
                this.setPanelVisible(next.getName(), !flag);
            } else {
                this.setPanelVisible(next.getName(), flag);
            }
        }
    }

    private void addPanel(PanelModel theModel) {
        // The frame link is set and the panel joins the list before the tab is appended, keeping
        // list order equal to tab order.
        theModel.setFrame(this);
        this.panels.add(theModel);
        this.getFrame().addPanel(theModel);
    }

    /**
     * Linear scan where the first name match wins, so with duplicate names later panels are never
     * found. A null id returns null.
     */
    public final PanelModel findPanel(String resId) {
        if (resId != null) {
            for (PanelModel next : this.panels) {
                if (resId.equals(next.getName())) {
                    return next;
                }
            }
        }

        return null;
    }
}
