package com.ixroren.mqc.client.ui.session;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCTask;

/**
 * The action to update an app.
 */
public final class PublishAppTask extends MQCTask
{
   /**
    * Must be set before the task runs. It is passed to publishApp as held.
    */
   private MQCAppInfo appInfo;

   /**
    * Create a new publish task.
    */
   public PublishAppTask()
   {
      this.setTitle(null);
      this.setLabel(MQCUILocale.getString("MSG.UPDATE_APP"));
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
         // The error is read from the app manager, which performed the publish, not from the
         // session.
         int errorCode = session.getAppManager().error.getError();

         ErrorDialogs.showError(this.getFrame(), MQCUILocale.getString("TITLE.UPDATE_APP"), errorCode);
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

      MQCSession session = (MQCSession) this.getFrame().getUserObject();

      // Unlike PublishShortcutTask, this task does not refresh the dashboard afterwards.
      result = session.getAppManager().publishApp(appInfo);

      return result;
   }

}
