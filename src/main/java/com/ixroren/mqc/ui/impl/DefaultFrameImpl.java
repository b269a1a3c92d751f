/*
 * Swing and JIDE implementation of FrameImpl that turns a FrameModel's panels into tabs of a
 * JideTabbedPane inside a MainWindow. init must run before any other method, because the window,
 * the tabs and the toolbar stay null until it does. The glass pane is an OverlayPanel that shows
 * either a LoadingPanel (showDialog) or a MessageDialog (showGlassPane) over the window. Panels
 * and tabs are matched by component identity against the model's live panel list, so the order of
 * that list decides where a re-shown tab goes.
 */
package com.ixroren.mqc.ui.impl;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;
import com.ixroren.mqc.ui.dialog.LoadingPanel;
import com.ixroren.mqc.ui.dialog.MessageDialog;
import com.ixroren.mqc.ui.overlay.OverlayPanel;
import com.ixroren.mqc.ui.model.Command;
import com.ixroren.mqc.ui.model.FrameModel;
import com.ixroren.mqc.ui.model.PanelModel;
import com.ixroren.mqc.ui.model.Task;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class DefaultFrameImpl implements FrameImpl {

    private JFrame window = null;
    JideTabbedPane tabs = null;
    private FrameModel model = null;

    /**
     * One content instance of each kind is kept for the frame's lifetime, and each show call only
     * replaces its message.
     */
    private LoadingPanel dialogContent = new LoadingPanel();
    private MessageDialog glassContent = new MessageDialog();

    JPanel toolbar = null;

    static {
        // Runs once when the class loads, before any frame exists. If installing the look and feel
        // throws, the error is printed and construction continues with whatever look and feel is
        // current.
        Lm.verifyLicense("Example Company", "MQC", "YOUR_LICENSE_KEY");
        try {
            LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public final Object getWindow() {
        return this.window;
    }

    private void showInGlass(JPanel content, String tag) {
        // The cast relies on init having installed an OverlayPanel, and throws ClassCastException
        // if the glass pane was replaced.
        OverlayPanel glassPane = (OverlayPanel) this.window.getGlassPane();
        // The pane is hidden, then its content is swapped, then it is shown again, so it becomes
        // visible even if it was already showing other content.
        this.window.getGlassPane().setVisible(false);
        glassPane.showPanel(content, tag, null);
        this.window.getGlassPane().setVisible(true);
    }

    private void showSelectedPanel() {
        this.window.getGlassPane().setVisible(false);

        String id = this.getSelectedPanelName();

        if (id != null) {
            this.model.findPanel(id);
        }
    }

    private void refreshSelected() {

        String id = this.getSelectedPanelName();

        if (id != null) {
            this.model.findPanel(id);
        }
    }

    @Override
    public final void init(FrameModel frameModel) {
        this.model = frameModel;

        this.toolbar = new JPanel();

        this.tabs = new JideTabbedPane(JideTabbedPane.BOTTOM);
        this.tabs.addChangeListener(new TabChangeListener(this));
        // Keeps the tab strip even with a single tab. setPanelVisible later hides or shows the
        // whole tab area by tab count instead.
        this.tabs.setHideOneTab(false);
        // The pane is built with BOTTOM placement, but this call leaves the tabs at the top.
        this.tabs.setTabPlacement(JideTabbedPane.TOP);

        this.window = new MainWindow(this);

        OverlayPanel glassPane = new OverlayPanel();
        this.window.setGlassPane(glassPane);
        // Initial size and minimum size are both 500 by 400, so the window can grow but never
        // shrink below its starting size.
        this.window.setSize(500, 400);
        this.window.setMinimumSize(new Dimension(500, 400));
        JideSwingUtilities.centerWindow(window);
    }

    public final FrameModel getModel() {
        return this.model;
    }

    @Override
    public final void setFrameVisible(boolean visible) {
        // The toolbar is rebuilt from the model's commands on every visibility change, so commands
        // added since the last call appear.
        this.rebuildToolbar();
        this.window.setVisible(visible);
        if (visible) {
            window.toFront();
        }
    }

    @Override
    public final void setTitle(String title) {
        this.window.setTitle(title);
    }

    @Override
    public final void clearIcons() {
        // Passing an empty list removes every icon image from the window.
        ArrayList<Image> list = new ArrayList<Image>();
        this.window.setIconImages(list);
    }

    @Override
    public final void showDialog(String tag, String message) {
        dialogContent.setMessage(message);
        this.showInGlass(this.dialogContent, tag);
    }

    @Override
    public final void hideGlassPane() {
        this.window.getGlassPane().setVisible(false);
        this.refreshSelected();

    }

    @Override
    public final void showGlassPane(String tag, String message) {
        this.glassContent.setMessage(message);
        this.showInGlass(glassContent, tag);
    }

    @Override
    public final void addPanel(PanelModel theModel) {

        String title = theModel.getTitle();
        // Assumes the panel was built with DefaultPanelImpl, whose component is a JPanel. The tab
        // is appended at the end with no icon.
        JPanel content = (JPanel) ((DefaultPanelImpl) theModel.getPanelImpl()).getComponent();
        this.tabs.addTab(title, null, content);
    }

    @Override
    public final void setPanelVisible(String id, boolean visible) {

        // An unknown id yields null, and then only the tab-area refresh at the end runs.
        PanelModel panelModel = this.model.findPanel(id);

        if (panelModel != null) {
            // Nothing happens when the panel is already in the requested state, so a tab is never
            // inserted twice or removed when absent.
            if (panelModel.isVisible() != visible) {
                Component hostedComp = (JPanel) panelModel.getComponent();

                if (visible) {
                    // insert the tab before the next visible panel that follows it, or at the end
                    boolean flag = false;
                    // Example: the model holds panels A, B and C, and B is being shown. If C is a
                    // visible tab at index 1, B goes in at index 1. If C is hidden, idx stays -1
                    // and B is appended.
                    int idx = -1;
                    List<PanelModel> list = this.model.getPanels();

                    for (PanelModel next : list) {

                        if (next == panelModel) {
                            flag = true;
                        } else {

                            if (flag && next.isVisible()) {
                                JPanel topCandidate = (JPanel) next.getComponent();
                                idx = this.tabs.indexOfComponent(topCandidate);
                                break;
                            }
                        }
                    }

                    if (flag) {
                        if (idx == -1) {
                            idx = this.tabs.getTabCount();
                        }

                        if (idx >= 0) {
                            this.tabs.insertTab(
                                panelModel.getTitle(),
                                null,
                                (JPanel) panelModel.getComponent(),
                                null,
                                idx);
                        }
                    }
                } else {
                    // Hiding only detaches the tab. The JPanel stays owned by the panel
                    // implementation and is reinserted when shown again.
                    this.tabs.remove((JPanel) hostedComp);
                }

                DefaultPanelImpl panelImpl = (DefaultPanelImpl) panelModel.getPanelImpl();
                // The flag is updated after the tab change, and PanelModel.isVisible reads it
                // back, so the check above sees the new state next time.
                panelImpl.setVisible(visible);
            }
        }

        // The tab area shows only with two or more tabs; for example, with one visible panel it is
        // hidden.
        this.tabs.setShowTabArea(this.tabs.getTabCount() > 1);
    }

    /**
     * Looks up the selected tab's component among the model's panels by identity and returns that
     * panel's name. Returns null when no tab is selected or no panel owns the component.
     */
    public final String getSelectedPanelName() {
        String panelName = null;
        Component component = this.tabs.getSelectedComponent();

        if (component != null) {

            List<PanelModel> list = this.model.getPanels();

            for (PanelModel next : list) {

                Object panelComp = next.getComponent();
                if (panelComp == component) {
                    panelName = next.getName();
                    break;
                }
            }
        }

        return panelName;
    }

    @Override
    public final void runWorker(Task action) {
        // A new worker is created for each call, so tasks never share a worker instance.
        ActionWorker worker = new ActionWorker();
        worker.setAction(action);
        worker.setFrameModel(this.model);

        worker.execute();

    }

    @Override
    public final void selectPanel(String id) {
        // An unknown id is ignored and the selection stays unchanged.
        PanelModel panelModel = this.model.findPanel(id);
        if (panelModel != null) {
            Component hostedComp = (Component) panelModel.getComponent();
            this.tabs.setSelectedComponent(hostedComp);
        }
    }

    void rebuildToolbar() {
        // Clears the old buttons first so that repeated calls do not duplicate them. Glue is added
        // before the buttons, and each command becomes a toolbar-style button whose tooltip is its
        // label.
        this.toolbar.removeAll();
        List<Command> list = this.model.getCommands();

        if (list != null) {
            this.toolbar.add(Box.createHorizontalGlue());

            for (Command com : list) {

                ToolbarAction action = new ToolbarAction(this, com);
                final JideButton button = new JideButton(action);
                button.setButtonStyle(JideButton.TOOLBAR_STYLE);
                button.setToolTipText(com.getLabel());
                this.toolbar.add(button);
            }
        }
    }
}
