/*
 * PanelImpl backed by one JPanel per instance, which DefaultFrameImpl uses as the tab content. Its
 * visibility flag starts true and changes only through the package-private setVisible, which the
 * frame calls after adding or removing the tab.
 */
package com.ixroren.mqc.ui.impl;

import com.ixroren.mqc.ui.model.PanelModel;

import javax.swing.JPanel;

public class DefaultPanelImpl implements PanelImpl {

    private JPanel panel = new JPanel();
    private boolean visible = true;

    private PanelModel model = null;

    public DefaultPanelImpl() {
        super();
    }

    final void setVisible(boolean v) {
        this.visible = v;
    }

    @Override
    public final void bind(PanelModel panelModel) {
        this.model = panelModel;

        // Each bind call registers another resize listener on the same JPanel.
        this.panel.addComponentListener(new PanelResizeListener(this));
    }

    @Override
    public final void refresh() {

    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final Object getComponent() {
        return panel;
    }

}
