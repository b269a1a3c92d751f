/*
 * Sends one user's app list to the session's app manager on a worker thread, so setApps and
 * setUserName must be called before it runs. On failure it sets this task's title and an error
 * label from the app manager's error code. It reuses the code-to-message mapping in ErrorDialogs
 * instead of showing a dialog itself.
 */
package com.ixroren.mqc.client.ui.session;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCTask;

import java.util.List;

public final class UpdateAppsTask extends MQCTask
{
   private List<MQCAppInfo> apps;
   private String userName;
      
   public UpdateAppsTask()
   {
      this.setTitle(null);
      this.setLabel(MQCUILocale.getString("MSG.UPDATE_APP"));
   }
   
   public final void setApps(List<MQCAppInfo> apps)
   {
      this.apps = apps;
   }
   
   public final void setUserName(String userName)
   {
      this.userName = userName;
   }
   
   @Override
   public final boolean onExecute()
   {
      boolean result = false;
      
      MQCSession session = (MQCSession) this.getFrame().getUserObject();

      result = session.getAppManager().updateUserApps(userName, apps);

      if (!result)
      {
         this.setTitle(MQCUILocale.getString("TITLE.UPDATE_APP"));
         
         // Codes with no mapping get the generic unknown-error message.
         String errorMessage = ErrorDialogs.getErrorMessage(session.getAppManager().error.getError());
         
         this.setErrorLabel(errorMessage);
      }

      return result;
   }
   

}
