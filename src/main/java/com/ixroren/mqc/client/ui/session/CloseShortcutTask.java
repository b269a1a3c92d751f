package com.ixroren.mqc.client.ui.session;

import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.api.MQCTool;
import com.ixroren.mqc.lib.api.MQCToolInstance;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCTask;

/**
 * The action to close a shortcut.
 */
public final class CloseShortcutTask extends MQCTask
{
   /**
    * Must be set before the task runs. onExecute dereferences it outside its try block.
    */
   private MQCShortcut shortcut = null;

   /**
    * Create a new close shortcut task.
    */
   public CloseShortcutTask()
   {
      this.setTitle(null);
      this.setLabel(MQCUILocale.getString("MSG.SHORTCUT_CLOSE_PROGRESS"));
   }

   /**
    * Set the shortcut.
    * 
    * @param shortcut the shortcut.
    */
   public final void setShortcut(MQCShortcut shortcut)
   {
      this.shortcut = shortcut;
   }

   /**
    * Get the shortcut.
    * 
    * @return the shortcut.
    */
   private MQCShortcut getShortcut()
   {
      return shortcut;
   }

   /**
    * Called from the UI thread after execution.
    */
   public final void onAfterExecute()
   {
      // Display an error to the user if necessary.

      if (!Boolean.valueOf(this.getResult()))
      {
         // Failure text comes from the session's error code, mapped by ErrorDialogs.
         MQCSession session = (MQCSession) this.getFrame().getUserObject();
         int errorCode = session.error.getError();

         ErrorDialogs.showError(this.getFrame(), MQCUILocale.getString("TITLE.LAUNCH_FAILED"), errorCode);
      }
   }

   /**
    * Called from a worker thread, perform a close attempt.
    * 
    * @return a boolean flag indicating success of the operation.
    */
   @Override
   public final boolean onExecute()
   {
      // False only when the shortcut has no app info or something throws.
      boolean result = false;

      MQCShortcut shortcut = this.getShortcut();
      MQCAppInfo appInfo = shortcut.getAppInfo();

      if (appInfo != null)
      {
         try
         {
            MQCSession session = (MQCSession) this.getFrame().getUserObject();

            // Get the connection.

            String hostId = appInfo.getHostId();

            // Each lookup below returns null when the item is absent, and the step then ends
            // quietly. A missing host id, connection, tool or instance still counts as success,
            // because there is nothing to close.
            if (hostId != null)
            {
               MQCConnection connection = session.getConnection(hostId);

               if (connection != null)
               {
                  MQCTool tool = connection.getTool(appInfo.getToolId());

                  if (tool != null)
                  {
                     // Fetch an application instance from the tool.

                     MQCToolInstance instance = tool.getInstance(appInfo);

                     if (instance != null)
                     {
                        // Attempt to close the client side.

                        instance.close();
                     }
                  }
               }
            }

            result = true;
         }
         catch (Throwable e)
         {
            // The throwable is printed and swallowed, so result stays false.
            e.printStackTrace();
         }
      }

      return result;
   }

}
