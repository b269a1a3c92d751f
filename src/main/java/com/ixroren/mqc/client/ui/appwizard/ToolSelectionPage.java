/*
 * Wizard page where the user picks a tool shortcut type for publishing an application. populate
 * fills the hidden and basic tool name lists, builds a help link panel and a toggle for advanced
 * options, and puts the page's list in a scroll pane. isDataReady then lists the shortcut types of
 * each tool that is visible and, unless advanced options are on, basic. ShowAdvancedListener flips
 * the flag and calls isDataReady again to rebuild the list. isAvailable passes while a shortcut is
 * selected, and getSelectedShortcut returns that shortcut to the caller.
 */
package com.ixroren.mqc.client.ui.appwizard;

import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.client.ui.apps.ShortcutTypeCellRenderer;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.api.MQCToolShortcutTypeInfo;
import com.ixroren.mqc.lib.api.MQCUtilityInfo;
import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCOpenUrlAction;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public final class ToolSelectionPage extends HostPanel
{
    private boolean showAdvanced = false;
    /**
     * Lower-case tool names that are hidden in every mode, and names shown when advanced options
     * are off; both lists are filled in populate, so before that every tool counts as visible and
     * none as basic.
     */
    private ArrayList<String> hiddenTools = new ArrayList<String>();
    private ArrayList<String> basicTools = new ArrayList<String>();
    /**
     * Help panel, kept so that isDataReady can make it and its children opaque each time the list
     * is rebuilt.
     */
    private JPanel panel = null;

    public ToolSelectionPage()
    {

    }

    public void setShowAdvanced(final boolean showAdvanced)
    {
        this.showAdvanced = showAdvanced;
    }

    public boolean isShowAdvanced()
    {
        return showAdvanced;
    }

    @Override
    public String getTitle2()
    {
        return MQCUILocale.getString("TITLE.PUBLISH_APP");
    }

    @Override
    public String getDescription()
    {
        return MQCUILocale.getString("TEXT.PUBLISH_APP");
    }

    @Override
    public void populate()
    {
        // Names are stored in lower case because the lookups lower-case the tool name before
        // comparing.
        hiddenTools.add("ping");
        basicTools.add("rdp");
        basicTools.add("rda");

        JideButton helpButton = new JideButton();
        helpButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
        helpButton.setText(MQCUILocale.getString("HELP.PUBLISH_APP.LABEL"));
        helpButton.setForeground(Color.white);

        // The URL comes from the locale strings, and the anonymous listener opens it on each
        // click.
        final MQCOpenUrlAction helpAction = new MQCOpenUrlAction();
        helpAction.setUrl(MQCUILocale.getString("HELP.PUBLISH_APP.URL"));
        helpButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent actionEvent)
            {
                helpAction.onAction();
            }
        });
        JPanel helpPanel = new JPanel();
        helpPanel.setLayout(new BorderLayout());
        helpPanel.setOpaque(true);
        helpPanel.setBackground(MQCUIUtil.getBaseColor());
        helpPanel.add(helpButton, BorderLayout.WEST);
        helpPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        panel = helpPanel;

        getList().setCellRenderer(new ShortcutTypeCellRenderer());
        getList().setFixedCellWidth(200);
        getList().setFixedCellHeight(65);

        addComponent(new JScrollPane(getList()), true);
        addComponent(helpPanel, false);

        // Button that toggles the advanced options
        JideButton filterButton = new JideButton();
        filterButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
        filterButton.setText("Show advanced options...");
        filterButton.setForeground(Color.blue);
        filterButton.addActionListener(new ShowAdvancedListener());
        // The toggle is handed to dispatchButton instead of being added to the page content like
        // the list and help panel.
        dispatchButton(filterButton);
    }

    @Override
    public boolean isDataReady()
    {
        MQCSession sess = getSession();
        MQCToolInfo toolInfo = null;
        MQCToolShortcutTypeInfo shortcut = null;

        DefaultListModel listModel = getListModel();
        // Cleared first so that toggling advanced options rebuilds the list instead of appending
        // to it.
        listModel.clear();

        String name = null;

        Collection utilityList = sess.getToolManager().getInfoList();
        for (Iterator iter = utilityList.iterator(); iter.hasNext();) {
            MQCUtilityInfo utilityInfo = (MQCUtilityInfo)iter.next();
            // Every entry of the info list is cast to a tool info, so an entry of another type
            // would throw ClassCastException.
            toolInfo = (MQCToolInfo)utilityInfo;
            name = toolInfo.getName().toLowerCase();

            // Hidden names are skipped in both modes, e.g. "ping" never appears even with advanced
            // options on.
            if (isVisibleTool(name.toLowerCase())) {
                // Unless advanced options are shown, only tools of the basicTools list are offered
                if (this.showAdvanced || isBasicTool(name.toLowerCase())) {
                    // A tool contributes all of its shortcut types, in its own order, as separate
                    // list entries.
                    List shortcutList = toolInfo.getShortcutTypeList();
                    for (Iterator shortcutIter = shortcutList.iterator(); shortcutIter.hasNext();) {
                        shortcut = (MQCToolShortcutTypeInfo)shortcutIter.next();
                        listModel.addElement(shortcut);
                    }
                }
            }
        }

        // The first entry is preselected, so isAvailable passes without a click whenever the list
        // is not empty.
        getList().setSelectedIndex(0);
        panel.setOpaque(true);
        JideSwingUtilities.setOpaqueRecursively(panel, true);

        // Always returns false, whatever the list holds.
        return false;
    }

    @Override
    public boolean isAvailable()
    {
        boolean available = false;

        MQCToolShortcutTypeInfo shortcut = getSelectedShortcut();
        if (shortcut != null) {
            available = true;
        }

        return available;
    }

    private MQCSession getSession()
    {
        return ((MQCSession)getController().getHost().getFrame().getUserObject());
    }

    public MQCToolShortcutTypeInfo getSelectedShortcut()
    {
        return (MQCToolShortcutTypeInfo)getList().getSelectedValue();
    }

    private boolean isBasicTool(final String name)
    {
        // Matching ignores case, e.g. "RDP" counts as basic.
        return basicTools.contains(name.toLowerCase());
    }

    private boolean isVisibleTool(final String name)
    {
        boolean visible = true;
        // A name is visible unless it is in the hidden list, compared in lower case.
        if (hiddenTools.contains(name.toLowerCase())) {
            visible = false;
        }
        return visible;
    }

    class ShowAdvancedListener implements ActionListener
    {
        public ShowAdvancedListener()
        {

        }

        @Override
        public void actionPerformed(ActionEvent actionEvent)
        {
            // Each click inverts the flag and rebuilds the list at once through isDataReady, which
            // also moves the selection back to the first entry.
            boolean advanced = !isShowAdvanced();
            setShowAdvanced(advanced);
            isDataReady();
        }
    }
}
