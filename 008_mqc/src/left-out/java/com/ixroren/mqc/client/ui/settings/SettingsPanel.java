/*
 * Builds a settings page that stacks one ToolSettingsPanel for each tool that has parameters.
 * Construction only sets the name, title and subtitle. The child panels are built in onAttached,
 * which reads the tool list from the session held as the host's user data, so the host must be set
 * by then.
 */
package com.ixroren.mqc.client.ui.settings;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.panel.RefreshablePanel;

import java.util.Collection;
import java.util.Iterator;

import javax.swing.JPanel;

public final class SettingsPanel extends RefreshablePanel
{
    // ---------------------------------------------------------------------------
    private static String PANEL_KEY = "settings";

    // ---------------------------------------------------------------------------
	public SettingsPanel()
	{
        setName(PANEL_KEY);
        setTitle3(Messages.getString("TITLE.SETTINGS"));
        setSubtitle("settings");
    }

    // ---------------------------------------------------------------------------
    @Override
    public final void onAttached()
    {
        JPanel panel = (JPanel)getBackgroundPanel();
        // Vertical box with no gap; each child is added with FIX so it keeps its preferred height
        // instead of stretching.
        panel.setLayout(new JideBoxLayout(panel,JideBoxLayout.Y_AXIS,0));

        MQCSession session = (MQCSession)getHost().getUserData();
        Collection list = session.getToolManager().getInfoList();
		Iterator i = list.iterator();
        while (i.hasNext())
        {
            MQCToolInfo toolInfo = (MQCToolInfo)i.next();
            // Null entries in the tool list are skipped rather than failing the whole page.
            if (toolInfo != null)
            {
                // A tool whose parameter manager reports size 0 gets no panel at all.
                if (toolInfo.getToolParamManager().getSize() > 0)
                {
                    ToolSettingsPanel settingsPanel = new ToolSettingsPanel(toolInfo);
                    // The child gets the same host, so its own getHost().getUserData() lookup
                    // reaches this session when it later saves.
                    settingsPanel.setHost(getHost());
                    // The child's overlay component is added, not the child itself.
                    panel.add((JPanel)settingsPanel.getOverlay(),JideBoxLayout.FIX);
                }
            }
        }
    }


}
