/*
 * Closes the overlay once its shown panel is hidden, by asking the overlay's controller page to
 * hide it.
 */
package com.ixroren.mqc.ui.impl.overlay;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class OverlayVisibilityListener extends ComponentAdapter {
    private OverlayPanel overlay;
    
    OverlayVisibilityListener(OverlayPanel overlay) {
        super();
        this.overlay = overlay;
    }

    @Override
    public final void componentHidden(ComponentEvent event) {
        // setController must have been called first, or this call fails on a null controller.
        overlay.getController().hideOverlay();
    }
}
