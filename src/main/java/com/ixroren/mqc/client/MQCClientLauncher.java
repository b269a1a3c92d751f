package com.ixroren.mqc.client;

import com.install4j.api.launcher.StartupNotification;
import com.ixroren.mqc.client.scheme.SchemeHandler;
import com.ixroren.mqc.client.scheme.UrlScheme;
import com.ixroren.mqc.client.ui.MQCClientFrame;
import com.ixroren.mqc.client.ui.session.SessionPanelUpdater;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.MQCStringUtil;

import java.util.logging.Logger;

public class MQCClientLauncher implements StartupNotification.Listener, MQCPublicApi {
   
   public static final Logger log = Logger.getLogger("com.ixroren.mqc.client.MQCLauncher");
   
   private MQCClientInstaller installer = null;
   
   /**
    * Static and assigned in launch; handleStartup and dispatchUrl read it without a null check, so
    * neither may run before launch has created the frame.
    */
   private static MQCClientFrame frame = null;
   
   private SchemeHandler dispatcher = null;
   
   public static void main(String[] args) {
      new MQCClientLauncher(new MQCClientInstaller()).launch(args);
   }
   
   public MQCClientLauncher(MQCClientInstaller installer) {
      this.installer = installer;
   }
   
   public MQCClientInstaller getInstaller() {
      return installer;
   }
   
   public void launch(String[] args) {

      String argsString = "";
      // Arguments are joined with single spaces, so {"a","b"} becomes "a b", the same form as the
      // parameter string that startupPerformed receives.
      if (args.length > 0) {
         for (int i = 0; i < args.length; i++) {
            if (argsString.length() > 0) {
               argsString += " ";
            }
            argsString += args[i];
         }
      }
      log.info("Launch[" + argsString + "]");
      
      frame = new MQCClientFrame();
      
      // Only an exact single argument counts: {"first_launch"} locks the console, while
      // {"first_launch","x"} leaves it unlocked.
      boolean isFirstLaunch = (args.length == 1 && MQCStringUtil.compareStrings("first_launch", args[0]));
      if (isFirstLaunch) {
         frame.setConsoleLocked(true);
      }
      else {
         frame.setConsoleLocked(false);
      }

      if (!frame.isVisible()) {
         /* show and hide frame so that it is realized */
         frame.setVisible(true);
         frame.setVisible(false);
      }
      
      handleStartup(argsString);


      // Registered after the first handleStartup, so a later notification always finds the frame
      // and the dispatcher state already set up.
      StartupNotification.registerStartupListener(this);

      getInstaller().startAutoUpdate();
   }
   
   
   
   @Override
   public void startupPerformed(String parameters) {
      
      log.info("Startup[" + parameters + "]");
      
      handleStartup(parameters);
   }
   
   private void handleStartup(String params) {

      MQCClientFrame f = MQCClientLauncher.frame;
      
      boolean showMainWindow = true;
      
      // A link that parse cannot read comes back null and is ignored, so showMainWindow stays true
      // and the window is still shown.
      if (UrlScheme.containsScheme(params)) {
         
         UrlScheme urlAction = UrlScheme.parse(params);
         
         if (urlAction != null) {
            showMainWindow = dispatchUrl(urlAction);
         }
      }
      else if (MQCStringUtil.compareStrings("first_launch", params)) {
         f.setConsoleLocked(true);
         SessionPanelUpdater.updatePanels(f);
      }
      
      if (!f.isVisible() && showMainWindow) {
         /* display frame */
         f.setVisible(true);
      }
      
      // Hides a window that is already visible when the link handler asks for no display.
      if (f.isVisible() && !showMainWindow) {
         f.setVisible(false);
      }
      
      if (showMainWindow) {
         /* bring window to front */
         f.toFront();
      }
      
      log.info("Initialize [Display:"+showMainWindow+"] OK");
   }
   
   
   private boolean dispatchUrl(UrlScheme urlAction) {

      // The handler is created once and reused for every later link, wired to the static frame.
      if (dispatcher == null) {
         dispatcher = new SchemeHandler();
         dispatcher.setFrame(frame);
      }
      
      MQCResult result = new MQCResult();
      return dispatcher.submitRequest(result, urlAction);
   }
   
}
