/*
 * Builds and drives the main window: a tabbed pane whose tabs hold panel components, a strip of
 * command buttons trailing the tabs, and a glass-pane overlay for loading and message panels.
 * setPresenter must run first, since it creates the tab pane, button strip and window that the
 * other methods use. The presenter owns the ordered list of panel models; tab names come from
 * matching the selected component against that list, and showing a tab again keeps tab order in
 * step with it. Tab changes reach the presenter through TabChangeListener, which also rebuilds the
 * button strip.
 */
package com.ixroren.mqc.ui.impl;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.JideTabbedPane;
import com.jidesoft.utils.Lm;
import com.ixroren.mqc.ui.impl.dialog.LoadingPanel;
import com.ixroren.mqc.ui.impl.dialog.MessagePanel;
import com.ixroren.mqc.ui.impl.overlay.OverlayPanel;
import com.ixroren.mqc.ui.model.FrameModel;
import com.ixroren.mqc.ui.model.Task;
import com.ixroren.mqc.ui.model.Command;
import com.ixroren.mqc.ui.model.PanelModel;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Swing implementation of the FrameView interface. Standard Java Swing 
 * components are wrapped by the JideTabbedPane. The content items can only 
 * be Components.
 */
public class MQCUIFrameSwing implements FrameView {

    static {
        String userId  = "Example Company";
        String hostId  = "MQC";
        String license = "YOUR_JIDE_LICENSE_KEY";
        Lm.verifyLicense(userId, hostId, license);
        
        // Runs once when the class loads; a failure to install the look and feel is printed and
        // ignored, so the window can still be built.
        try {
            LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
        }
        catch (Throwable thrown) {
            thrown.printStackTrace();
        }
    }

    private JFrame frame = null;
    /**
     * Package-private, like tabsPanel, because WindowFrame reads both while it is being
     * constructed.
     */
    JideTabbedPane tabs = null;
    private FrameModel presenter = null;
    private LoadingPanel statusStore = new LoadingPanel();
    private MessagePanel cardStore = new MessagePanel();
    JPanel tabsPanel = null;    
        
    public MQCUIFrameSwing() {
    }
    
    @Override
    public final Object getFrame() {
        return this.frame;
    }
    
    @Override
    public final void setPresenter(final FrameModel presenter) {

        this.presenter = presenter;
        
        // The tab pane and button strip must exist before WindowFrame is created, because its
        // constructor adds them to the window.
        this.tabsPanel = new JPanel();
        
        this.tabs = new JideTabbedPane(SwingConstants.BOTTOM);
        this.tabs.addChangeListener(new TabChangeListener(this));
        this.tabs.setHideOneTab(false);
        this.tabs.setTabPlacement(SwingConstants.TOP);
       
        this.frame = new WindowFrame(this);
        
        OverlayPanel mgr = new OverlayPanel();
        this.frame.setGlassPane(mgr);
        // These sizes replace the packed size from WindowFrame's constructor, and centering comes
        // last so it uses the final size.
        this.frame.setSize(500, 400);
        this.frame.setMinimumSize(new Dimension(500, 400));
        JideSwingUtilities.centerWindow(this.frame);
    }
    
    public final FrameModel getPresenter() {
     
        return this.presenter;
    }
            
    @Override
    public final void setFrameVisible(final boolean state) {
        
        // Buttons are rebuilt from the presenter's current commands on every call, including when
        // hiding.
        this.rebuildTabButtons();
        
        this.frame.setVisible(state);
        if (state) {
            this.frame.toFront();
        }
    }
    
    @Override
    public final void setTitle(final String title) {
        this.frame.setTitle(title);
    }
    
    @Override
    public final void clearIcons() {        
        this.frame.setIconImages(new ArrayList());
    }
   
    @Override
    public final void showLoading(final String id, final String text) {
        // One loading panel and one message panel are reused, so each call replaces the previous
        // text.
        this.statusStore.setMessage(text);
        showInGlassPane(this.statusStore, id);
    }
    
    @Override
    public final void hideGlassPane() {
                
        this.frame.getGlassPane().setVisible(false);
        
        String key;
        if ((key = this.getSelectedTabName()) != null) {
            this.presenter.findPanel(key);
        }
    }
    
    @Override
    public final void showMessage(final String id, final String text) {
        this.cardStore.setMessage(text);
        showInGlassPane(this.cardStore, id);
    }

    private void showInGlassPane(final JPanel display, final String id) {
        
        final OverlayPanel pane = (OverlayPanel) this.frame.getGlassPane();
        // The glass pane is hidden while the overlay switches panels and shown again afterwards,
        // so it ends visible even if it was already showing.
        this.frame.getGlassPane().setVisible(false);
        pane.showPanel(display, id);
        this.frame.getGlassPane().setVisible(true);
    }
    
    @Override
    public final void addTab(final PanelModel item) {
        
        final MQCUIPanelSwing tab = (MQCUIPanelSwing) item.getPanelImpl();
        final JPanel panel = (JPanel) tab.getComponent();
        this.tabs.addTab(item.getTitle(), null, panel);
    }
    
    @Override
    public final void setTabVisible(final String key, final boolean visible) {
        
        final PanelModel item;
        // Nothing changes for an unknown key or a panel already in the requested state; only the
        // tab-area refresh at the end still runs.
        if ((item = this.presenter.findPanel(key)) != null 
            && item.isVisible() != visible) {
            
            final JPanel panel = (JPanel) item.getComponent();
            if (visible) {                
                PanelModel page;
                int pos = -1;
                boolean found = false;
                // insert before the next showing tab that follows this item
                for (Iterator itr = this.presenter.getPanels().iterator(); itr.hasNext();) {
                    if ((page = (PanelModel) itr.next()) == item) {
                        found = true;
                        continue;
                    }
                    if (found && page.isVisible()) {
                        pos = this.tabs.indexOfComponent((JPanel) page.getComponent());
                        break;
                    }
                }
                // Example: panels A, B, C with A and C showing as tabs 0 and 1; showing B finds C
                // as the next showing panel, so pos is 1 and B goes between them. With no later
                // panel showing, pos stays -1 and becomes the tab count, appending the tab. If the
                // item is not found in getPanels(), no tab is inserted.
                if (found) {
                    if (pos == -1) {
                        pos = this.tabs.getTabCount();
                    }
                    if (pos >= 0) {
                        this.tabs.insertTab(item.getTitle(), null, (JPanel) item.getComponent(), null, pos);
                    }
                }
            }
            else {
                this.tabs.remove(panel);
            }
            ((MQCUIPanelSwing) item.getPanelImpl()).setVisibleFlag(visible);
        }
        // The tab strip is shown only when at least two tabs exist.
        this.tabs.setShowTabArea(this.tabs.getTabCount() > 1);
    }
    
    private void notifyTabChanged() {
        
        this.frame.getGlassPane().setVisible(false);
        
        String key;
        if ((key = this.getSelectedTabName()) != null) {
            this.presenter.findPanel(key);
        }
    }
    
    private void notifyCardChanged() {
        
        String key;
        if ((key = this.getSelectedTabName()) != null) {
            this.presenter.findPanel(key);
        }
    }
        
    public final String getSelectedTabName() {
        
        String key = null;
        Component panel;
        // Matches by identity against the presenter's panels; returns null when nothing is
        // selected or no panel owns the selected component.
        if ((panel = this.tabs.getSelectedComponent()) != null) {
            PanelModel item;
            Iterator itr = this.presenter.getPanels().iterator();
            while (itr.hasNext()) {
                item = (PanelModel) itr.next();
                if (item.getComponent() == panel) {
                    key = item.getName();
                    break;
                }
            }
        }
        return key;
    }
    
    @Override
    public final void runInBackground(final Task worker) {
               
        // A new worker for each task, since a SwingWorker can be executed only once.
        final ActionWorker actionWorker = new ActionWorker();
        actionWorker.setBackgroundJob(worker);
        actionWorker.setPresenter(this.presenter);
        actionWorker.execute();
    }
    
    @Override
    public final void selectTab(String key) {
                
        PanelModel item;        
        // An unknown key leaves the selection unchanged.
        if ((item = this.presenter.findPanel(key)) != null) {
            this.tabs.setSelectedComponent((Component) item.getComponent());
        }
    }
        
    final void rebuildTabButtons() {
        
        // Old buttons are removed first so repeated rebuilds do not stack copies; a null command
        // list leaves the strip empty, otherwise glue precedes the buttons.
        this.tabsPanel.removeAll();

        List actions;
        if ((actions = this.presenter.getCommands()) != null) {
            this.tabsPanel.add(Box.createHorizontalGlue());
            JideButton button;
            Command item;
            for (Iterator itr = actions.iterator(); itr.hasNext();) {
                item = (Command) itr.next();
                button = new JideButton(new ItemAction(this, item));
                button.setButtonStyle(0);
                // The tooltip repeats the label that ItemAction gives the button.
                button.setToolTipText(item.getLabel());
                this.tabsPanel.add(button);
            }
        }
    }    
}
