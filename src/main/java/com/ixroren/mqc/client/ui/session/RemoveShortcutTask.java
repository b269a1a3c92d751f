package com.ixroren.mqc.client.ui.session;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCTask;

/**
 * The action to remove shortcuts.
 */
public final class RemoveShortcutTask extends MQCTask
{
   private MQCAppInfo appInfo; 
   
   /**
    * Create a new remove shortcut task.
    */
   public RemoveShortcutTask()
   {
      this.setTitle(null);
      this.setLabel(MQCUILocale.getString("MSG.REMOVE_SHORTCUT"));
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
         // The error is read from the app manager, which performed the removal.
         int errorCode = session.getAppManager().error.getError();

         ErrorDialogs.showError(this.getFrame(), MQCUILocale.getString("TITLE.SHORTCUT"), errorCode);
      }
   }

   /**
    * Called from a worker thread, perform a remove attempt.
    * 
    * @return remove result.
    */
   @Override
   public final boolean onExecute()
   {
      boolean result = false;
      
      MQCSession session = (MQCSession) this.getFrame().getUserObject();

      result = session.getAppManager().removeApp(appInfo);
      
      if(result)
      {
         // The dashboard is refreshed only after a successful removal. The returned flag reflects
         // removeApp alone.
         session.getDashboard().refresh();
      }

      return result;
   }

}
