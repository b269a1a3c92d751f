package com.ixroren.mqc.client.ui.session;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCTask;

/**
 * The action to publish shortcuts.
 */
public final class PublishShortcutTask extends MQCTask
{
   /**
    * Created once with the task. The same object is published on every run.
    */
   private MQCAppInfo appInfo = new MQCAppInfo(); 
   
   /**
    * Create a new publish shortcut task.
    */
   public PublishShortcutTask()
   {
      this.setTitle(null);
      this.setLabel(MQCUILocale.getString("MSG.PUBLISH_SHORTCUT"));
   }

   /**
    * Get the app info.
    * 
    * @return the app info.
    */
   private MQCAppInfo getAppInfo()
   {
      return appInfo;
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
         // The error is read from the app manager, which performed the publish.
         int errorCode = session.getAppManager().error.getError();

         ErrorDialogs.showError(this.getFrame(), MQCUILocale.getString("TITLE.SHORTCUT"), errorCode);
      }
   }

   /**
    * Called from a worker thread, perform a publish attempt.
    * 
    * @return publish result.
    */
   @Override
   public final boolean onExecute()
   {
      boolean result = false;
      MQCAppInfo appInfo = this.getAppInfo();
      
      MQCSession session = (MQCSession) this.getFrame().getUserObject();

      result = session.getAppManager().publishApp(appInfo);
      
      if(result)
      {
         // The dashboard is refreshed only after a successful publish, so the change becomes
         // visible. The returned flag reflects the publish call alone.
         session.getDashboard().refresh();
      }

      return result;
   }

}
