/*
 * Logs in on a worker thread with the username and password set beforehand. Then, on the UI
 * thread, it either refreshes the session panels or shows a dialog for the session's error code.
 * onExecute tries the name as given and, for a bare name, an admin form of it. It then clears the
 * password, sets up partner info and warns trial accounts that are near or past expiry.
 */
package com.ixroren.mqc.client.ui.session;

import com.ixroren.mqc.client.partner.PartnerInfo;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCOpenUrlAction;
import com.ixroren.mqc.ui.util.MQCTask;

import java.util.Date;

/**
 * The action to log in.
 */
public final class LoginTask extends MQCTask
{
   private String username = null;
   private char[] password = null;

   /**
    * Set the username.
    * 
    * @param username the username.
    */
   public final void setUsername(String username)
   {
      this.username = username;
   }

   /**
    * Set the password.
    * 
    * @param password the password.
    */
   public final void setPassword(char[] password)
   {
      // Stores the caller's array itself, not a copy, so the zeroing in onExecute also clears the
      // caller's array.
      this.password = password;
   }

   /**
    * Create a new login task.
    */
   public LoginTask()
   {
      this.setTitle(null);
      this.setLabel(MQCUILocale.getString("MSG.LOGIN_PROGRESS"));
   }

   /**
    * Called from the UI thread after execution.
    */
   public final void onAfterExecute()
   {
      boolean result = Boolean.valueOf(this.getResult());
      MQCSession session = (MQCSession) this.getFrame().getUserObject();

      if (result)
      {
         SessionPanelUpdater.updatePanels(this.getFrame());
      }
      else
      {
         int errorCode = session.error.getError();
         ErrorDialogs.showError(this.getFrame(), MQCUILocale.getString("TITLE.LOGIN_FAILED"), errorCode);
      }
   }

   /**
    * Called from a worker thread, perform a login attempt.
    * 
    * @return a boolean flag indicating whether the operation was successful.
    */
   @Override
   public final boolean onExecute()
   {
      boolean result = false;

      try
      {
         MQCSession session = (MQCSession) this.getFrame().getUserObject();

         result = session.connect(this.username, this.password);

         // If we failed to connect, then try the default login admin.<username>

         if (!result &&
            (this.username.contains(".") == false) &&
            (this.username.contains("@") == false))
         {
            String altUsername = "admin." + this.username;
            result = session.connect(altUsername, this.password);

            if (result)
               this.username = altUsername;
         }

         // Overwrites every character with zero once no more connect calls need it, whether or not
         // login succeeded.
         for (int i = 0; i < this.password.length; i++)
            this.password[i] = 0;

         if (result)
         {
            String partnerId = session.getAccount().getInfo().getPartnerId();
            String partnerCode = session.getAccount().getInfo().getPartnerCode();

            // Falls back to the partner code when the account has no partner id.
            if (partnerId == null)
               partnerId = partnerCode;

            PartnerInfo.getInstance().initialize(partnerId);

            // Account type 1 is a trial account.
            boolean isTrial = (session.getAccount().getInfo().getType() == 1);

            if (isTrial)
            {
               long expiration = session.getAccount().getInfo().getExpiry();
               long now = new Date().getTime();

               // Two days is 172,800,000 ms, which fits in an int. Example: with 30 hours left,
               // the gap is 108,000,000 ms, so expiringSoon is true. When now equals expiration,
               // neither flag is set and no warning appears.
               boolean expiringSoon = now < expiration && (expiration - now) < 1000 * 60 * 60 * 24 * 2;
               boolean expired = now > expiration;

               if (expiringSoon || expired)
               {
                  boolean isAdmin = session.getAccount().getUserInfo().getAdmin();
                  // Admins get a confirm dialog with a subscribe link and a Continue choice; other
                  // users get only an alert.
                  if (isAdmin)
                  {
                     MQCOpenUrlAction action = new MQCOpenUrlAction();
                     action.setTitle("Subscribe now...");
                     action.setUrl(MQCUILocale.getString("URL.SUBSCRIBE"));

                     String alertTitle = expired ? MQCUILocale.getString("TITLE.TRIAL_EXPIRED") : MQCUILocale.getString("TITLE.TRIAL_EXPIRING");
                     String alertMessage = expired ? MQCUILocale.getString("MSG.TRIAL_EXPIRED") : MQCUILocale.getString("MSG.TRIAL_EXPIRING");

                     this.getFrame().showConfirmDialog(
                        alertTitle,
                        alertMessage,
                        null,
                        action,
                        "Continue",
                        true);

                     // Shows the progress dialog again with this task's title and label once the
                     // confirm dialog call returns.
                     this.getFrame().showProgressDialog(this.getTitle(), this.getLabel());
                  }
                  else
                  {
                     this.getFrame().showAlertDialog(MQCUILocale.getString("TITLE.TRIAL_EXPIRED"), MQCUILocale.getString("MSG.TRIAL.EXPIRED.USER"));
                  }
               }
            }
         }
      }
      catch (Throwable e)
      {
         // An exception thrown after a successful connect still leaves result true, so the login
         // counts as done.
         e.printStackTrace();
      }

      return result;
   }

}
