/*
 * Wizard page that lists the session's known hosts so the user can pick where to publish. The
 * constructor sets the title and description. populate wraps the page's list in a scroll pane,
 * isDataReady shows the tool chosen by setToolId in the status area and fills the list from the
 * host manager, and isAvailable passes once a host is selected. getSelectedHostCuid gives the
 * caller the chosen host's CUID.
 */
package com.ixroren.mqc.client.ui.appwizard;

import com.ixroren.mqc.client.ui.apps.AppsPanelListener;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.ui.locale.MQCUILocale;

import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JScrollPane;

public final class HostSelectionPage extends HostPanel
{
    /**
     * Used only to show the tool in the status area; the host list does not depend on it.
     */
    private String toolId = null;

    public HostSelectionPage()
    {
        setTitle2(MQCUILocale.getString("TITLE.PUBLISH_APP"));
        setDescription(MQCUILocale.getString("TEXT.PUBLISH_APP_HOST"));
    }

    public void setToolId(final String toolId)
    {
        this.toolId = toolId;
    }

    private String getToolId()
    {
        return toolId;
    }

    @Override
    public void populate()
    {
        addComponent(new JScrollPane(getList()), true);
    }

    @Override
    public boolean isDataReady()
    {
        MQCSession sess = getSession();
        String toolId = this.toolId;

        MQCToolInfo tool = sess.getToolManager().findToolSupportingProtocol(toolId);
        if (tool != null) {
            String statusText = "<html><strong>" + tool.getDisplayInfo().getTitle() + "</strong><br/>" + tool.getDisplayInfo().getLabel() + "</html>";
            setStatus(AppsPanelListener.getToolIcon(tool, null, 32), statusText);
        }

        String loadingText = "<html>Loading hosts...</html>";
        showMessage(loadingText);

        DefaultListModel listModel = getListModel();
        // Cleared first so that repeated calls rebuild the list instead of appending to it.
        listModel.clear();

        List hostList = sess.getHostManager().getHostList();
        for (Iterator iter = hostList.iterator(); iter.hasNext();) {
            MQCHostInfo hostInfo = (MQCHostInfo)iter.next();
            listModel.addElement(hostInfo);
        }

        // The first host is preselected, so isAvailable passes without a click whenever at least
        // one host is listed.
        getList().setSelectedIndex(0);

        boolean available = false;
        // Returns true only when exactly one host is listed.
        if (listModel.getSize() == 1) {
            available = true;
        }

        return available;
    }

    @Override
    public boolean isAvailable()
    {
        boolean available = false;
        String hostCuid = getSelectedHostCuid();
        if (hostCuid != null) {
            available = true;
        }
        return available;
    }

    public String getSelectedHostCuid()
    {
        // Stays null when nothing is selected, which makes isAvailable return false.
        String hostCuid = null;
        MQCHostInfo hostInfo = (MQCHostInfo)getList().getSelectedValue();
        if (hostInfo != null) {
            hostCuid = hostInfo.getCUID();
        }
        return hostCuid;
    }

    private MQCSession getSession()
    {
        return ((MQCSession)getController().getHost().getFrame().getUserObject());
    }
}
