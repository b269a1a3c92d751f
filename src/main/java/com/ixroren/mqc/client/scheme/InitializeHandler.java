/*
 * Answers the initialize link action by filling the result's JSON data with the client's current
 * state. User name and email come from the session's account, along with the login outcome as
 * "authenticated" and the account domain as account.cloud_name. The computer name and OS names are
 * added, and a new ServiceInstaller reports the host's domain, whether it is supported and whether
 * the service is installed. handle always returns false.
 */
package com.ixroren.mqc.client.scheme;

import com.ixroren.mqc.installer.ServiceInstaller;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.util.logging.Logger;

import org.json.simple.JSONObject;

public final class InitializeHandler extends UrlSchemeHandler {

   private static Logger log = Logger.getLogger("com.ixroren.mqc.client.urlscheme.InitializeHandler");
   
   @Override
   public final boolean handle(MQCResult result, UrlScheme urlAction, boolean loginSuccessful) {
      
      JSONObject data = result.getData();
      
      MQCSession session = getSession();
      MQCUserInfo userInfo = null;
      MQCAccountInfo accountInfo = null;
      // With no session or no account, the user and account fields are skipped, but the computer
      // and host objects are still filled.
      if (session != null && session.getAccount() != null) {
         userInfo = session.getAccount().getUserInfo();
         accountInfo = session.getAccount().getInfo();
      }
      
      String username = null;
      String email = null;
      if (userInfo != null) {
         username = userInfo.getUsername();
         email = userInfo.getEmail();
      }
      
      // Missing values are left out of the JSON rather than written as null, so a reader must
      // treat the username and email keys as optional.
      if (username != null) {
         MQCJSONUtil.setStringParam(data, "username", username);
      }
      if (email != null) {
         MQCJSONUtil.setStringParam(data, "email", email);
      }
      
      MQCJSONUtil.setBooleanParam(data, "authenticated", loginSuccessful);
      
      // The account object is always attached, even when cloud_name is absent and it stays empty.
      JSONObject account = new JSONObject();
      MQCJSONUtil.setObjectParam(data, "account", account);
      
      String cloudName = null;
      if (accountInfo != null) {
         cloudName = accountInfo.getDomain();
      }

      if (cloudName != null) {
         MQCJSONUtil.setStringParam(account, "cloud_name", cloudName);
      }
      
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
      
      ServiceInstaller installer = new ServiceInstaller();
      
      JSONObject host = new JSONObject();
      MQCJSONUtil.setObjectParam(data, "host", host);
      
      String hostCloudName = installer.getAccountDomain();
      // cloud_name appears under host only when the installer knows an account domain.
      if (hostCloudName != null) {
         MQCJSONUtil.setStringParam(host, "cloud_name", installer.getAccountDomain());
      }
      // supported and installed are always written, so these two host flags are always present.
      MQCJSONUtil.setBooleanParam(host, "supported", installer.isSupported());
      MQCJSONUtil.setBooleanParam(host, "installed", installer.isServiceAvailable());

      return false;
   }

}
