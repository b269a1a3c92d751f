/*
 * Consumes every key press, release and typed event that reaches the overlay, so components
 * beneath it do not act on keystrokes.
 */
package com.ixroren.mqc.ui.impl.overlay;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

final class OverlayKeyListener implements KeyListener {
    private OverlayPanel overlay;
    
    public OverlayKeyListener(OverlayPanel lockPanel) {
        super();
        this.overlay = lockPanel;
    }

    /**
     * All three handlers consume, so no kind of key event gets through.
     */
    @Override
    public final void keyPressed(KeyEvent event) {
        event.consume();
    }

    @Override
    public final void keyReleased(KeyEvent event) {
        event.consume();
    }

    @Override
    public final void keyTyped(KeyEvent event) {
        event.consume();
    }
}
