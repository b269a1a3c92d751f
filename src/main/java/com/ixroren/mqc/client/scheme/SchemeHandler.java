package com.ixroren.mqc.client.scheme;

import com.ixroren.mqc.client.ui.MQCClientFrame;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.util.logging.Logger;

import org.json.simple.JSONObject;

/**
 * Dispatches a deskapp:// request to the handler of its action
 * (initialize, install, shortcut; any other shows the window).
 * The result and the progress notifications go to the log.
 */
public final class SchemeHandler {

   private static final Logger log = Logger.getLogger("com.ixroren.mqc.client.urlscheme.SchemeHandler");
   
   private MQCClientFrame frame = null;
   
   private boolean busy = false;
   
   
   public final void setFrame(MQCClientFrame frame) {
      this.frame = frame;
   }
   
   public final MQCClientFrame getFrame() {
      return this.frame;
   }
   
   public final MQCSession getSession() {
      return this.frame.getSession();
   }
   
   /**
    * @return true if the main window is to be shown
    */
   public final boolean submitRequest(MQCResult result, UrlScheme urlAction) {
      
      log.info("Request " + urlAction);
      
      String action = urlAction.getAction();
      boolean login = getSession().isConnected();
      boolean showMainWindow = false;
      
      UrlSchemeHandler handler = null;
      if (action == null) {
         result.setError(ErrorCodes.INVALID_ACTION, "No action");
      }
      else if (action.equalsIgnoreCase("initialize")) {
         handler = new InitializeHandler();
      }
      else if (action.equalsIgnoreCase("install")) {
         handler = new InstallHandler();
      }
      else if (action.equalsIgnoreCase("shortcut")) {
         handler = new ShortcutHandler();
         if (!login) {
            result.setError(ErrorCodes.AUTHENTICATION_REQUIRED, "Sign in first");
            handler = null;
            showMainWindow = true;
         }
      }
      else {
         handler = new DefaultHandler();
      }
      
      if (handler != null) {
         synchronized (this) {
            if (this.busy) {
               result.setError(ErrorCodes.BUSY, "Another request is running");
               handler = null;
            }
            this.busy = true;
         }
      }
      
      if (handler != null) {
         try {
            handler.setDispatcher(this);
            showMainWindow = handler.handle(result, urlAction, login);
         }
         finally {
            this.busy = false;
         }
      }
      
      log.info("Result [Action='" + action + "', Error=" + result.getErrorCode() + ", Data=" + MQCJSONUtil.fromJSON(result.getData()) + "]");
      
      return showMainWindow;
   }
   
   public final void sendNotification(UrlScheme urlAction, JSONObject notification) {
      log.info("Notification [Action='" + urlAction.getAction() + "', Data=" + MQCJSONUtil.fromJSON(notification) + "]");
   }
   
}
