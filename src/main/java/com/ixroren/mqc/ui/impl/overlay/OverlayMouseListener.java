/*
 * Consumes every mouse click, press, release, enter and exit event on the overlay, so components
 * under the gray layer get no pointer input while it is shown.
 */
package com.ixroren.mqc.ui.impl.overlay;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class OverlayMouseListener implements MouseListener {
    private OverlayPanel overlay;
    
    OverlayMouseListener(OverlayPanel overlay) {
        super();
        this.overlay = overlay;
    }
    
    @Override
    public final void mouseClicked(MouseEvent event) {
        event.consume();
    }

    @Override
    public final void mouseEntered(MouseEvent event) {
        event.consume();
    }

    @Override
    public final void mouseExited(MouseEvent event) {
        event.consume();
    }

    /**
     * Press and release are consumed as well as click, because Swing components may act on either
     * one alone.
     */
    @Override
    public final void mousePressed(MouseEvent event) {
        event.consume();
    }

    @Override
    public final void mouseReleased(MouseEvent event) {
        event.consume();
    }
}
