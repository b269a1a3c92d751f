package com.ixroren.mqc.client.ui.session;

import com.ixroren.mqc.client.ui.AccountPanel;
import com.ixroren.mqc.client.ui.FirstLaunchPanel;
import com.ixroren.mqc.client.ui.LoginPanel;
import com.ixroren.mqc.client.ui.MQCClientFrame;
import com.ixroren.mqc.client.ui.actions.LogoutAction;
import com.ixroren.mqc.client.ui.actions.RefreshAction;
import com.ixroren.mqc.client.ui.actions.SupportAction;
import com.ixroren.mqc.client.ui.apps.AppsPanel;
import com.ixroren.mqc.client.ui.dashboard.MQCDashboardPanel;
import com.ixroren.mqc.client.ui.host.HostsPanel;
import com.ixroren.mqc.client.ui.settings.SettingsPanel;
import com.ixroren.mqc.client.ui.spaces.SpacesPanel;
import com.ixroren.mqc.client.ui.users.UsersPanel;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.util.MQCAction;
import com.ixroren.mqc.ui.util.MQCFrame;
import com.ixroren.mqc.ui.util.MQCPanel;

/**
 * Puts the panels and toolbar actions of the session state into the frame:
 * the first-launch panel while the console is locked, the login panel when
 * not connected, else the dashboard, account, admin panels and settings.
 */
public final class SessionPanelUpdater
{
   public static void updatePanels(MQCFrame frame)
   {
      MQCSession session = (MQCSession) frame.getUserObject();

      MQCPanel currentPanel = frame.getPanel();
      String currentName = null;
      if (currentPanel != null)
      {
         currentName = currentPanel.getName();
      }

      frame.removeAllPanels();
      frame.getToolbarPanel().clearButtons();

      if (((MQCClientFrame) frame).getConsoleLocked())
      {
         frame.addPanel(new FirstLaunchPanel());
      }
      else if (session.isConnected())
      {
         frame.addPanel(new MQCDashboardPanel());
         frame.addPanel(new AccountPanel());

         if (session.getAccount().getUserInfo().getAdmin())
         {
            frame.addPanel(new UsersPanel());
            frame.addPanel(new AppsPanel());
            frame.addPanel(new SpacesPanel());
            frame.addPanel(new HostsPanel());
         }

         frame.addPanel(new SettingsPanel());

         // the panels are new: load their data (later host connections refresh them again)
         for (MQCPanel panel : frame.getPanelList())
         {
            panel.refreshData();
         }

         addAction(frame, new LogoutAction());
         addAction(frame, new RefreshAction());
         addAction(frame, new SupportAction());
      }
      else
      {
         frame.addPanel(new LoginPanel());

         addAction(frame, new SupportAction());
         frame.getToolbarPanel().setTitle("MyQuickCloud");
      }

      frame.activatePanel(currentName);
   }

   private static void addAction(MQCFrame frame, MQCAction action)
   {
      action.setFrame(frame);
      frame.getToolbarPanel().addButton(action);
   }
}
