/*
 * Registers Swing classes as the implementations of the frame and panel interfaces in the given
 * factory; load makes both registrations and keeps no state of its own.
 */
package com.ixroren.mqc.ui;

import com.ixroren.mqc.ui.impl.MQCUIFrameImpl;
import com.ixroren.mqc.ui.impl.MQCUIFrameSwing;
import com.ixroren.mqc.ui.impl.MQCUIPanelImpl;
import com.ixroren.mqc.ui.impl.MQCUIPanelSwing;
import com.ixroren.mqc.util.MQCFactory;
import com.ixroren.mqc.util.MQCFactoryLoader;

public class MQCUIFactoryLoader implements MQCFactoryLoader {

	public void load(MQCFactory pFactory) {
		pFactory.setImplementation(MQCUIFrameImpl.class, MQCUIFrameSwing.class);
		pFactory.setImplementation(MQCUIPanelImpl.class, MQCUIPanelSwing.class);
	}

}
