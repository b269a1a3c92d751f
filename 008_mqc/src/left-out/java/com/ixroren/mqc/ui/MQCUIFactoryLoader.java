/*
 * Registers on a given factory which concrete class backs each UI interface. Frames and panels get
 * their default implementations, and three master-detail view classes are registered for the
 * result, progress and selection listener interfaces.
 */
package com.ixroren.mqc.ui;

import com.ixroren.mqc.ui.impl.DefaultFrameImpl;
import com.ixroren.mqc.ui.impl.DefaultPanelImpl;
import com.ixroren.mqc.ui.impl.FrameImpl;
import com.ixroren.mqc.ui.impl.PanelImpl;
import com.ixroren.mqc.ui.listener.ProgressListener;
import com.ixroren.mqc.ui.listener.ResultListener;
import com.ixroren.mqc.ui.listener.SelectionListener;
import com.ixroren.mqc.ui.masterdetail.GridView;
import com.ixroren.mqc.ui.masterdetail.HeaderView;
import com.ixroren.mqc.ui.masterdetail.MasterDetailView;
import com.ixroren.mqc.util.MQCFactory;
import com.ixroren.mqc.util.MQCFactoryLoader;

public class MQCUIFactoryLoader implements MQCFactoryLoader {

    public void load(MQCFactory factory) {
        //@formatter:off
        
        factory.setImplementation(FrameImpl.class, DefaultFrameImpl.class);
        factory.setImplementation(PanelImpl.class, DefaultPanelImpl.class);

        // Listener interfaces are paired with view classes rather than separate listener classes,
        // so each view is the registered handler for one kind of event.
        factory.setImplementation(ResultListener.class, MasterDetailView.class);
        factory.setImplementation(ProgressListener.class, HeaderView.class);
        factory.setImplementation(SelectionListener.class, GridView.class);
        
        //@formatter:on
    }

}
