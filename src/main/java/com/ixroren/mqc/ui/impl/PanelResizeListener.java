/*
 * Component listener tied to a DefaultPanelImpl. Every callback body is empty, so registering it
 * changes nothing on resize, move, show or hide.
 */
package com.ixroren.mqc.ui.impl;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

final class PanelResizeListener implements ComponentListener {

    private DefaultPanelImpl owner;

    PanelResizeListener(DefaultPanelImpl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void componentResized(ComponentEvent e) {

    }

    @Override
    public final void componentMoved(ComponentEvent e) {

    }

    @Override
    public final void componentShown(ComponentEvent e) {

    }

    @Override
    public final void componentHidden(ComponentEvent e) {

    }

}
