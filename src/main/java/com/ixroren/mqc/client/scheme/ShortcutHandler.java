/*
 * Handles a URL scheme request to open a dashboard shortcut. It takes the shortcut_id parameter,
 * looks the shortcut up in the session's dashboard, and refreshes the dashboard once if the first
 * lookup misses. A found shortcut is opened by running an OpenShortcutTask on the calling thread,
 * using the dispatcher's frame. Failures are written into the MQCResult as error codes, and handle
 * returns false on every path.
 */
package com.ixroren.mqc.client.scheme;

import com.ixroren.mqc.client.ui.session.OpenShortcutTask;
import com.ixroren.mqc.lib.api.MQCDashboard;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.util.MQCResult;

import java.util.logging.Logger;

public final class ShortcutHandler extends UrlSchemeHandler {

   private static Logger log = Logger.getLogger("com.ixroren.mqc.client.urlscheme.ShortcutHandler");
   
   @Override
   public final boolean handle(MQCResult result, UrlScheme urlAction, boolean loginSuccessful) {
      
      // May be null when the URL carries no shortcut_id; that case is reported together with a
      // missing dashboard below.
      String shortcutId = urlAction.getParam("shortcut_id");
      
      MQCDashboard dashboard = getSession().getDashboard();
      
      if (shortcutId == null || dashboard == null) {
         result.setError("ERR_SHORTCUT_INVALID", "Shortcut [Id="+shortcutId+"] or Dashboard not available");
      }
      else {
         MQCShortcut shortcut = dashboard.getShortcut(shortcutId);
         // Only one refresh and retry is made; a second miss ends in ERR_SHORTCUT_INVALID.
         if (shortcut == null) {
            log.info("Shortcut [Id:"+shortcutId+"] Not found => refreshing");
            dashboard.refresh();
            shortcut = dashboard.getShortcut(shortcutId);
         }
         
         if (shortcut != null) {
            
            OpenShortcutTask task = new OpenShortcutTask();
            task.setShortcut(shortcut);
            task.setFrame(getDispatcher().getFrame());
            
            // onBeforeExecute runs before onExecute, both synchronously here, so this call blocks
            // until the launch attempt finishes.
            task.onBeforeExecute();
            boolean success = task.onExecute();
            if (!success) {
               
               int ec = task.getErrorCode();
               
               if (ec == 3) {
                  // host unavailable
                  result.setError("ERR_SHORTCUT_HOST_UNAVAILABLE", "");
               }
               else {
                  // Every error code other than 3 maps to this generic launch failure, with an
                  // empty message.
                  result.setError("ERR_SHORTCUT_LAUNCH_FAILED", "");
               }
            }
         }
         else {
            result.setError("ERR_SHORTCUT_INVALID", "Cannot find shortcut [Id="+shortcutId+"]");
         }
      }
      
      return false;
   }

}
