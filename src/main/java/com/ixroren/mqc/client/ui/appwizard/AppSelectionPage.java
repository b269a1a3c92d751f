/*
 * Wizard page that lists the applications a host offers for the chosen tool and records the one
 * the user picks. setToolId, setHostId and setAppFilter supply the inputs. isDataReady shows the
 * tool in the status area, asks the host's connection for its applications, fills in missing
 * labels with the host name, and loads the results into the filterable list with high-priority
 * entries first. The inner SearchListener reacts to list changes either by passing the visible
 * applications to the app manager or by setting the empty-list text. isAvailable stores the
 * selection for getSelectedApp and hands it to the app manager.
 */
package com.ixroren.mqc.client.ui.appwizard;

import com.ixroren.mqc.client.ui.apps.AppListCellRenderer;
import com.ixroren.mqc.client.ui.apps.AppsPanelListener;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCTool;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.panels.ContentChangeListener;
import com.ixroren.mqc.panels.FilterableListPanel;
import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.ui.locale.MQCUILocale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;

public final class AppSelectionPage extends HostPanel
{
    /**
     * Set only by isAvailable; null until an application has been accepted.
     */
    private MQCAppInfo selectedApp = null;
    private String toolId = null;
    private String appFilter = null;
    private String hostId = null;
    /**
     * Created with the page and added by populate; isDataReady and the listener both work on its
     * contents.
     */
    private FilterableListPanel appListPanel = new FilterableListPanel();

    public AppSelectionPage()
    {

    }

    public void setToolId(final String toolId)
    {
        this.toolId = toolId;
    }

    private String getToolId()
    {
        return toolId;
    }

    public void setAppFilter(final String appFilter)
    {
        this.appFilter = appFilter;
    }

    private String getAppFilter()
    {
        return appFilter;
    }

    public void setHostId(final String hostId)
    {
        this.hostId = hostId;
    }

    private String getHostId()
    {
        return hostId;
    }

    public MQCAppInfo getSelectedApp()
    {
        return selectedApp;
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
        addComponent(appListPanel, true);
        appListPanel.setCellRenderer(new AppListCellRenderer(3));
        // The listener runs whenever the list's content changes, for example when the filter text
        // is edited.
        appListPanel.setChangeListener(new SearchListener());
        appListPanel.setHintText("Enter Application name (min 2 characters)");
    }

    @Override
    public boolean isDataReady()
    {
        // Returns true only when exactly one application was loaded; otherwise it refreshes the
        // list and returns false.
        boolean notifySelect = false;

        MQCSession sess = getSession();
        String toolId = this.toolId;
        String appFilter = this.appFilter;
        String hostId = this.hostId;

        // If no tool is found, only the status line is skipped; the application lookup below still
        // runs.
        MQCToolInfo tool = sess.getToolManager().findToolSupportingProtocol(toolId);
        if (tool != null) {
            String statusText = "<html><strong>" + tool.getDisplayInfo().getTitle() + "</strong><br/>" + tool.getDisplayInfo().getLabel() + "</html>";
            setStatus(AppsPanelListener.getToolIcon(tool, null, 32), statusText);
        }

        ArrayList appList = new ArrayList();
        String loadingText = "<html>Loading applications...</html>";
        showMessage(loadingText);

        // Applications are fetched only when the host is known and the session returns a
        // connection to it; otherwise the list ends up empty.
        MQCHostInfo hostInfo = sess.getHostManager().getHostInfo(hostId);
        if (hostInfo != null) {
            MQCConnection conn = sess.checkConnection(hostId);
            if (conn != null) {
                MQCTool tool2 = conn.getTool(toolId);
                // The filter is passed to the tool unchanged, including when it is null.
                List loadedAppList = tool2.getAppList(appFilter);
                if (loadedAppList != null) {
                    MQCAppInfo app = null;
                    for (Iterator iterator = loadedAppList.iterator(); iterator.hasNext();) {
                        app = (MQCAppInfo)iterator.next();

                        // An application without a label is labelled with the host name in lower
                        // case, e.g. host "SRV01" gives "srv01"; this changes the application
                        // object itself.
                        if (app.getDisplayInfo().getLabel() == null) {
                            app.getDisplayInfo().setLabel(hostInfo.getHostname().toLowerCase());
                        }

                        appList.add(app);
                    }
                }
            }
        }

        DefaultListModel model = appListPanel.getModel();
        // The model is cleared before it is refilled, so calling isDataReady again replaces the
        // list instead of appending to it.
        model.clear();

        // Priority 2 applications are listed first
        for (Iterator iter = appList.iterator(); iter.hasNext();) {
            MQCAppInfo app = (MQCAppInfo)iter.next();
            if (app.getPriority() == MQCAppInfo.PRIORITY_HIGH) {
                model.addElement(app);
            }
        }

        // The second pass adds every other application; each pass keeps the host's order, e.g. [A
        // low, B high, C low] is shown as B, A, C.
        for (Iterator iter = appList.iterator(); iter.hasNext();) {
            MQCAppInfo app = (MQCAppInfo)iter.next();
            if (app.getPriority() != MQCAppInfo.PRIORITY_HIGH) {
                model.addElement(app);
            }
        }

        // With zero or several applications, the list is refreshed instead of reporting a single
        // choice.
        if (appList.size() == 1) {
            notifySelect = true;
        }
        else {
            appListPanel.refresh();
        }

        return notifySelect;
    }

    @Override
    public boolean isAvailable()
    {
        boolean available = false;

        // The page is available only when something is selected; the selection is remembered and
        // passed to the app manager.
        MQCAppInfo appInfo = (MQCAppInfo)appListPanel.getSelectedItem();
        if (appInfo != null) {
            selectedApp = appInfo;
            available = true;

            getSession().getAppManager().updateAppList(appInfo);
        }

        return available;
    }

    private MQCSession getSession()
    {
        return ((MQCSession)getController().getHost().getFrame().getUserObject());
    }

    /**
     * Runs on every content change of the list: when entries are shown it passes all of them to
     * the app manager, and otherwise it chooses the text displayed for the empty list.
     */
    class SearchListener implements ContentChangeListener
    {
        public SearchListener()
        {

        }

        @Override
        public void onContentChanged()
        {
            String statusMessage = null;
            // The displayed count is what remains after filtering, while the raw size below is
            // everything that was loaded.
            int displayedCount = appListPanel.getDisplayedCount();

            if (displayedCount > 0) {
                List appInfoList = new ArrayList();
                ListModel listModel = appListPanel.getDisplayListModel();
                int length = listModel.getSize();

                if (length > 0) {
                    for (int i = 0; i < length; i++) {
                        MQCAppInfo appInfo = (MQCAppInfo)listModel.getElementAt(i);
                        appInfoList.add(appInfo);
                    }

                    // The whole displayed list is sent in one call, in display order.
                    getSession().getAppManager().updateAppList(appInfoList);
                }
            }
            else {
                int rawSize = appListPanel.getRawSize();

                boolean appExists = rawSize > 0;
                boolean appFiltered = appListPanel.isFilterActive();
                // An active filter takes precedence, e.g. the filter "pay" with no matches shows
                // "No applications matching 'pay'"; with no filter but loaded applications the
                // count is shown, and with neither the empty text is left as it was.
                if (appFiltered) {
                    statusMessage = "<html><center>No applications matching '" + appListPanel.getFilterText() + "'</center></html>";
                    appListPanel.setEmptyText(statusMessage);
                }
                else if (appExists) {
                    statusMessage = "<html><center>Congratulations, you have " + rawSize + " applications available.<br/>Search for the application you want to publish.</center></html>";
                    appListPanel.setEmptyText(statusMessage);
                }
            }
        }
    }
}
