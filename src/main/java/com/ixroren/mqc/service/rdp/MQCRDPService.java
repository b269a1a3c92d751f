/*
 * Answers typed requests for a remote desktop service. onRequest reads the TYPE attribute and
 * builds a JSON query for each type it recognizes. It sends that query to the RDP library held by
 * MQCRDPServiceInfo and copies chosen result fields into the response. Each branch adjusts a local
 * status that is written to STATUS at the end. SetupUser and SetupApp both call updateToken to
 * turn client-sent encrypted data into a query token. SetupApp also collects the user's dashboard
 * shortcuts and stamps the last connection time; the lifecycle hooks and onData do nothing.
 */
package com.ixroren.mqc.service.rdp;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCService;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.model.cloud.MQCCloudShortcut;
import com.ixroren.mqc.model.cloud.MQCCloudShortcutInfo;
import com.ixroren.mqc.rdp.MQCRDPLibrary;
import com.ixroren.mqc.util.Base64Util;
import com.ixroren.mqc.util.MQCCallback;
import com.ixroren.mqc.util.MQCEncryptionUtil;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.MQCStringUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.json.simple.JSONObject;

public class MQCRDPService extends MQCService {


   private final static Logger log = Logger.getLogger(MQCRDPService.class.getName());

   /**
    * Milliseconds since the epoch, set each time SetupApp sends its setup_connection query,
    * whether or not that query succeeds; it stays 0 until then.
    */
   private long m_lLastConnectionTime = 0;

   public long getLastConnectionTime() {
      return m_lLastConnectionTime;
   }

   private void updateLastConnectionTime() {
      m_lLastConnectionTime = System.currentTimeMillis();
   }

   /**
    * Casts getInfo() to MQCRDPServiceInfo, so this service only works when its info is of that
    * type; the library returned comes from a static field there and is shared by every service
    * instance.
    */
   private MQCRDPLibrary getLibrary() {
      return ((MQCRDPServiceInfo) getInfo()).getRDPLibrary();
   }

   @Override
   protected void onStart() {
   }

   @Override
   protected void onReset() {
   }

   @Override
   protected void onStop() {
   }

   @Override
   public void onData(MQCGenericInfo pData) {

   }

   @Override
   public void onRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse) {
      // Stays at this value when TYPE is missing or matches no branch, or when a branch's
      // preconditions or query fail, so the caller always receives some STATUS.
      int iStatus = STATUS_UNKNOWN_ERROR;
      String strType = pRequest.getAttributeString("TYPE");
      log.finer("onRequest(TYPE=" + strType + ")...");
      if (strType != null) {
         if ("OpenDownloadsFolder".equalsIgnoreCase(strType)) {
            // The username comes from the connection's remote info rather than from the request,
            // so a client can only ask for its own downloads folder.
            String strUsername = getConnection().getRemoteInfo().getUsername();
            JSONObject jsonQuery = new JSONObject();
            MQCJSONUtil.setStringParam(jsonQuery, "name", "open_downloads");
            MQCJSONUtil.setStringParam(jsonQuery, "username", strUsername);
            MQCResult pResult = getLibrary().executeQuery(MQCJSONUtil.fromJSON(jsonQuery));
            if ((pResult != null) && (pResult.isSuccess())) {
               iStatus = STATUS_OK;
            }
            if (iStatus == STATUS_OK) {
               log.info("OpenDownloadsFolder OK.");
            }
            else {
               log.warning("OpenDownloadsFolder [Status=" + iStatus + "] Failed.");
            }
         }

         else if ("GetTSInfo".equalsIgnoreCase(strType)) {
            // Status is set to OK before the query is sent, so this type reports OK and some port
            // even when the library query fails.
            iStatus = STATUS_OK;
            // Standard RDP port, kept when the query fails, returns no ts_info, or ts_info has no
            // port; for example, ts_info {"port": 3390} yields TSPORT 3390.
            int iPort = 3389;

            JSONObject jsonQuery = new JSONObject();
            MQCJSONUtil.setStringParam(jsonQuery, "name", "info");
            MQCResult pResult = getLibrary().executeQuery(MQCJSONUtil.fromJSON(jsonQuery));
            if ((pResult != null) && (pResult.isSuccess())) {
               JSONObject jsonTSInfo = MQCJSONUtil.getObjectParam(pResult.getData(), "ts_info");
               if (jsonTSInfo != null) {
                  iPort = MQCJSONUtil.getIntegerParam(jsonTSInfo, "port", iPort);
               }
            }

            pResponse.setAttributeInt("TSPORT", iPort);

            if (iStatus == STATUS_OK) {
               log.info("GetTSInfo OK [X].");
            }
            else {
               log.warning("GetTSInfo [Status=" + iStatus + "] Failed.");
            }
         }

         else if ("GetAppList".equalsIgnoreCase(strType)) {
            String strSearchCriteria = MQCStringUtil.getString(pRequest.getAttributeString("APP-SEARCH"));
            if (strSearchCriteria != null) {
               // Lowercased so the library receives a case-normalized filter; when the attribute
               // yields null, search_criteria is passed as null.
               strSearchCriteria = strSearchCriteria.toLowerCase();
            }

            int iAppCount = 0;
            JSONObject jsonQuery = new JSONObject();
            {
               MQCJSONUtil.setStringParam(jsonQuery, "name", "app_list");
               MQCJSONUtil.setStringParam(jsonQuery, "search_criteria", strSearchCriteria);
            }
            MQCResult pResult = getLibrary().executeQuery(MQCJSONUtil.fromJSON(jsonQuery));
            if ((pResult != null) && (pResult.isSuccess())) {
               List<JSONObject> jsonAppList = MQCJSONUtil.getListParam(pResult.getData(), "app_list");
               if (jsonAppList != null) {
                  ArrayList<MQCGenericInfo> pAppInfoList = new ArrayList<>();
                  for (JSONObject jsonAppInfo : jsonAppList) {
                     MQCGenericInfo pAppInfo = new MQCGenericInfo();

                     String strPath = MQCJSONUtil.getStringParam(jsonAppInfo, "path");
                     pAppInfo.setAttributeString("PATH", strPath);

                     String strName = MQCJSONUtil.getStringParam(jsonAppInfo, "name");
                     pAppInfo.setAttributeString("NAME", strName);
                     // ICON-NAME is the lowercase display name, for example "Notepad" becomes
                     // "notepad", which gives a stable key for later icon lookups.
                     pAppInfo.setAttributeString("ICON-NAME", strName.toLowerCase());

                     // Shortcuts (.lnk) rank above plain executables
                     int iPriority = 1;
                     // The test is a case-insensitive substring match, not a suffix check:
                     // "C:\X\App.LNK" gives 2 and "C:\X\app.exe" gives 1.
                     if ((strPath != null) && (strPath.toLowerCase().contains(".lnk"))) {
                        iPriority = 2;
                     }
                     pAppInfo.setAttributeInt("APP-PRIORITY", iPriority);

                     pAppInfoList.add(pAppInfo);
                  }

                  pResponse.setAttributeInfoList("APP-LIST", pAppInfoList);
                  iAppCount = pAppInfoList.size();
                  // OK only when the result carries an app_list; an empty list still counts as OK
                  // with APP-LIST empty and a count of 0.
                  iStatus = STATUS_OK;
               }
            }
            if (iStatus == STATUS_OK) {
               log.fine("GetAppList [Count=" + iAppCount + "] OK.");
            }
            else {
               log.info("GetAppList Failed (Status=" + iStatus + ").");
            }
         }

         else if ("GetAppIconList".equalsIgnoreCase(strType)) {
            List<MQCGenericInfo> pIconList = pRequest.getAttributeInfoList("ICON-LIST");
            int iCount = 0;
            if (pIconList != null) {
               // Maps each requested name in lowercase to the spelling the client sent, so result
               // names match case-insensitively and the response echoes the client's form; library
               // "notepad" against request "Notepad" answers NAME "Notepad".
               HashMap<String, String> pIconNameMap = new HashMap<>();
               JSONObject jsonQuery = new JSONObject();
               {
                  MQCJSONUtil.setStringParam(jsonQuery, "name", "app_list");
                  MQCJSONUtil.setBooleanParam(jsonQuery, "include_icons", true);
                  List<JSONObject> jsonItemList = new ArrayList<>();
                  {
                     for (MQCGenericInfo pIconInfo : pIconList) {
                        String strName = pIconInfo.getAttributeString("ICON-NAME");
                        // If two requested names differ only in case, the later one's spelling
                        // wins in the map, though both are still sent in item_list.
                        pIconNameMap.put(strName.toLowerCase(), strName);

                        JSONObject jsonItem = new JSONObject();
                        MQCJSONUtil.setStringParam(jsonItem, "name", strName);
                        jsonItemList.add(jsonItem);
                     }
                  }
                  MQCJSONUtil.setListParam(jsonQuery, "item_list", jsonItemList);
               }
               MQCResult pResult = getLibrary().executeQuery(MQCJSONUtil.fromJSON(jsonQuery));
               if ((pResult != null) && (pResult.isSuccess())) {
                  ArrayList<MQCGenericInfo> pIconInfoList = new ArrayList<>();
                  List<JSONObject> jsonAppList = MQCJSONUtil.getListParam(pResult.getData(), "app_list");
                  if (jsonAppList != null) {
                     for (JSONObject jsonAppInfo : jsonAppList) {
                        MQCGenericInfo pIconInfo = new MQCGenericInfo();
                        String strName = MQCJSONUtil.getStringParam(jsonAppInfo, "name");
                        // Apps the client did not ask for are dropped here, even if the library
                        // returns them.
                        String strIconName = pIconNameMap.get(strName.toLowerCase());
                        if (strIconName != null) {
                           pIconInfo.setAttributeString("NAME", strIconName);
                           boolean bHasIconData = false;
                           List<JSONObject> jsonIconList = MQCJSONUtil.getListParam(jsonAppInfo, "icon_list");
                           if (jsonIconList != null) {
                              for (JSONObject jsonIcon : jsonIconList) {
                                 int iType = MQCJSONUtil.getIntegerParam(jsonIcon, "type", 0);
                                 // Only icon entries with a positive type are kept; each is stored
                                 // under "DATA-" plus the type, so type 32 becomes attribute
                                 // "DATA-32".
                                 if (iType > 0) {
                                    String strIconData = MQCJSONUtil.getStringParam(jsonIcon, "data");
                                    if (strIconData != null) {
                                       byte[] pIconData = Base64Util.decode(strIconData);
                                       // Entries whose data does not decode are skipped rather
                                       // than failing the whole request.
                                       if (pIconData != null) {
                                          MQCData pData = new MQCData();
                                          pData.appendData(pIconData, 0, pIconData.length);
                                          pIconInfo.setAttributeData("DATA-" + iType, pData);
                                          bHasIconData = true;
                                       }
                                    }
                                 }
                              }
                           }
                           // An app whose icons all lack usable data is left out of the response
                           // entirely.
                           if (bHasIconData) {
                              pIconInfoList.add(pIconInfo);
                           }
                        }
                     }
                  }
                  iCount = pIconInfoList.size();
                  pResponse.setAttributeInfoList("ICON-LIST", pIconInfoList);
               }
               // Status is OK whenever ICON-LIST was supplied; if the query fails, no ICON-LIST
               // attribute is set on the response.
               iStatus = STATUS_OK;
            }
            if (iStatus == STATUS_OK) {
               log.info("GetAppIconList [Count=" + iCount + "] OK.");
            }
            else {
               log.warning("GetAppIconList Failed (Status=" + iStatus + ").");
            }
         }

         else if ("SetupUser".equalsIgnoreCase(strType)) {
            String strUsername = pRequest.getAttributeString("USERNAME");
            boolean bEnable = pRequest.getAttributeBool("ENABLE");
            boolean bCreate = pRequest.getAttributeBool("CREATE");
            // USE_PROFILE is read with true as the fallback value, while ENABLE and CREATE are
            // read without one.
            boolean bUseProfile = pRequest.getAttributeBool("USE_PROFILE", true);
            MQCData pCredentials = pRequest.getAttributeData("EX");

            MQCResult pResult = null;
            // Without USERNAME no query is sent and the status remains the unknown-error default.
            if (strUsername != null) {
               JSONObject jsonQuery = new JSONObject();
               {
                  MQCJSONUtil.setStringParam(jsonQuery, "name", "setup_user");
                  MQCJSONUtil.setStringParam(jsonQuery, "username", strUsername);
                  MQCJSONUtil.setBooleanParam(jsonQuery, "enable", bEnable);
                  MQCJSONUtil.setBooleanParam(jsonQuery, "create", bCreate);
                  MQCJSONUtil.setBooleanParam(jsonQuery, "use_profile", bUseProfile);

                  // Adds a token field only when EX is present and decrypts to non-empty bytes;
                  // otherwise the query goes out without one.
                  updateToken(jsonQuery, strUsername, pCredentials);
               }
               pResult = getLibrary().executeQuery(MQCJSONUtil.fromJSON(jsonQuery));
               if ((pResult != null) && (pResult.isSuccess())) {
                  iStatus = STATUS_OK;
               }
            }

            if (iStatus == STATUS_OK) {
               log.info("EnableUser [User=" + strUsername + ", Enable=" + bEnable + ", Create=" + bCreate + ", UseProfile=" + bUseProfile + "] OK.");
            }
            else {
               log.warning("EnableUser [User=" + strUsername + ", Enable=" + bEnable + ", Create=" + bCreate + ", UseProfile=" + bUseProfile + "] Failed (" + ((pResult != null) ? "" : "") + ")");
            }
         }

         else if ("SetupApp".equalsIgnoreCase(strType)) {
            String strUsername = pRequest.getAttributeString("APP-USERNAME");

            // Two user names are in play: APP-USERNAME becomes the query's username and selects
            // dashboard shortcuts, while the remote username fills the session's user block.
            String strMQCUsername = getRemoteUsername();
            Boolean bEnable = pRequest.getAttributeBool("APP-ENABLE");
            MQCData pCredentials = pRequest.getAttributeData("EX");
            // PATH takes precedence; APP_PATH is consulted only when PATH is absent.
            String path = pRequest.getAttributeString("PATH");
            if (path == null) {
               path = pRequest.getAttributeString("APP_PATH");
            }

            String strDeviceName = pRequest.getAttributeString("DEVICE_NAME");
            String strDeviceOS = pRequest.getAttributeString("DEVICE_OS");
            boolean bUpdateOnly = pRequest.getAttributeBool("UPDATE_ONLY");
            boolean bUseProfile = pRequest.getAttributeBool("USE_PROFILE", true);
            String display_mode = pRequest.getAttributeString("DISPLAY_MODE");

            // The query is built only for a named user with APP-ENABLE true; otherwise nothing is
            // sent and the status stays at the default.
            if ((strUsername != null) && (bEnable)) {
               JSONObject jsonQuery = new JSONObject();
               {
                  MQCJSONUtil.setStringParam(jsonQuery, "name", "setup_connection");
                  MQCJSONUtil.setStringParam(jsonQuery, "username", strUsername);

                  updateToken(jsonQuery, strUsername, pCredentials);

                  MQCJSONUtil.setBooleanParam(jsonQuery, "update_only", bUpdateOnly);

                  JSONObject jsonSession = new JSONObject();
                  MQCJSONUtil.setObjectParam(jsonQuery, "session", jsonSession);
                  {
                     String strMode = "RemoteDesktop";
                     // DISPLAY_MODE overrides the default mode string verbatim, with no validation
                     // of its value.
                     if (display_mode != null) {
                        strMode = display_mode;
                     }
                     MQCJSONUtil.setStringParam(jsonSession, "mode", strMode);
                     String strUUID = getRemoteCUID();
                     MQCJSONUtil.setStringParam(jsonSession, "mqc_uuid", strUUID);

                     String strPartnerId = getSession().getAccount().getInfo().getPartnerId();
                     String strPartnerCode = getSession().getAccount().getInfo().getPartnerCode();
                     // Partner id falls back to partner code; if both are null, partner_code is
                     // omitted from the session.
                     if (strPartnerId == null) {
                        strPartnerId = strPartnerCode;
                     }
                     if (strPartnerId != null) {
                        MQCJSONUtil.setStringParam(jsonSession, "partner_code", strPartnerId);
                     }

                     JSONObject jsonStartup = new JSONObject();
                     MQCJSONUtil.setObjectParam(jsonSession, "startup", jsonStartup);
                     {
                        MQCJSONUtil.setStringParam(jsonStartup, "app_path", path);
                     }

                     JSONObject jsonDevice = new JSONObject();
                     MQCJSONUtil.setObjectParam(jsonSession, "device", jsonDevice);
                     {
                        if (strDeviceName != null) {
                           MQCJSONUtil.setStringParam(jsonDevice, "name", strDeviceName);
                        }
                        if (strDeviceOS != null) {
                           MQCJSONUtil.setStringParam(jsonDevice, "os", strDeviceOS);
                        }
                     }

                     JSONObject jsonUser = new JSONObject();
                     MQCJSONUtil.setObjectParam(jsonSession, "user", jsonUser);
                     {
                        if (strMQCUsername != null) {
                           // The lowercased remote name is written first, then replaced by the
                           // user manager's stored username, with name and email added, when that
                           // user is found.
                           MQCJSONUtil.setStringParam(jsonUser, "username", strMQCUsername.toLowerCase());
                           MQCUserInfo pUserInfo = getSession().getUserManager().getUser(strMQCUsername);
                           if (pUserInfo != null) {
                              MQCJSONUtil.setStringParam(jsonUser, "username", pUserInfo.getUsername());
                              MQCJSONUtil.setStringParam(jsonUser, "name", pUserInfo.getName());
                              MQCJSONUtil.setStringParam(jsonUser, "email", pUserInfo.getEmail());
                           }
                        }
                     }

                     ArrayList<JSONObject> pShortcutJSONList = new ArrayList<>();
                     {
                        // Only shortcuts with a non-empty path are forwarded, each as a name and
                        // path pair.
                        List<MQCCloudShortcutInfo> pList = getUserDashboard(strUsername);
                        for (MQCCloudShortcutInfo pShortcutInfo : pList) {
                           String strPath = pShortcutInfo.getAttribute("path");
                           if ((strPath != null) && (strPath.length() > 0)) {
                              JSONObject jsonShortcut = new JSONObject();
                              MQCJSONUtil.setStringParam(jsonShortcut, "name", pShortcutInfo.getTitle());
                              MQCJSONUtil.setStringParam(jsonShortcut, "path", strPath);
                              pShortcutJSONList.add(jsonShortcut);
                           }
                        }
                     }
                     MQCJSONUtil.setListParam(jsonSession, "shortcuts", pShortcutJSONList);
                  }

                  MQCJSONUtil.setBooleanParam(jsonQuery, "use_profile", bUseProfile);
               }

               MQCResult pResult = getLibrary().executeQuery(MQCJSONUtil.fromJSON(jsonQuery));
               if ((pResult != null) && (pResult.isSuccess())) {
                  // TOKEN, TSPORT and EXTENDED-MODE are set only when the result holds an rdp
                  // object; TSPORT defaults to 3389 when rdp has no port.
                  JSONObject jsonRDP = MQCJSONUtil.getObjectParam(pResult.getData(), "rdp");
                  if (jsonRDP != null) {
                     String token = MQCJSONUtil.getStringParam(jsonRDP, "sso_token");
                     pResponse.setAttributeString("TOKEN", token);

                     int iPort = MQCJSONUtil.getIntegerParam(jsonRDP, "port", 3389);
                     pResponse.setAttributeInt("TSPORT", iPort);

                     pResponse.setAttributeBool("EXTENDED-MODE", true);
                  }
               }
               // Status becomes OK once the query is sent, even if the library reports failure;
               // the caller then gets OK without a TOKEN.
               iStatus = STATUS_OK;
               updateLastConnectionTime();
            }

            if (iStatus == STATUS_OK) {
               log.info("EnableApp [User=" + strUsername + ", path=" + path + ", UseProfile=" + bUseProfile + "] OK.");
            }
            else {
               log.warning("EnableApp [User=" + strUsername + ", path=" + path + ", Status=" + iStatus + ", UseProfile=" + bUseProfile + "] Failed.");
            }
         }

         else if ("SetAppVisible".equalsIgnoreCase(strType)) {
            Boolean bVisible = pRequest.getAttributeBool("APP-VISIBLE");
            String strUsername = pRequest.getAttributeString("APP-USERNAME");
            String strPath = pRequest.getAttributeString("PATH");
            if ((strUsername != null) && (strPath != null)) {
               JSONObject jsonQuery = new JSONObject();
               {
                  MQCJSONUtil.setStringParam(jsonQuery, "name", "info");
               }
               MQCResult pResult = getLibrary().executeQuery(MQCJSONUtil.fromJSON(jsonQuery));
               if ((pResult != null) && (pResult.isSuccess())) {
                  JSONObject jsonTSInfo = MQCJSONUtil.getObjectParam(pResult.getData(), "ts_info");
                  if (jsonTSInfo != null) {
                     String strAppManager = MQCJSONUtil.getStringParam(jsonTSInfo, "app_manager");
                     pResponse.setAttributeString("APP-MANAGER", strAppManager);
                     // Sets a distinct failure code after a successful info query, so a failed
                     // launch reports STATUS_FAILED_APP_VISIBLE instead of the generic error; the
                     // client still receives APP-MANAGER.
                     iStatus = MQCRDPServiceConsumer.STATUS_FAILED_APP_VISIBLE;
                  }
               }
               // launch_app is sent whatever the info query returned, and only its success turns
               // the status into OK.
               jsonQuery = new JSONObject();
               {
                  MQCJSONUtil.setStringParam(jsonQuery, "name", "launch_app");
                  MQCJSONUtil.setStringParam(jsonQuery, "username", strUsername);
                  MQCJSONUtil.setStringParam(jsonQuery, "path", strPath);
                  MQCJSONUtil.setBooleanParam(jsonQuery, "visible", bVisible);
               }
               pResult = getLibrary().executeQuery(MQCJSONUtil.fromJSON(jsonQuery));
               if ((pResult != null) && (pResult.isSuccess())) {
                  iStatus = STATUS_OK;
               }
            }
            if (iStatus == STATUS_OK) {
               log.info("SetAppVisible [User=" + strUsername + ", path=" + strPath + "] OK.");
            }
            else {
               log.warning("SetAppVisible [User=" + strUsername + ", path=" + strPath + ", Status=" + iStatus + "] Failed.");
            }
         }
      }
      // STATUS is written for every request, including one with no TYPE.
      pResponse.setAttributeInt("STATUS", iStatus);
   }

   // Shortcuts of this host using the "rdpx" protocol that the user may connect to
   private List<MQCCloudShortcutInfo> getUserDashboard(String strUsername) {
      // The list is created up front and returned even after an exception, so callers always get a
      // non-null list, possibly partial if the failure came mid-loop.
      ArrayList<MQCCloudShortcutInfo> pAppList = new ArrayList<MQCCloudShortcutInfo>();

      // Only shortcuts whose host id equals this session's CUID are kept, compared
      // case-insensitively.
      String strHostId = getSession().getCUID();
      try {
         List<MQCCloudShortcutInfo> pList = getSession().getAppManager().getShortcutList();
         for (MQCCloudShortcutInfo pShortcutInfo : pList) {
            String strAppToolId = pShortcutInfo.getProtocol();
            if ((strAppToolId != null) && (strAppToolId.equalsIgnoreCase("rdpx"))) {
               String strAppHostId = pShortcutInfo.getHostId();
               if ((strAppHostId != null) && (strAppHostId.equalsIgnoreCase(strHostId))) {
                  // The shortcut is looked up by id in the cloud model's map; a missing entry or a
                  // user without the "connect" role excludes it.
                  MQCCloudShortcut pShortcut = getSession().getCloudModel().getCloud().getShortcutMap().getItem(pShortcutInfo.getId());
                  if ((pShortcut != null) && (pShortcut.getUsersRoles().hasRole(strUsername, "connect"))) {
                     pAppList.add(pShortcutInfo);
                  }
               }
            }
         }
      }
      catch (Throwable t) {
         // Any Throwable, including null references in the session chain, is logged and swallowed
         // here.
         log.warning("getUserDashboard Failed: " + t.getMessage());
      }
      return pAppList;
   }

   // Decrypts the client-supplied data with the remote CUID and re-encrypts it for the user as the query token
   private void updateToken(JSONObject jsonQuery, String strUsername, MQCData pCredentials) {
      if (pCredentials != null) {
         // Copies only the valid region from the data offset for the data size, because the
         // backing buffer can hold bytes outside that range.
         byte[] encrypted = new byte[pCredentials.getDataSize()];
         System.arraycopy(pCredentials.getBuffer(), pCredentials.getDataOffset(), encrypted, 0, pCredentials.getDataSize());

         String strExk = getRemoteCUID();
         byte[] decrypted = MQCEncryptionUtil.decryptData(encrypted, strExk);
         // A null or empty decryption result leaves the query without a token, and no error is
         // reported to the caller.
         if ((decrypted != null) && (decrypted.length > 0)) {
            // The bytes are turned into text with the platform default charset before being
            // re-encrypted.
            String strData = new String(decrypted, 0, decrypted.length);
            strData = MQCEncryptionUtil.encryptString(strData, strUsername);

            MQCJSONUtil.setStringParam(jsonQuery, "token", strData);
         }
      }
   }

   /**
    * Callback that stores a JSON request through its setter and getter; its onResult ignores the
    * result it receives.
    */
   class _LibraryCallback implements MQCCallback {

      private JSONObject m_pRequest = null;

      public void setRequest(JSONObject pRequest) {
         m_pRequest = pRequest;
      }

      public JSONObject getRequest() {
         return m_pRequest;
      }

      @Override
      public void onResult(MQCResult pResult) {
      }
   }
}
