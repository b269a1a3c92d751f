/*
 * Rebuilds the frame's pages and side-bar actions from the session stored as the frame's user
 * data. A connected session gets dashboard, account and settings pages, plus four more pages when
 * the account user is an admin, and logout, refresh and support actions. A disconnected session
 * gets only the login page and a support action. The name of the page showing before the rebuild
 * is kept and reselected at the end, so a refresh leaves the user on the same page.
 */
package com.ixroren.mqc.client.ui.tasks;

import com.ixroren.mqc.client.ui.AccountPanel;
import com.ixroren.mqc.client.ui.LoginPage;
import com.ixroren.mqc.client.ui.MQCClientFrame;
import com.ixroren.mqc.client.ui.app.AppsPanel;
import com.ixroren.mqc.client.ui.actions.LogoutAction;
import com.ixroren.mqc.client.ui.actions.RefreshAction;
import com.ixroren.mqc.client.ui.actions.SupportAction;
import com.ixroren.mqc.client.ui.dashboard.MQCDashboardPanel;
import com.ixroren.mqc.client.ui.host.HostListPane;
import com.ixroren.mqc.client.ui.settings.SettingsPanel;
import com.ixroren.mqc.client.ui.spaces.SpacesPanel;
import com.ixroren.mqc.client.ui.users.UsersPanel;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.panel.MainFrame;
import com.ixroren.mqc.ui.panel.RefreshablePanel;

public final class ScreenLoader {
    
    public static void populate(MainFrame frame) {
        
        MQCSession session = (MQCSession)frame.getUserData();
        RefreshablePanel currentPage = frame.getCurrentPage();
        // Read before any pages are changed, so the same page can be selected again by name after
        // the rebuild.
        String currentTitle = null;
        if (currentPage != null) {
            currentTitle = currentPage.getName();
        }
        
        boolean connected = session.isConnected();
        if (connected) {
            
            frame.clearPages();
            
            frame.showPage( new MQCDashboardPanel() );
            frame.showPage( new AccountPanel() );
            
            boolean admin = session.getAccount().getUserInfo().getAdmin();
            if (admin) {
                frame.openPage(new UsersPanel(), true);
                frame.openPage(new AppsPanel(), true);
                frame.openPage(new SpacesPanel(), true);
                frame.openPage(new HostListPane(), true);
            }
            
            frame.showPage( new SettingsPanel() );
            
            // Cleared before adding, so repeated calls do not stack duplicate actions on the side
            // bar.
            frame.getSideBar().clearActions();
            
            LogoutAction logoutAction = new LogoutAction();
            logoutAction.setProvider(frame);
            frame.getSideBar().addAction(logoutAction);
            
            RefreshAction refreshAction = new RefreshAction();
            refreshAction.setProvider(frame);
            frame.getSideBar().addAction(refreshAction);
            
            SupportAction supportAction = new SupportAction();
            supportAction.setProvider(frame);
            frame.getSideBar().addAction(supportAction);
            
            ((MQCClientFrame)frame).getHeader().showLoggedIn();            
        } else {
            // This branch does not call clearPages. It opens the login page and resets the
            // side-bar actions to support only.
            frame.open(new LoginPage());
        
            frame.getSideBar().clearActions();
            SupportAction supportAction = new SupportAction();
            supportAction.setProvider(frame);
            frame.getSideBar().addAction(supportAction);
            
            frame.getSideBar().setTitleText("MyQuickCloud");
            
            ((MQCClientFrame)frame).getHeader().showLoggedOut();
        }
        
        if (currentTitle != null) {
            frame.selectPage(currentTitle);
        }
    }
    
}
