/*
 * Base for user commands: subclasses implement execute, and each command carries a label and a
 * shortcut string, both starting empty.
 */
package com.ixroren.mqc.ui.model;

public abstract class Command {

    private String label = "";
    private String shortcut = "";

    public Command() {
        super();
    }

    public abstract void execute();

    /**
     * Stores the value as given, including null.
     */
    public final void setLabel(String settings) {
        this.label = settings;
    }

    public final String getLabel() {
        return label;
    }

    private void setShortcut(String settings) {
        this.shortcut = settings;
    }

    private String getShortcut() {
        return shortcut;
    }

}
