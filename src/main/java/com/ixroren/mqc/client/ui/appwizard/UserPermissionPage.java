/*
 * Lets the user choose which accounts may use an app, through a checkbox list of every user the
 * session's user manager returns. The page keeps its own app info instance. setAppInfo copies into
 * it, isDataReady shows the app and checks the users already on its list, and isAvailable rewrites
 * that list from the checked boxes. Wizard code then reads the result back through getAppInfo.
 */
package com.ixroren.mqc.client.ui.appwizard;

import com.ixroren.mqc.client.ui.apps.AppsPanelListener;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.panels.CheckBoxListPanel;
import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.ui.locale.MQCUILocale;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class UserPermissionPage extends HostPanel
{
    private MQCAppInfo appInfo = new MQCAppInfo();
    private CheckBoxListPanel userSelector = new CheckBoxListPanel();

    public UserPermissionPage()
    {

    }

    public void setAppInfo(final MQCAppInfo appInfo)
    {
        // Copies into the existing instance rather than keeping the caller's reference, so the
        // edits made here land on this page's object.
        this.appInfo.copy(appInfo);
    }

    public MQCAppInfo getAppInfo()
    {
        return appInfo;
    }

    /**
     * Item values are the usernames added in isDataReady; any checked value that is not a String
     * is skipped.
     */
    private List<String> getSelectedUsers()
    {
        List<String> userList = new ArrayList<String>();
        List selectedObjects = userSelector.getCheckedValues();
        for (Iterator iter = selectedObjects.iterator(); iter.hasNext();) {
            Object object = iter.next();
            if (object instanceof String) {
                String username = (String)object;
                userList.add(username);
            }
        }
        return userList;
    }

    @Override
    public String getTitle2()
    {
        return MQCUILocale.getString("TITLE.UPDATE_APP_USER_PERMISSION");
    }

    @Override
    public String getDescription()
    {
        return MQCUILocale.getString("TEXT.UPDATE_APP_USER_PERMISSION");
    }

    @Override
    public void populate()
    {
        addComponent(userSelector, true);
    }

    @Override
    public boolean isDataReady()
    {
        MQCAppInfo app = getAppInfo();
        MQCSession sess = (MQCSession)getController().getHost().getFrame().getUserObject();

        // The status shows the app's title in bold above its label, next to the app icon requested
        // at size 32.
        String actionText = "<html><strong>" + app.getDisplayInfo().getTitle() + "</strong><br/>" + app.getDisplayInfo().getLabel() + "</html>";
        setStatus(AppsPanelListener.getAppIcon(app, 32), actionText);

        List userList = sess.getUserManager().getUserList();
        if (userList != null) {
            MQCUserInfo userInfo = null;
            for (Iterator iter = userList.iterator(); iter.hasNext();) {
                userInfo = (MQCUserInfo)iter.next();
                String userText = "<html><strong>" + userInfo.getEmail() + "</strong> (" + userInfo.getName() + ") - " + (userInfo.getAdmin() ? "Admin" : "User") + "</html>";
                // A user starts checked only if the app already lists their username, so the
                // signed-in user added by the publish wizard appears ticked.
                boolean enabled = app.containsUser(userInfo.getUsername());
                userSelector.addItem(userInfo.getUsername(), null, userText, enabled);
            }
        }

        return false;
    }

    @Override
    public boolean isAvailable()
    {
        List<String> userList = getSelectedUsers();

        MQCAppInfo app = appInfo;
        if (app != null) {
            // Clearing before refilling means unchecked users are removed, and checking none
            // leaves the app with an empty user list.
            app.clearUserList();
            for (Iterator iter = userList.iterator(); iter.hasNext();) {
                String user = (String)iter.next();
                app.addUser(user);
            }
        }

        return true;
    }
}
