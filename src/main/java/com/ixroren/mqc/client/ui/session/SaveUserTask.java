package com.ixroren.mqc.client.ui.session;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCTask;
import com.ixroren.mqc.util.MQCArrayUtil;

/**
 * The action to create a user or to update one.
 */
public final class SaveUserTask extends MQCTask
{
   private MQCUserInfo user;
   private char[] password;
   private boolean editing = false;
   private String username;

   public SaveUserTask()
   {
      this.setTitle(null);
   }

   public final void setUser(MQCUserInfo user)
   {
      this.user = user;
   }

   public final void setPassword(char[] password)
   {
      this.password = password;
   }

   public final void setEditing(boolean editing)
   {
      this.editing = editing;
      this.setLabel(MQCUILocale.getString(editing ? "MSG.EDIT_USER" : "MSG.CREATE_USER"));
   }

   /**
    * Set the new user name (edit only).
    */
   public final void setUsername(String username)
   {
      this.username = username;
   }

   @Override
   public final boolean onExecute()
   {
      boolean result = false;

      MQCSession session = (MQCSession) this.getFrame().getUserObject();

      try
      {
         if (editing)
            result = session.getUserManager().updateUser(user, password, username);
         else
            result = session.getUserManager().createUser(user, password);
      }
      catch (Throwable e)
      {
         e.printStackTrace();
      }

      MQCArrayUtil.clearArray(password);

      if (!result)
      {
         this.setTitle(MQCUILocale.getString(editing ? "TITLE.EDIT_USER" : "TITLE.CREATE_USER"));
         this.setErrorLabel(ErrorDialogs.getErrorMessage(session.getUserManager().error.getError()));
      }

      return result;
   }

}
