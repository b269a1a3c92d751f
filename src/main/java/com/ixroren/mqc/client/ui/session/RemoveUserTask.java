package com.ixroren.mqc.client.ui.session;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCTask;

/**
 * The action to remove a user.
 */
public final class RemoveUserTask extends MQCTask
{
   private MQCUserInfo user;

   public RemoveUserTask()
   {
      this.setTitle(null);
      this.setLabel(MQCUILocale.getString("MSG.REMOVE_USER"));
   }

   public final void setUser(MQCUserInfo user)
   {
      this.user = user;
   }

   /**
    * Called from the UI thread after execution.
    */
   public final void onAfterExecute()
   {
      if (!this.getResult())
      {
         MQCSession session = (MQCSession) this.getFrame().getUserObject();
         int errorCode = session.getUserManager().error.getError();

         ErrorDialogs.showError(this.getFrame(), MQCUILocale.getString("TITLE.REMOVE_USER"), errorCode);
      }
   }

   @Override
   public final boolean onExecute()
   {
      MQCSession session = (MQCSession) this.getFrame().getUserObject();

      return session.getUserManager().removeUser(user.getUsername());
   }

}
