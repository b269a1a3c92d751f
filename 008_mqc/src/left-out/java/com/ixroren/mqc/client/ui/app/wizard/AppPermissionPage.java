/*
 * Wizard step that lists the session's published apps as a checklist and, on advance, submits the
 * checked apps for one user as an UpdateUserAppsTask. buildContent must run first because it
 * creates the "Create new..." button that isReady later enables or disables. isReady rebuilds the
 * checklist from the app manager on each call and pre-checks apps that already contain the user
 * set through setUserName. advance then reads the checked state back from the same checklist.
 */
package com.ixroren.mqc.client.ui.app.wizard;

import com.jidesoft.swing.ButtonStyle;
import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.client.ui.app.AppListActions;
import com.ixroren.mqc.client.ui.tasks.UpdateUserAppsTask;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.CheckListPanel;
import com.ixroren.mqc.ui.wizard.WizardStep;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Wizard page selecting the apps a user may access
 */
public final class AppPermissionPage extends WizardStep {

    /**
     * Decides which items start checked and is passed to the task; it stays null until setUserName
     * is called.
     */
    private String userName = null;
    private CheckListPanel appListPanel = new CheckListPanel();
    /**
     * Assigned only in buildContent, and isReady dereferences it.
     */
    private JButton createButton = null;

    public final void setUserName(final String username) {
        this.userName = username;
    }

    private String getUserName() {
        return userName;
    }

    /**
     * Returns an empty list when nothing is checked, and skips any checked item that is not an
     * MQCAppInfo.
     */
    private List<MQCAppInfo> getAppInfos() {
        List<MQCAppInfo> response = new ArrayList<MQCAppInfo>();
        for (Object o : appListPanel.getCheckedItems()) {
            if (o instanceof MQCAppInfo) {
                response.add((MQCAppInfo)o);
            }
        }
        return response;
    }

    @Override
    public final String getStepName() {
        return MQCUILocale.getString("TITLE.UPDATE_USER_APP_PERMISSION");
    }

    @Override
    public final String getDescription() {
        return MQCUILocale.getString("TEXT.UPDATE_USER_APP_PERMISSION");
    }

    @Override
    public final void buildContent() {
        JPanel list = new JPanel();
        list.setLayout(new BorderLayout());
        list.setOpaque(false);
        appListPanel.setEmptyText("<html><center>No Apps currently published.<br>" +
                                  "Click \"Create new...\" to publish an app or \"Next\" to continue.</center></html>");
        list.add(appListPanel, BorderLayout.CENTER);
        addComponent(list, true);

        JideButton button = new JideButton();
        button.setButtonStyle(ButtonStyle.HYPERLINK_STYLE);
        button.setText("Create new...");
        button.setForeground(Color.blue);
        button.addActionListener(new CreateAppListener(this));
        this.createButton = button;
        JPanel footer = new JPanel();
        footer.setLayout(new BorderLayout());
        footer.setOpaque(false);
        footer.add(button, BorderLayout.WEST);
        footer.setBorder(new EmptyBorder(5, 5, 5, 5));
        addComponent(footer, false);
    }

    @Override
    public final boolean isReady() {
        // The session is cast to MQCSession, so the host must hold that type.
        MQCSession session = (MQCSession)getWizard().getController().getHost().getSession();
        List<MQCAppInfo> appList = session.getAppManager().getAppList();
        int count = appList.size();
        // With 3 apps published and an account limit of 3, reachedLimit is true and creation is
        // disabled; with 2 apps it stays enabled.
        boolean reachedLimit = (count >= session.getAccount().getInfo().getAppCount());
        // user cannot create new app if the limit is reached
        createButton.setEnabled(!reachedLimit);

        // Clearing first keeps repeated isReady calls from adding each app twice.
        appListPanel.clear();
        if (appList != null && appList.size() > 0) {
            // app item render
            for (MQCAppInfo info : appList) {
                String appDesc = "<html><strong>" +
                                      info.getDisplayInfo().getTitle() +
                                      "</strong> (" + info.getDisplayInfo().getLabel() + ")" +
                                  "</html>";
                // Each app starts checked only if it already contains userName, so the initial
                // state mirrors the user's current access.
                appListPanel.addItem(info, AppListActions.getAppIconKey(info), appDesc, info.containsUser(userName));
            }
        }

        appListPanel.validate();
        // Returns false after every refresh.
        return false;
    }

    @Override
    public final boolean advance() {
        boolean result;
        String username = getUserName();
        // Unchecked apps are left out of the task rather than sent as removals.
        List<MQCAppInfo> apps = getAppInfos();
        UpdateUserAppsTask task = new UpdateUserAppsTask();
        task.setUsername(username);
        task.setApps(apps);
        runTask(task);
        // Set to true without reading anything back from runTask.
        result = true;
        return result;
    }
}
