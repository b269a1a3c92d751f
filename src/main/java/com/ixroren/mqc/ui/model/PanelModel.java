/*
 * Model of a single panel. Its name is the key that FrameModel.findPanel matches, and its title
 * becomes the tab text. It also holds a description, a command list and the owning frame, which
 * FrameModel.addPanel sets. The constructor takes a PanelImpl from MQCUIFactory and binds itself
 * to it. Visibility and the displayed component are read from that implementation, not stored
 * here.
 */
package com.ixroren.mqc.ui.model;

import com.ixroren.mqc.ui.MQCUIFactory;
import com.ixroren.mqc.ui.impl.PanelImpl;

import java.util.ArrayList;
import java.util.List;

public final class PanelModel {

    private PanelImpl panelImpl = null;

    private String name = "";
    private String title = "";
    private String description = "";

    private FrameModel frame = null;

    private ArrayList<Command> commands = new ArrayList<Command>();

    public PanelModel() {
        super();

        // The cast assumes the factory returns a PanelImpl for that key, and bind hands this model
        // to it before the constructor returns.
        this.panelImpl = (PanelImpl) MQCUIFactory.getDefault().getInstance(PanelImpl.class);
        this.panelImpl.bind(this);
    }

    private void clearCommands() {
        this.commands.clear();
    }

    public final PanelImpl getPanelImpl() {
        return this.panelImpl;
    }

    /**
     * Package-private, so only classes in the model package, such as FrameModel.addPanel, can
     * attach the panel to a frame.
     */
    final void setFrame(FrameModel frame) {
        this.frame = frame;
    }

    private FrameModel getFrame() {
        return this.frame;
    }

    private void setName(String n) {
        this.name = n;
    }

    public final String getName() {
        return this.name;
    }

    private void setTitle(String t) {
        this.title = t;
    }

    public final String getTitle() {
        return this.title;
    }

    private void setDescription(String d) {
        this.description = d;
    }

    private String getDescription() {
        return this.description;
    }

    public static void reset() {
    }

    public static void flush() {
    }

    /**
     * With DefaultPanelImpl this stays true until the frame hides the panel's tab.
     */
    public final boolean isVisible() {
        return this.getPanelImpl().isVisible();
    }

    private void addCommand(Command command) {
        this.commands.add(command);
    }

    private List<Command> getCommands() {
        return this.commands;
    }

    public final Object getComponent() {
        return this.getPanelImpl().getComponent();
    }
}
