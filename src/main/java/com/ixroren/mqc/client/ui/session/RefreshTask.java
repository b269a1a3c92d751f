package com.ixroren.mqc.client.ui.session;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCTask;

/**
 * The action to refresh the data.
 */
public final class RefreshTask extends MQCTask
{
   /**
    * Create a new refresh task.
    */
   public RefreshTask()
   {
      this.setTitle(null);
      this.setLabel(MQCUILocale.getString("MSG.REFRESH"));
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
         // A refresh error is read from the account's error object, not the session's.
         int errorCode = session.getAccount().error.getError();

         ErrorDialogs.showError(this.getFrame(), MQCUILocale.getString("TITLE.REFRESH_FAILED"), errorCode);
      }

      // Runs after both success and failure. On failure it runs after the dialog, so the panels
      // always show whatever the refresh left behind.
      SessionPanelUpdater.updatePanels(this.getFrame());
   }

   /**
    * Called from a worker thread, perform a refresh.
    * 
    * @return refresh result.
    */
   @Override
   public final boolean onExecute()
   {
      boolean result = false;

      MQCSession session = (MQCSession) this.getFrame().getUserObject();

      result = session.refresh();

      return result;
   }

}
