package com.ixroren.mqc.client.ui.session;

import com.ixroren.mqc.client.partner.PartnerInfo;
import com.ixroren.mqc.client.ui.branding.BrandingUtil;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCTask;

/**
 * The action to log out.
 */
public final class LogoutTask extends MQCTask
{

   /**
    * Create a new logout task.
    */
   public LogoutTask()
   {
      this.setTitle(null);
      this.setLabel(MQCUILocale.getString("MSG.LOGOUT_PROGRESS"));
   }

   /**
    * Called from the UI thread after execution.
    */
   public final void onAfterExecute()
   {
      boolean result = Boolean.valueOf(this.getResult());

      if (result)
      {
         // Runs only after a successful disconnect. The panels are updated first, and then the
         // default branding is restored on the frame and its panel.
         SessionPanelUpdater.updatePanels(this.getFrame());

         // Update the UI to remove the customized branding.

         BrandingUtil.decorateFrame(this.getFrame());
         BrandingUtil.applyWatermark(this.getFrame().getPanel());
      }
   }

   /**
    * Called from a worker thread, perform a logout.
    * 
    * @return a boolean flag indicating whether the operation was successful.
    */
   @Override
   public final boolean onExecute()
   {
      boolean result = false;

      MQCSession session = (MQCSession) this.getFrame().getUserObject();

      // Partner info is cleared whether or not the disconnect succeeded.
      result = session.disconnect();
      
      PartnerInfo.getInstance().initialize(null);

      return result;
   }

}
