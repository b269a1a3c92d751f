package com.ixroren.mqc.ui;

import com.ixroren.mqc.ui.impl.MQCUIFrameImpl;
import com.ixroren.mqc.ui.impl.MQCUIPanelImpl;
import com.ixroren.mqc.util.MQCFactory;

/**
 * Single shared factory. The MQCUIFrame and MQCUIPanel constructors both take their
 * implementations from getDefault().
 */
public class MQCUIFactory extends MQCFactory {

    /** Global instance */
    private static final MQCUIFactory s_pFactory = new MQCUIFactory();

    /**
     * Get default instance.
     * @return MQCUIFactory
     */
    public static MQCUIFactory getDefault() {
        return s_pFactory;
    }

    /**
     * Create the frame implementation.
     * @return MQCUIFrameImpl
     */
    public MQCUIFrameImpl createFrameImpl() {
        // The cast throws ClassCastException if getInstance returns an object that does not
        // implement MQCUIFrameImpl.
        return (MQCUIFrameImpl) getInstance(MQCUIFrameImpl.class);
    }

    /**
     * Create the panel implementation.
     * @return MQCUIPanelImpl
     */
    public MQCUIPanelImpl createPanelImpl() {
        return (MQCUIPanelImpl) getInstance(MQCUIPanelImpl.class);
    }

}
