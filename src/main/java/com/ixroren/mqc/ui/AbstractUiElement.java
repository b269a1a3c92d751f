/*
 * Abstract base for UI elements that carry a title and an icon, both starting as empty strings,
 * plus notes and a tooltip that start as null. Subclasses must supply refresh.
 */
package com.ixroren.mqc.ui;

public abstract class AbstractUiElement {

    private String notes = null;
    private String title = "";
    private String icon = "";
    private String tooltip = null;

    public AbstractUiElement() {
        super();
    }

    private AbstractUiElement(String title, String icon) {
        super();

        this.setTitle(title);
        this.setIcon(icon);
    }

    public abstract void refresh();

    private void setNotes(String notes) {
        this.notes = notes;
    }

    private String getNotes() {
        return this.notes;
    }

    /**
     * Final, so the private constructor's calls to setTitle and setIcon can never run a subclass
     * override on a half-built object.
     */
    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    private void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    private String getTooltip() {
        return tooltip;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final String getIcon() {
        return icon;
    }
}
