package com.ixroren.mqc.client.ui.session;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCTask;

/**
 * The action to update an application.
 */
public final class SaveAppPermissionTask extends MQCTask
{
   private MQCAppInfo appInfo; 
   
   /**
    * Create a new save app permission task.
    */
   public SaveAppPermissionTask()
   {
      this.setTitle(null);
      this.setLabel(MQCUILocale.getString("MSG.PERMISSION_USER"));
   }

   /**
    * Set the app info.
    * 
    * @param appInfo the app info.
    */
   public final void setAppInfo(MQCAppInfo appInfo)
   {
      this.appInfo = appInfo;
   }

   /**
    * Called from the UI thread after execution.
    */
   public final void onAfterExecute()
   {
      // Display an error to the user if necessary.

      if (!Boolean.valueOf(this.getResult()))
      {
         MQCSession session = (MQCSession) this.getFrame().getUserObject();
         int errorCode = session.getAppManager().error.getError();

         ErrorDialogs.showError(this.getFrame(), MQCUILocale.getString("TITLE.PERMISSION_USER"), errorCode);
      }
   }

   /**
    * Called from a worker thread, perform a save.
    * 
    * @return save result.
    */
   @Override
   public final boolean onExecute()
   {
      boolean result = false;
      
      MQCSession session = (MQCSession) this.getFrame().getUserObject();
      result = session.getAppManager().saveApp(appInfo);

      return result;
   }
}
