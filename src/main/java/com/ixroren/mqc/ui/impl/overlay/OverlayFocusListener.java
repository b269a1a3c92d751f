/*
 * Keeps keyboard focus on the overlay by asking for it back whenever the overlay loses it; gaining
 * focus needs no action.
 */
package com.ixroren.mqc.ui.impl.overlay;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class OverlayFocusListener implements FocusListener {
    private OverlayPanel overlay;
    
    private OverlayFocusListener(OverlayPanel overlay) {
        super();
        this.overlay = overlay;
    }
    
    @Override
    public final void focusGained(FocusEvent event) {
    }
    
    @Override
    public final void focusLost(FocusEvent event) {
        // Reclaiming focus keeps key events going to the overlay, whose key listener swallows
        // them.
        overlay.requestFocus();
    }
}
