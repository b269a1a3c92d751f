package com.ixroren.mqc.client.ui.session;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.api.MQCToolInstance;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolInfo;
import com.ixroren.mqc.tool.meta.MQCMetaToolOSInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCOpenUrlAction;
import com.ixroren.mqc.ui.util.MQCTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

/**
 * The action to open a shortcut.
 */
public final class OpenShortcutTask extends MQCTask
{
   /**
    * Launches a shortcut's tool. When a failure means the client application is missing or out of
    * date, it offers an install link.
    */
   private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.ui.OpenTask");

   private MQCShortcut shortcut = null;
   /**
    * Stays 0 until a failed run. It is set in onAfterExecute, not onExecute, so it is only
    * meaningful after the UI callback.
    */
   private int         errorCode = 0;
   private boolean      graceChecked = false;

   /**
    * Create a new open shortcut task.
    */
   public OpenShortcutTask()
   {
      this.setTitle(null);
      this.setLabel(MQCUILocale.getString("MSG.SHORTCUT_OPEN_PROGRESS"));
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
    * After the task has been executed, return the error code if any.
    * 
    * @return the error code if there was an error.
    */
   public final int getErrorCode()
   {
      return errorCode;
   }
   
   private void setGraceChecked(boolean graceChecked)
   {
      this.graceChecked = graceChecked;
   }
   
   private boolean isGraceChecked()
   {
      return graceChecked;
   }
   

   /**
    * Called from the UI thread before execution.
    */
   public final void onBeforeExecute()
   {
      
   }
   
   /**
    * Called from the UI thread after execution.
    */
   public final void onAfterExecute()
   {
      // Display an error to the user if necessary.

      if (!Boolean.valueOf(this.getResult()))
      {
         MQCShortcut shortcut = this.getShortcut();
         MQCAppInfo appInfo = shortcut.getAppInfo();
         String toolId = appInfo.getToolId();

         MQCSession session = (MQCSession) this.getFrame().getUserObject();
         // Only metadata-based tool info carries OS info. Without it, every failure goes through
         // ErrorDialogs.
         MQCToolInfo toolInfo = session.getToolManager().findToolSupportingProtocol(toolId);
         MQCMetaToolOSInfo osInfo = null;
         
         if(toolInfo instanceof MQCMetaToolInfo)
         {
            MQCMetaToolInfo metaToolInfo = (MQCMetaToolInfo)toolInfo;
            osInfo = metaToolInfo.getOSInfo();
         }
         
         int errorCode = session.error.getError();
         this.errorCode = errorCode;
         
         // Error codes 3 and 21 mean the client application must be installed or updated.
         if( osInfo != null &&
            (errorCode == 3 ||
            errorCode == 21))
         {
            
            // Codes 3 and 21 have no specific text in ErrorDialogs, so the tool's own message is
            // used here instead.
            String alertTitle = MQCUILocale.getString("TITLE.LAUNCH_FAILED");            
            String alertMessage = osInfo.getMessage("MSG_APP_REQUIRED");

            // If the tool supplies no MSG_APP_REQUIRED message, no dialog is shown at all.
            if(alertMessage != null)
            {
               MQCOpenUrlAction action = new MQCOpenUrlAction();
               action.setTitle(osInfo.getMessage("MSG_APP_INSTALL_LABEL"));
               
               try
               {
                  // A malformed install path is only logged. The dialog still appears, with the
                  // action carrying no URL.
                  action.setUrl(new URL(osInfo.getAppInstallPath()));
               }
               catch (MalformedURLException e)
               {
                  LOG.warning("Unable to load url[" + osInfo.getAppInstallPath() + "]: " + e.getMessage());
               }
               
               this.getFrame().showConfirmDialog(
                  alertTitle,
                  alertMessage,
                  action);
            }
            
            
            
         }
         else
         {
            ErrorDialogs.showError(this.getFrame(), MQCUILocale.getString("TITLE.LAUNCH_FAILED"), errorCode);
         }

      }
   }



   /**
    * Called from a worker thread, perform an open attempt.
    * 
    * @return a boolean flag indicating whether the operation was successful.
    */
   @Override
   public final boolean onExecute()
   {
      boolean result = false;

      MQCSession session = (MQCSession) this.getFrame().getUserObject();
      // The grace-period warning is skipped when there is no session or the user lookup returns
      // null. The warning does not stop the launch.
      if (session != null)
      {
         MQCUserInfo userInfo = session.getUserManager().getUser(
            session.getAccount().getUserInfo().getUsername());
         if(userInfo != null)
         {   
            // Warn the user when the account is in its grace period.

            if (userInfo.getStatus() == 2)
            {
               getFrame().showAlertDialog(
                  MQCUILocale.getString("TITLE.GRACE_PERIOD"), 
                  MQCUILocale.getString("MSG.GRACE_PERIOD"), 
                  null, 
                  true);
            }
         }
      }

      try
      {
         MQCToolInstance instance = null;
         

         instance = session.launchShortcut(this.shortcut.getAppInfo());

         // A null instance counts as failure, and the error is then read from the session in
         // onAfterExecute.
         result = (instance != null);
      }
      catch (Throwable e)
      {
         e.printStackTrace();
      }

      return result;
   }
   
}
