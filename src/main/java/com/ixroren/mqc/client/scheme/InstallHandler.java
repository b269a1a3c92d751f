/*
 * Runs the install link action with a ServiceInstaller bound to the current session and a listener
 * that reports download progress. When the service is missing, it downloads and runs the
 * installer. It then configures the service if the result still reports success and login worked.
 * Each stage is announced as a notification through the dispatcher, the first failing step sets an
 * error code on the result, and handle always returns false.
 */
package com.ixroren.mqc.client.scheme;

import com.ixroren.mqc.installer.InstallListener;
import com.ixroren.mqc.installer.ServiceInstaller;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import org.json.simple.JSONObject;

public final class InstallHandler extends UrlSchemeHandler {

   @Override
   public final boolean handle(MQCResult result, UrlScheme urlAction, boolean loginSuccessful) {
      
      ServiceInstaller installer = new ServiceInstaller();
      
      // The session must be set before configuration runs, and the listener must be set before
      // downloadInstaller so that download progress reaches ProgressListener.
      installer.setSession(this.getSession());
      installer.setListener(new ProgressListener(urlAction));
      
      if (installer.isSupported()) {
         
         // An already installed service skips download and install and goes straight to
         // configuration.
         if (!installer.isServiceAvailable()) {
            
            reportStage(urlAction, "DOWNLOAD", 0, 0);
            
            // The install step runs only after a successful download, so each failure leaves
            // exactly one of the two error codes.
            if (!installer.downloadInstaller()) {
               result.setErrorCode("ERR_DOWNLOAD_FAILED");
            }
            else {
               
               reportStage(urlAction, "INSTALL", 0, 0);
               
               if (!installer.runInstaller()) {
                  result.setErrorCode("ERR_INSTALL_FAILED");
               }
            }
         }
         
         // Configuration needs both a result still marked as successful and a successful login. An
         // unauthenticated request installs the service but leaves it unconfigured.
         if (result.isSuccess() && loginSuccessful) {
            
            reportStage(urlAction, "CONFIGURE", 0, 0);
            
            if (!installer.runConfiguration()) {
               result.setErrorCode("ERR_CONFIGURE_FAILED");
            }
         }
      
         // Computer details are added even after a failed step, as long as the platform is
         // supported.
         JSONObject data = result.getData();
         
         JSONObject computer = new JSONObject();
         MQCJSONUtil.setObjectParam(data, "computer", computer);
         
         String computerName = MQCSystemUtil.getComputerName();
         MQCJSONUtil.setStringParam(computer, "name", computerName);
         
         JSONObject os = new JSONObject();
         MQCJSONUtil.setObjectParam(computer, "os", os);
         
         String osName = MQCSystemUtil.getOSName();
         MQCJSONUtil.setStringParam(os, "name", osName);
         
         String osFullName = MQCSystemUtil.getOSFullName();
         MQCJSONUtil.setStringParam(os, "full", osFullName);
      }
      else {
         result.setErrorCode("ERR_NOT_SUPPORTED");
      }
      
      return false;
   }

   /**
    * Sends {"stage":..., "progress":{"current":..,"total":..}} for this link. Stage starts pass
    * 0/0, and only download progress carries real numbers.
    */
   private void reportStage(UrlScheme urlAction, String stage, int current, int total) {
   
      JSONObject notif = new JSONObject();
      MQCJSONUtil.setStringParam(notif, "stage", stage);
      
      JSONObject progress = new JSONObject();
      MQCJSONUtil.setObjectParam(notif, "progress", progress);
      
      MQCJSONUtil.setIntegerParam(progress, "current", current);
      MQCJSONUtil.setIntegerParam(progress, "total", total);
         
      getDispatcher().sendNotification(urlAction, notif);
   }
         
   final class ProgressListener implements InstallListener {

      private UrlScheme urlAction = null;

      /**
       * Progress is throttled to about one notification per 5 percent step.
       */
      private int stepPercent = 5;
      private int lastPercent = 0;
      
      public ProgressListener(UrlScheme urlAction) {
         this.urlAction = urlAction;
      }
      
      @Override
      public final void onStepStarted(int step) {
      }
         
      @Override
      public final void onDownloadProgress(int total, int current) {
      
         // With lastPercent 0, the threshold is 5, so 6 of 100 reports and lastPercent becomes 5.
         // A jump to 50 still moves lastPercent by only one step, so the following calls keep
         // reporting until it catches up.
         int nextPercent = lastPercent + stepPercent;
      
         int percent = current * 100 / total;
         if (percent > nextPercent) {
            lastPercent = nextPercent;
            
            reportStage(urlAction, "DOWNLOAD", current, total);
         }
      }
         
      @Override
      public final void onStepFailed(int step) {
      }
   }
         
}
