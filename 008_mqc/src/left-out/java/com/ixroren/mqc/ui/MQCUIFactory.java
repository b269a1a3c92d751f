/*
 * Singleton factory that hands out frame and panel implementations by asking its inherited
 * getInstance lookup for the interface class and casting the result.
 */
package com.ixroren.mqc.ui;

import com.ixroren.mqc.ui.impl.FrameImpl;
import com.ixroren.mqc.ui.impl.PanelImpl;
import com.ixroren.mqc.util.MQCFactory;

public class MQCUIFactory extends MQCFactory {

    private static final MQCUIFactory instance = new MQCUIFactory();

    public static MQCUIFactory getDefault() {
        return instance;
    }

    public FrameImpl createFrameImpl() {
        // The cast throws ClassCastException if the object registered for FrameImpl does not
        // implement it.
        return (FrameImpl) getInstance(FrameImpl.class);
    }

    public PanelImpl createPanelImpl() {
        return (PanelImpl) getInstance(PanelImpl.class);
    }

}
