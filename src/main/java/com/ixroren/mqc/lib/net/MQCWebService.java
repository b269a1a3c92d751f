/*
 * Client-side facade for a remote relay web service that signs in users, reads account and user
 * details, manages apps and users, and opens relay connections. Most query methods first ask the
 * shared MQCBastionWebService whether it is connected: if so they use the newer account, user and
 * connection models built on it, otherwise they build a named request and send it through
 * sendRequest. sendRequest attaches the stored credentials, ids and client info to every legacy
 * request and maps failing status codes into the public error object. Sign-in state, the admin id,
 * the cached account info and a host-version map persist between calls and feed later requests, so
 * a connect method should succeed before the other calls.
 */
package com.ixroren.mqc.lib.net;

import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.api.model.account.MQCAccountModel;
import com.ixroren.mqc.api.model.user.MQCUserModel;
import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.core.net.MQCHttpRequest;
import com.ixroren.mqc.core.net.MQCWebConnectionInfo;
import com.ixroren.mqc.impl.MQCBastionWebService;
import com.ixroren.mqc.impl.model.account.MQCAccountDefaultModel;
import com.ixroren.mqc.impl.model.user.MQCUserDefaultModel;
import com.ixroren.mqc.impl.net.v3.MQCV3ConnectionUtil;
import com.ixroren.mqc.lib.api.MQCError;
import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCDisplayInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.lib.info.MQCPermissionInfo;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.util.IPAddressUtil;
import com.ixroren.mqc.util.VersionInfo;
import com.ixroren.mqc.util.VersionUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;
import com.ixroren.mqc.ws.consumer.MQCWebServiceToken;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.json.simple.JSONObject;

public class MQCWebService
{
    /**
     * Status codes carried in legacy responses; updateError turns each listed code into an
     * MQCError value, and sendRequest treats only STATUS_OK as success.
     */
    public static final int STATUS_OK				= 0;
    public static final int STATUS_AUTH_FAILED      = 1;
    public static final int STATUS_UNKNOWN_ERROR    = 2;
    public static final int STATUS_SERVER_ERROR	    = 3;
    public static final int STATUS_NOT_AUTHORIZED   = 101;
    public static final int STATUS_USR_NOT_FOUND	= 102;
    public static final int STATUS_MAX_USERS        = 103;
    public static final int STATUS_EXPIRED          = 104;
    public static final int STATUS_MISSING_INFO     = 105;
    public static final int STATUS_DUPLICATE_USER   = 106;
    public static final int STATUS_DUPLICATE_EMAIL  = 107;
    public static final int STATUS_DUPLICATE_ACCOUNT= 110;
    public static final int STATUS_APP_NOT_FOUND    = 111;
    public static final int STATUS_MAX_APPS         = 112;
    public static final int STATUS_INVALID_PASSWORD = 113;
    public static final int STATUS_HOST_NOT_FOUND   = 130;
    public static final int STATUS_RELAY_SERVER_NOT_AVAILABLE = 131;

    private static final Logger log = Logger.getLogger("com.ixroren.mqc.MQCWebService");

    /**
     * Default service root, used only when no root path was set and the MQCWS_URL system property
     * is absent; it ends with a slash because sendRequest appends the URI directly.
     */
    private static final String WEBSERVICE_ROOT_NEW = "https://relay-ws.service.example/";
    private static final String WEBSERVICE_URI_NEW = "MQCWebService/ClientRequestDispatcher";

    /**
     * Set from the HTTP layer after a legacy request or proxy probe gets a response, then copied
     * onto each connection info returned to callers.
     */
    private boolean			    m_bUsingProxy = false;
    private String				m_strUsername = null;
    private String              m_strEmail = null;
    /**
     * Plain password kept after a successful sign-in; sendRequest sends it as UPWD and
     * createHostToken reuses it to sign a host in.
     */
    private String				m_strPassword = null;
    /**
     * Token key and secret are stored only by connectByUser; connectByToken and disconnect leave
     * them as they are.
     */
    private String				m_strToken = null;
    private String				m_strSecret = null;

    private String				m_strCUID = null;
    private MQCDeviceInfo			m_pDeviceInfo = null;
    /**
     * Set from the connection id returned by the legacy OpenAdminConnection call and sent as
     * ADMINID on every request and as ADMIN_ID on connection requests.
     */
    private int					m_iAdminId = 0;
    /**
     * Filled from the USERID attribute of a legacy AccountGetInfo reply and sent back as USERID on
     * every later request.
     */
    private int					m_iUserId = 0;
    private String				m_strClientVersion = null;

    private VersionInfo			m_pVersionInfo = new VersionInfo();

    private boolean				m_bServer = false;
    private String 				m_strRootPath = null;

    /**
     * Cached copy of the last account info read by getAccountInfo; checkMaxApp takes its app limit
     * from here.
     */
    private MQCAccountInfo			m_pAccountInfo = new MQCAccountInfo();

    /**
     * One bastion service instance shared by the account model, user model and connection utility,
     * so a sign-in through it makes all three use the same session.
     */
    private MQCBastionWebService    m_pModelWebService = new MQCBastionWebService();
    private MQCAccountDefaultModel  m_pAccountModel = new MQCAccountDefaultModel();
    private MQCUserDefaultModel     m_pUserModel = new MQCUserDefaultModel();
    private MQCV3ConnectionUtil     m_pConnectionUtil = new MQCV3ConnectionUtil();

    /**
     * Holds the last failure code; sendRequest and the connect methods set it on failure but
     * nothing here clears it on success, so it can still show an earlier failure.
     */
    public final MQCError error = new MQCError();

    public MQCWebService()
    {
        // Builds the device description of the local machine and wires the shared service before
        // any other call can run.
        this.initialize(new MQCDevice());
    }

    /**
     * Order matters: m_pDeviceInfo must be assigned before setCUID, because setCUID writes the
     * checked UUID back into it, and the device info must reach the bastion service before the
     * models start using that service.
     */
    public void initialize(MQCDevice pDevice)
    {
        m_pDeviceInfo = pDevice.getDeviceInfo();
        setCUID(m_pDeviceInfo.getUUID());

        getModelWebService().setDeviceInfo(m_pDeviceInfo);
        m_pAccountModel.setWebservice(getModelWebService());
        m_pUserModel.setWebservice(getModelWebService());
        m_pConnectionUtil.setWebservice(getModelWebService());
    }

    public MQCDeviceInfo getDeviceInfo()
    {
        return m_pDeviceInfo;
    }

    public void setRootPath(String strPath)
    {
        m_strRootPath = strPath;
    }
    public String getRootPath()
    {
        return m_strRootPath;
    }

    public void setServerMode(boolean bServer)
    {
        m_bServer = bServer;
    }
    public boolean getServerMode()
    {
        return m_bServer;
    }

    public void setClientVersion(String strVersion)
    {
        m_strClientVersion = strVersion;
    }
    public String getClientVersion()
    {
        return m_strClientVersion;
    }

    /**
     * Stores the version and hands the string as VersionInfo reports it to the connection utility,
     * so the new connection path uses the same version text.
     */
    public void setVersion(String strVersion)
    {
        m_pVersionInfo.setVersion(strVersion);
        m_pConnectionUtil.setVersion(this.getVersion().getVersion());
    }
    public VersionInfo getVersion()
    {
        return m_pVersionInfo;
    }

    /**
     * Private accessors so every method reaches the shared models through one place.
     */
    private MQCBastionWebService getModelWebService()
    {
        return m_pModelWebService;
    }
    private MQCAccountModel getAccountModel()
    {
        return m_pAccountModel;
    }
    private MQCUserModel getUserModel()
    {
        return m_pUserModel;
    }
    private MQCV3ConnectionUtil getConnectionUtil()
    {
        return m_pConnectionUtil;
    }

    /**
     * Passes the id through MQCDeviceInfo.checkUUID and writes the result back into the device
     * info, keeping getCUID and the device info in step; it needs initialize to have run first.
     */
    public void setCUID(String strCUID)
    {
        m_strCUID = MQCDeviceInfo.checkUUID(strCUID);
        m_pDeviceInfo.setUUID(this.getCUID());
    }
    public String getCUID()
    {
        return m_strCUID;
    }

    public String getUsername()
    {
        return m_strUsername;
    }
    public String getEmail()
    {
        return m_strEmail;
    }

    public String getToken()
    {
        return m_strToken;
    }
    public String getSecret()
    {
        return m_strSecret;
    }

    /**
     * Lets callers turn off the network probe that connectByToken runs after a successful token
     * sign-in.
     */
    private boolean m_bCheckForProxy = true;
    public void setCheckForProxy(boolean bCheck) { m_bCheckForProxy = bCheck; }
    public boolean getCheckForProxy() { return m_bCheckForProxy; }

    public boolean getUseProxy()
    {
        return m_bUsingProxy;
    }

    /**
     * Sends one legacy request and returns true only when a reply arrived and its status is
     * STATUS_OK. The action type becomes the last URL segment, the body is the request serialized
     * into MQCData, and on a non-OK status the reply's MSG_LAB text goes to updateError for
     * message-based mapping.
     */
    public boolean sendRequest(MQCWebServiceRequest pRequest, MQCWebServiceResponse pResponse)
    {
        boolean bSuccess = false;
        log.finer("SendRequest [Type=" + pRequest.getActionType() + "]...");

        // Credentials and ids are attached to every request, so a request sent before any sign-in
        // carries whatever these fields hold at that time.
        pRequest.setAttributeString("VERSION", "V2.0");
        pRequest.setAttributeString("CUID", getCUID());
        pRequest.setAttributeString("UNAME", getUsername());
        pRequest.setAttributePassword("UPWD", m_strPassword);
        pRequest.setAttributeInt("USERID", m_iUserId);
        pRequest.setAttributeInt("ADMINID", m_iAdminId);

        // A caller-supplied CINFO, as openAdminConnection provides, wins over this default block.
        if(pRequest.getAttributeInfo("CINFO") == null)
        {
            MQCGenericInfo pClientInfo = new MQCGenericInfo();
            pClientInfo.setAttributeString("CUID", this.getCUID());
            pClientInfo.setAttributeString("PCNAME", m_pDeviceInfo.getName());
            pClientInfo.setAttributeString("OS", m_pDeviceInfo.getSystemName());

            // pVersion is the same object as m_pVersionInfo, so raising a major version below 2 to
            // "2.1.283" changes the stored version too, and getVersion shows that afterwards.
            VersionInfo pVersion = m_pVersionInfo;
            if(pVersion.getMajor() < 2)
            {
                pVersion.setVersion("2.1.283");
            }

            pClientInfo.setAttributeString("CVS", pVersion.getVersion());
            pClientInfo.setAttributeString("NAME", "MQC" + (this.getServerMode()?"Server":"Client"));
            pClientInfo.setAttributeString("Desc", "" + m_pDeviceInfo.getName());
            pRequest.setAttributeInfo("CINFO", pClientInfo);
        }

        MQCHttpRequest pWebRequest = new MQCHttpRequest();
        String strRootPath = getRootPath();
        // Root comes from setRootPath, then the MQCWS_URL system property, then the default; it is
        // joined without a separator, so a custom root needs its trailing slash.
        if(strRootPath == null)
        {
            strRootPath = System.getProperty("MQCWS_URL", WEBSERVICE_ROOT_NEW);
        }

        String strUrl = strRootPath + WEBSERVICE_URI_NEW + "/" + pRequest.getActionType();
        MQCData pData = new MQCData();
        pRequest.writeToData(pData);

        MQCData pDataResponse = pWebRequest.sendRequest(strUrl, pData);
        // A null reply counts as no connection; the proxy flag is refreshed only when a reply was
        // received.
        if(pDataResponse != null)
        {
            m_bUsingProxy = pWebRequest.getUseProxy();

            pResponse.readFromData(pDataResponse);
            if(pResponse.getStatusCode() == STATUS_OK)
            {
                bSuccess = true;
            }
            else
            {
                log.info("Request Failed [Type=" + pRequest.getActionType() + ", Status=" + pResponse.getStatusCode() + "]");
                updateError(pResponse.getStatusCode(), pResponse.getAttributeString("MSG_LAB"));
            }
        }
        else
        {
            this.error.setError(MQCError.MQCErrorNoConnection);
        }

        if(bSuccess)
        {
            log.fine("SendRequest [Type=" + pRequest.getActionType() + "] OK");
        }
        else
        {
            log.fine("SendRequest [Type=" + pRequest.getActionType() + "] Failed (Error=" + this.error.getError() + ")");
        }

        return bSuccess;
    }

    /**
     * Sends a small payload to a fixed external HTTPS address only to learn whether the HTTP layer
     * went through a proxy; any Throwable is logged and ignored, so a failed probe leaves
     * m_bUsingProxy as it was.
     */
    private void checkProxy()
    {
        if(getCheckForProxy())
        {
            try
            {
                MQCHttpRequest pRequest = new MQCHttpRequest();

                MQCData pData = new MQCData();
                byte[] pString = "HELLO-DATA".getBytes();
                pData.appendData(pString, 0, pString.length);

                pRequest.sendRequest("https://www.probe-site.example", pData);
                m_bUsingProxy = pRequest.getUseProxy();

                log.info("CheckProxy OK: " + (pRequest.getUseProxy() ? "Use Proxy" : "No Proxy") );
            }
            catch(Throwable t)
            {
                log.info("CheckProxy Failed: " + t.getMessage());
            }
        }
    }

    /**
     * Delegates straight to the shared bastion service and changes none of the state held here.
     */
    public boolean checkCurrentToken(String strKey, String strSecret)
    {
        return getModelWebService().checkCurrentToken(strKey, strSecret);
    }

    /**
     * Signs in with a token pair through the shared service, then probes for a proxy and reads
     * account info. On any failure it sets authentication failed only when the token sign-in
     * itself failed, and clears username, password and email when the account read fails. The
     * token pair is not stored here.
     */
    public boolean connectByToken(String strKey, String strSecret)
    {
        boolean bSuccess = false;

        int iStatus = getModelWebService().connectByToken(strKey, strSecret);
        bSuccess =  (iStatus == MQCStatus.STATUS_OK);
        if(!bSuccess)
        {
            this.error.setError(MQCError.MQCErrorAuthenticationFailed);
            MQCStatus.setLastStatus(MQCStatus.ERROR_AUTHENTICATION_FAILED);
            // Logs the bastion status, which is separate from the error code set just above.
            log.info("connect Failed: (Error=" + iStatus + ")");
        }
        else
        {
            checkProxy();

            // Retrieve basic info
            MQCAccountInfo pAccountInfo = new MQCAccountInfo();
            MQCUserInfo pUserInfo = new MQCUserInfo();

            bSuccess = getAccountInfo(pAccountInfo, pUserInfo);
            if(!bSuccess)
            {
                // iStatus is the OK token status here, so this log line does not show why the
                // account read failed; the cause is in error when getAccountInfo set it.
                log.info("connect Failed: (Error=" + iStatus + ")");
                m_strUsername = null;
                m_strPassword = null;
                m_strEmail = null;
            }
            else
            {
                m_strUsername = pUserInfo.getUsername();
                m_strEmail = pUserInfo.getEmail();
            }
        }

        return bSuccess;
    }

    /**
     * Signs a host in on a separate bastion service whose device is named "Host" and carries the
     * given host id as UUID, using the stored username and password. A prior successful sign-in
     * must have stored those; returns null if the sign-in fails or either token part is missing.
     */
    public MQCWebServiceToken createHostToken(String strHostId)
    {
        MQCWebServiceToken pToken = null;

        MQCBastionWebService pWS = new MQCBastionWebService();
        MQCDeviceInfo pDeviceInfo = new MQCDeviceInfo();
        pDeviceInfo.setName("Host");
        pDeviceInfo.setUUID(strHostId);
        pWS.setDeviceInfo(pDeviceInfo);

        int iStatus = pWS.connectByUser(m_strUsername, m_strPassword, true);
        if(iStatus == MQCStatus.STATUS_OK)
        {
            String strTokenKey = pWS.getTokenKey();
            String strTokenSecret = pWS.getTokenSecret();
            if(strTokenKey != null && strTokenSecret != null)
            {
                pToken = new MQCWebServiceToken();
                pToken.setKey(strTokenKey);
                pToken.setSecret(strTokenSecret);
            }
        }

        return pToken;
    }
    /**
     * Signs in with username and password through the shared service, keeps the returned token
     * pair, then reads account info to confirm the user. The password is stored only after both
     * steps succeed; a failed account read clears username, password and email but keeps the token
     * pair already stored.
     */
    public boolean connectByUser(String strUsername, String strPassword)
    {
        boolean bSuccess = false;

        int iStatus = getModelWebService().connectByUser(strUsername, strPassword, true);
        bSuccess =  (iStatus == MQCStatus.STATUS_OK);
        if(!bSuccess)
        {
            this.error.setError(MQCError.MQCErrorAuthenticationFailed);
            MQCStatus.setLastStatus(MQCStatus.ERROR_AUTHENTICATION_FAILED);
            log.info("connect Failed: (Error=" + iStatus + ")");
        }
        else
        {
            // Token key and secret are captured before the account read, so they stay set even if
            // that read then fails.
            m_strToken = getModelWebService().getTokenKey();
            m_strSecret = getModelWebService().getTokenSecret();

            // Retrieve basic info
            MQCAccountInfo pAccountInfo = new MQCAccountInfo();
            MQCUserInfo pUserInfo = new MQCUserInfo();

            bSuccess = getAccountInfo(pAccountInfo, pUserInfo);
            if(!bSuccess)
            {
                log.info("connect Failed: (Error=" + iStatus + ")");
                m_strUsername = null;
                m_strPassword = null;
                m_strEmail = null;
            }
            else
            {
                m_strUsername = pUserInfo.getUsername();
                m_strPassword = strPassword;
                m_strEmail = pUserInfo.getEmail();
            }
        }

        return bSuccess;
    }
    /**
     * In server mode this delegates to connectByUser. Otherwise it stores the given credentials,
     * skipping nulls so an earlier value stays, and proves them by reading account info, which on
     * the legacy path sends them as UNAME and UPWD in the AccountGetInfo request.
     */
    public boolean connect(String strUsername, String strPassword)
    {
        boolean bSuccess = false;

        if(this.getServerMode())
        {
            bSuccess = this.connectByUser(strUsername, strPassword);
        }
        else
        {
            if(strUsername != null)
            {
                m_strUsername = strUsername;
            }

            if(strPassword != null)
            {
                m_strPassword = strPassword;
            }

            MQCAccountInfo pAccountInfo = new MQCAccountInfo();
            MQCUserInfo pUserInfo = new MQCUserInfo();
            if(getAccountInfo(pAccountInfo, pUserInfo))
            {
                m_strUsername = pUserInfo.getUsername();
                m_strEmail = pUserInfo.getEmail();

                // This branch runs only when server mode is off, so bSuccess becomes true whenever
                // account info was read, and the server-mode check below does not run here.
                bSuccess = !this.getServerMode() || pUserInfo.getAdmin();
                if(this.getServerMode())
                {
                    this.error.setError(MQCError.MQCErrorNotAuthorized);
                }
            }
            else
            {
                m_strUsername = null;
                m_strPassword = null;
                m_strEmail = null;
            }
        }

        return bSuccess;
    }
    /**
     * Clears only the credentials; token pair, user id, admin id and cached account info are kept.
     */
    public boolean disconnect()
    {
        m_strUsername = null;
        m_strPassword = null;
        m_strEmail = null;
        return true;
    }

    /**
     * Checks credentials on a throwaway bastion service whose device reuses this client's CUID, so
     * no stored state changes; true only when the status returned is 0.
     */
    public boolean checkCurrentUser(String strUsername, String strPassword)
    {
        MQCBastionWebService pWebService = new MQCBastionWebService();
        MQCDeviceInfo pDeviceInfo = new MQCDevice().getDeviceInfo();
        pDeviceInfo.setUUID(getCUID());
        pWebService.setDeviceInfo(pDeviceInfo);

        return pWebService.connectByUser(strUsername, strPassword, false) == 0;
    }

    /**
     * Fills the given account and user objects from the new model when the shared service is
     * connected, otherwise from a legacy AccountGetInfo request. Success means account info was
     * read; user info is copied as an extra, and both paths update the cached m_pAccountInfo.
     */
    public boolean getAccountInfo(MQCAccountInfo pAccountInfo, MQCUserInfo pUserInfo)
    {
        boolean bSuccess = false;
        if(this.getModelWebService().isConnected())
        {
            if(this.getAccountModel().refresh())
            {
                // Update Account Info
                com.ixroren.mqc.api.model.account.MQCAccountInfo pInfo = this.getAccountModel().getInfo();
                // bSuccess depends only on the account part; a null pUserInfo simply skips the
                // user copy.
                if(pInfo != null)
                {
                    pAccountInfo.setName(pInfo.getName());
                    pAccountInfo.setAppCount(pInfo.getAppCount());
                    pAccountInfo.setDomain(pInfo.getDomain());
                    pAccountInfo.setExpiry(pInfo.getExpiry());
                    pAccountInfo.setHostCount(pInfo.getHostCount());
                    pAccountInfo.setType(pInfo.getType());
                    pAccountInfo.setUserCount(pInfo.getUserCount());
                    pAccountInfo.setPartnerId(pInfo.getPartnerId());

                    pAccountInfo.copyTo(m_pAccountInfo);
                    bSuccess = true;
                }

                com.ixroren.mqc.api.model.user.MQCUserInfo pInfo2 = this.getAccountModel().getUserInfo();
                if(pUserInfo != null)
                {
                    pUserInfo.setEmail(pInfo2.getEmail());
                    pUserInfo.setName(pInfo2.getName());
                    pUserInfo.setUsername(pInfo2.getUsername());
                    pUserInfo.setAdmin(pInfo2.getAdmin());
                    pUserInfo.setType(pInfo2.getType());
                    pUserInfo.setStatus(pInfo2.getStatus());
                    pUserInfo.setId(pInfo2.getId());
                }
            }
            else
            {
                // Authentication failure is only recorded when the status layer reports it; other
                // refresh failures return false with error unchanged.
                if(MQCStatus.getLastStatusCode() == MQCStatus.ERROR_AUTHENTICATION_FAILED)
                {
                    this.error.setError(MQCError.MQCErrorAuthenticationFailed);
                }
            }
        }
        else
        {
            MQCWebServiceRequest pRequest = new MQCWebServiceRequest();
            MQCWebServiceResponse pResponse = new MQCWebServiceResponse();
            pRequest.setActionType("AccountGetInfo");

            if(sendRequest(pRequest, pResponse))
            {
                MQCGenericInfo pAccountDetail = pResponse.getAttributeInfo("ACCOUNT-INFO");
                if(pAccountDetail != null)
                {
                    // Defaults used when an attribute is missing: TYPE falls back to 2 and
                    // HOST_COUNT to 1.
                    pAccountInfo.setType(pAccountDetail.getAttributeInt("TYPE", 2));
                    pAccountInfo.setName(pAccountDetail.getAttributeString("NAME"));
                    pAccountInfo.setDomain(pAccountDetail.getAttributeString("DOMAIN"));
                    pAccountInfo.setEnforceDomain(pAccountDetail.getAttributeBool("ENFORCE_DOMAIN"));
                    pAccountInfo.setExpiry(pAccountDetail.getAttributeLong("EXPIRY"));
                    pAccountInfo.setUserCount(pAccountDetail.getAttributeInt("USER_COUNT"));
                    pAccountInfo.setAppCount(pAccountDetail.getAttributeInt("APP_COUNT"));
                    pAccountInfo.setHostCount(pAccountDetail.getAttributeInt("HOST_COUNT", 1));
                    pAccountInfo.setExpired(pAccountDetail.getAttributeBool("EXPIRED"));
                    pAccountInfo.setPartnerId(pAccountDetail.getAttributeString("PARTNER-ID"));

                    pAccountInfo.copyTo(m_pAccountInfo);

                    MQCGenericInfo pUserDetail = pResponse.getAttributeInfo("USER-INFO");
                    if(pUserDetail != null)
                    {
                        convertToUserInfo(pUserDetail, pUserInfo);
                    }

                    // The legacy reply carries the caller's user id, which sendRequest then sends
                    // as USERID on every later request.
                    m_iUserId = pResponse.getAttributeInt("USERID");
                    bSuccess = true;
                }
            }
        }

        return bSuccess;
    }

    /**
     * Returns connections waiting to be accepted, or null when the request fails or the reply has
     * no list; an empty reply list gives an empty list rather than null.
     */
    public List<MQCWebConnectionInfo> getPendingConnectionList()
    {
        List<MQCWebConnectionInfo> pList = null;

        if(this.getModelWebService().isConnected())
        {
            pList = this.getConnectionUtil().getPendingConnectionList();
            if(pList != null)
            {
                for(MQCWebConnectionInfo pInfo : pList)
                {
                    // The model path does not know about the proxy, so the flag learned by this
                    // class is copied onto each entry.
                    pInfo.setUseProxy(getUseProxy());
                }
            }
        }
        else
        {
            MQCWebServiceRequest pRequest = new MQCWebServiceRequest();
            MQCWebServiceResponse pResponse = new MQCWebServiceResponse();
            pRequest.setActionType("AcceptConnection");
            pRequest.setAttributeInt("ADMIN_ID", m_iAdminId);

            if(sendRequest(pRequest, pResponse))
            {
                List<MQCGenericInfo> pInfoList = pResponse.getAttributeInfoList("CXN_INFO_LIST");
                if(pInfoList != null)
                {
                    pList = new ArrayList<MQCWebConnectionInfo>();
                    for(MQCGenericInfo pInfo : pInfoList)
                    {
                        MQCWebConnectionInfo pConnectionInfo = convertConnectionInfo(pInfo, false);
                        // Pending connections from the legacy service are marked double SSL with
                        // this side not acting as SSL client.
                        pConnectionInfo.setDoubleSSL(true);
                        pConnectionInfo.setSSLClient(false);
                        pList.add(pConnectionInfo);
                    }
                }
            }
        }

        return pList;
    }
    public MQCWebConnectionInfo openAdminConnection()
    {
        return this.openAdminConnection(null);
    }

    /**
     * Opens the admin channel; on the model path it passes true when not in server mode. On the
     * legacy path the optional JSON may name a network adapter under "network.adapter", which is
     * sent in the client info, and the returned connection id becomes m_iAdminId for later
     * connection requests.
     */
    public MQCWebConnectionInfo openAdminConnection(JSONObject jsonInfo)
    {
        MQCWebConnectionInfo pConnectionInfo = null;

        if(this.getModelWebService().isConnected())
        {
            // New WS
            pConnectionInfo = this.getConnectionUtil().openAdmin(!getServerMode());
            pConnectionInfo.setUseProxy(getUseProxy());
        }
        else
        {
            // Legacy WS
            MQCWebServiceRequest pRequest = new MQCWebServiceRequest();
            MQCWebServiceResponse pResponse = new MQCWebServiceResponse();
            pRequest.setActionType("OpenAdminConnection");

            MQCGenericInfo pClientInfo = getClientInfo();
            if(jsonInfo != null)
            {
                String strAdapter = MQCJSONUtil.getStringParam(jsonInfo, "network.adapter");
                if(strAdapter != null)
                {
                    pClientInfo.setAttributeString("NETWORK_ADAPTER", strAdapter);
                }
            }

            pRequest.setAttributeInfo("CINFO", pClientInfo);

            if(sendRequest(pRequest, pResponse))
            {
                MQCGenericInfo pInfo = pResponse.getAttributeInfo("CXN_INFO");
                if(pInfo != null)
                {
                    pConnectionInfo = this.convertConnectionInfo(pInfo, false);
                    // Unlike data and pending connections, the legacy admin channel is marked
                    // single SSL.
                    pConnectionInfo.setDoubleSSL(false);
                    m_iAdminId = pConnectionInfo.getId();
                }
            }
        }

        return pConnectionInfo;
    }
    /**
     * Opens a data connection to the given target CUID. On the legacy path the version comes from
     * m_pHostVersionMap, so it is null unless getHostList has already seen that host.
     */
    public MQCWebConnectionInfo openDataConnection(String strTargetCUID)
    {
        MQCWebConnectionInfo pConnectionInfo = null;

        if(this.getModelWebService().isConnected())
        {
            pConnectionInfo = this.getConnectionUtil().openDataConnection(strTargetCUID);
            if(pConnectionInfo != null)
            {
                pConnectionInfo.setUseProxy(getUseProxy());
            }
        }
        else
        {
            MQCWebServiceRequest pRequest = new MQCWebServiceRequest();
            MQCWebServiceResponse pResponse = new MQCWebServiceResponse();
            pRequest.setActionType("OpenWebConnection");
            pRequest.setAttributeString("TARGET_CUID", strTargetCUID);
            pRequest.setAttributeInt("ADMIN_ID", m_iAdminId);

            if(sendRequest(pRequest, pResponse))
            {
                MQCGenericInfo pCxnInfo = pResponse.getAttributeInfo("CXN_INFO");
                if(pCxnInfo != null)
                {
                    pConnectionInfo = this.convertConnectionInfo(pCxnInfo, false);
                    pConnectionInfo.setDoubleSSL(true);

                    String strVersion = m_pHostVersionMap.get(strTargetCUID);
                    pConnectionInfo.setVersion(strVersion);
                }
            }
        }

        return pConnectionInfo;
    }

    /**
     * Client description sent with OpenAdminConnection, with its own keys: HOST, OS including the
     * client version, TYPE 4 in server mode and 3 otherwise, and VERSION.
     */
    private MQCGenericInfo getClientInfo()
    {
        MQCGenericInfo pClientInfo = new MQCGenericInfo();
        pClientInfo.setAttributeString("CUID", getCUID());
        pClientInfo.setAttributeString("HOST", m_pDeviceInfo.getName());
        pClientInfo.setAttributeString("NAME", "MQC" + (this.getServerMode()?"Server":"Client"));
        pClientInfo.setAttributeString("OS", m_pDeviceInfo.getSystemName() + " - V" + this.getClientVersion());
        pClientInfo.setAttributeInt("TYPE", this.getServerMode()?4:3);

        VersionInfo pVersion = m_pVersionInfo;
        // The same in-place version raise as in sendRequest: the shared VersionInfo is overwritten
        // when its major is below 2.
        if(pVersion.getMajor() < 2)
        {
            pVersion.setVersion("2.1.283");
        }

        pClientInfo.setAttributeString("VERSION", pVersion.getVersion());

        pClientInfo.setAttributeString("DESC", "" + m_pDeviceInfo.getName());
        return pClientInfo;
    }

    public List<MQCHostInfo> getHostList()
    {
        return getHostList(false);
    }

    /**
     * Lists hosts from the legacy service, keeping hosts whose major version is below 3 when
     * bLegacy is true and the rest when false; for example version "2.5.1" has major 2, so it
     * appears only in the legacy list. Returns null on the model path, on a failed request or when
     * the reply has no list.
     */
    public List<MQCHostInfo> getHostList(boolean bLegacy)
    {
        ArrayList<MQCHostInfo> pHostList = null;

        if(this.getModelWebService().isConnected())
        {
            log.warning("getHostList() Not implemented with new WS");
        }
        else
        {
            MQCWebServiceRequest pRequest = new MQCWebServiceRequest();
            MQCWebServiceResponse pResponse = new MQCWebServiceResponse();
            pRequest.setActionType("HostGetList");

            if(sendRequest(pRequest, pResponse))
            {
                List<MQCGenericInfo> pList = pResponse.getAttributeInfoList("HOST-LIST");
                if(pList != null)
                {
                    pHostList = new ArrayList<MQCHostInfo>();
                    for(MQCGenericInfo pInfo : pList)
                    {
                        String strCUID = pInfo.getAttributeString("CUID");
                        String strHostName = pInfo.getAttributeString("NAME");
                        String strHostVersion = pInfo.getAttributeString("VERSION");
                        String strOSName = pInfo.getAttributeString("OS_NAME");
                        String strOSType = pInfo.getAttributeString("OS_TYPE");
                        String strOSVersion = pInfo.getAttributeString("OS_VERSION");

                        boolean bIsLegacyApp = VersionUtil.getVersionMajor(strHostVersion) < 3;
                        if((bIsLegacyApp && bLegacy) ||
                            (!bIsLegacyApp && !bLegacy))
                        {
                            MQCHostInfo pHostInfo = new MQCHostInfo();
                            pHostInfo.setCUID(strCUID);
                            pHostInfo.setHostname(strHostName);
                            pHostInfo.setHostVersion(strHostVersion);
                            pHostInfo.setOSName(strOSName);
                            pHostInfo.setOSType(strOSType);
                            pHostInfo.setOSVersion(strOSVersion);
                            pHostList.add(pHostInfo);
                        }

                        // Every host's version is recorded, including hosts filtered out above, so
                        // openDataConnection can look up any host listed by either call.
                        m_pHostVersionMap.put(strCUID, strHostVersion);
                    }
                }
            }
        }

        return pHostList;
    }

    /**
     * Maps host CUID to host version string, filled by getHostList and read by the legacy path of
     * openDataConnection.
     */
    private HashMap<String,String> m_pHostVersionMap = new HashMap<String,String>();

    /**
     * Builds one "RDP" app entry per legacy host, labelled with the host name; returns null rather
     * than an empty list when there are no legacy hosts.
     */
    public List<MQCAppInfo> getLegacyAppList()
    {
        ArrayList<MQCAppInfo> pAppList = null;

        if(this.getModelWebService().isConnected())
        {
            log.warning("getLegacyAppList() Not implemented with new WS");
        }
        else
        {
            List<MQCHostInfo> pHostList = getHostList(true);
            if(pHostList != null && pHostList.size() > 0)
            {
                pAppList = new ArrayList<MQCAppInfo>();
                for(MQCHostInfo pHostInfo : pHostList)
                {
                    MQCAppInfo pAppInfo = new MQCAppInfo();
                    pAppInfo.setToolId("RDP");
                    pAppInfo.setHostId(pHostInfo.getCUID());
                    pAppInfo.getDisplayInfo().setLabel(pHostInfo.getHostname());
                    pAppInfo.getDisplayInfo().setTitle("Remote Desktop");

                    pAppList.add(pAppInfo);
                }
            }
        }

        return pAppList;
    }
    /**
     * Reads a user's app list from the legacy service, converts each entry and then applies the
     * account's app limit; returns null on the model path, on a failed request or when the reply
     * has no list.
     */
    public List<MQCAppInfo> getAppList(String strUsername)
    {
        ArrayList<MQCAppInfo> pAppList = null;
        if(this.getModelWebService().isConnected())
        {
            // Not implemented with the new WS
            log.warning("getAppList() Not implemented with new WS");
        }
        else
        {
            MQCWebServiceRequest pRequest = new MQCWebServiceRequest();
            MQCWebServiceResponse pResponse = new MQCWebServiceResponse();
            pRequest.setActionType("AppGetList");
            pRequest.setAttributeString("APP-USER", strUsername);

            boolean bSuccess = sendRequest(pRequest, pResponse);
            if(bSuccess)
            {
                List<MQCGenericInfo> pList = pResponse.getAttributeInfoList("APP-LIST");
                if(pList != null)
                {
                    pAppList = new ArrayList<MQCAppInfo>();
                    for(int i = 0; i < pList.size(); i++)
                    {
                        MQCAppInfo pInfo = convertToAppInfo(pList.get(i));
                        pAppList.add(pInfo);

                        log.fine("AppList[" + i + "] => [ToolId=" + pInfo.getToolId() + ", Title=" + pInfo.getDisplayInfo().getTitle() + ", UserCount:" + pInfo.getUserList().size() + "]");
                    }

                    // Make sure we enforce the max of apps
                    checkMaxApp(pAppList);
                }
            }

            if(!bSuccess)
            {
                log.info("Request [Type=" + pRequest.getActionType() + "] Failed (Error=" + this.error.getError() + ")");
            }
        }

        return pAppList;
    }

    /**
     * Over the limit, it runs one pass per extra app; each pass picks the enabled app whose id
     * sorts highest ignoring case and sets its status to 1. Example: with a limit of 3 and 5 apps,
     * iRemoveCount is 2, so two passes run. The count comes from the cached account info, so
     * getAccountInfo should have run first.
     */
    private void checkMaxApp(List<MQCAppInfo> pAppList)
    {
        // Get Max apps
        int iMaxAppCount = m_pAccountInfo.getAppCount();
        if(pAppList != null && pAppList.size() > iMaxAppCount)
        {
            log.info("MaxApp Reached [Count=" + pAppList.size() + ", Max=" + iMaxAppCount + "]: Disable extra apps");
            int iRemoveCount = pAppList.size() - iMaxAppCount;
            for(int i = 0; i < iRemoveCount; i++)
            {
                MQCAppInfo pNewestAppInfo = null;
                for(MQCAppInfo pAppInfo : pAppList)
                {
                    if(pAppInfo.isEnabled())
                    {
                        if(pNewestAppInfo == null)
                        {
                            pNewestAppInfo = pAppInfo;
                        }
                        else
                        {
                            if(pAppInfo.getId().compareToIgnoreCase(pNewestAppInfo.getId()) > 0)
                            {
                                pNewestAppInfo = pAppInfo;
                            }
                        }
                    }
                }

                if(pNewestAppInfo != null)
                {
                    pNewestAppInfo.setStatus(1);
                }
            }
        }
    }

    /**
     * Maps a legacy status code to an MQCError value for the public error object. Codes not listed
     * here, such as STATUS_RELAY_SERVER_NOT_AVAILABLE, leave the value 0.
     */
    private void updateError(int iStatusCode, String strMsg)
    {
        int iError = 0;

        if(iStatusCode == STATUS_OK)
        {
            iError = 1;
        }
        else if(iStatusCode == STATUS_SERVER_ERROR)
        {
            // For server errors the message text decides the value: "Account Expired" gives 7, as
            // does STATUS_EXPIRED below, "Trial Already Expired" gives 18, and anything else -1.
            iError = -1;
            if(strMsg != null)
            {
                if(strMsg.contains("Account Expired"))
                {
                    iError = 7;
                }
                else if(strMsg.contains("Trial Already Expired"))
                {
                    iError = 18;
                }
            }
        }
        else if(iStatusCode == STATUS_AUTH_FAILED)
        {
            iError = MQCError.MQCErrorAuthenticationFailed;
        }
        else if(iStatusCode == STATUS_NOT_AUTHORIZED)
        {
            iError = MQCError.MQCErrorNotAuthorized;
        }
        else if(iStatusCode == STATUS_UNKNOWN_ERROR)
        {
            iError = MQCError.MQCErrorUnknown;
        }
        else if(iStatusCode == STATUS_USR_NOT_FOUND)
        {
            iError = MQCError.MQCErrorInvalidUser;
        }
        else if(iStatusCode == STATUS_MAX_USERS)
        {
            iError = MQCError.MQCErrorMaxUserLimitReached;
        }
        else if(iStatusCode == STATUS_EXPIRED)
        {
            iError = 7;
        }
        else if(iStatusCode == STATUS_MISSING_INFO)
        {
            iError = MQCError.MQCErrorInvalidInfo;
        }
        else if(iStatusCode == STATUS_DUPLICATE_USER)
        {
            iError = MQCError.MQCErrorDuplicateUser;
        }
        else if(iStatusCode == STATUS_DUPLICATE_EMAIL)
        {
            iError = MQCError.MQCErrorDuplicateEmail;
        }
        else if(iStatusCode == STATUS_DUPLICATE_ACCOUNT)
        {
            iError = MQCError.MQCErrorDuplicateAccount;
        }
        else if(iStatusCode == STATUS_APP_NOT_FOUND)
        {
            iError = MQCError.MQCErrorAppUnavailable;
        }
        else if(iStatusCode == STATUS_MAX_APPS)
        {
            iError = MQCError.MQCErrorMaxAppLimitReached;
        }
        else if(iStatusCode == STATUS_INVALID_PASSWORD)
        {
            iError = MQCError.MQCErrorInvalidPassword;
        }
        else if(iStatusCode == STATUS_HOST_NOT_FOUND)
        {
            iError = MQCError.MQCErrorHostNotAvailable;
        }

        this.error.setError(iError);
    }

    /**
     * Replaces the user's app list on the legacy service; only each app's id is sent. Unlike the
     * read methods, this never takes the model path.
     */
    public boolean setAppList(String strUsername, List<MQCAppInfo> pAppList)
    {
        boolean bSuccess = false;

        MQCWebServiceRequest pRequest = new MQCWebServiceRequest();
        MQCWebServiceResponse pResponse = new MQCWebServiceResponse();
        pRequest.setActionType("AppSetList");
        pRequest.setAttributeString("APP-USER", strUsername);

        List<MQCGenericInfo> pList = new ArrayList<MQCGenericInfo>();
        for(MQCAppInfo pAppInfo : pAppList)
        {
            MQCGenericInfo pInfo = new MQCGenericInfo();
            pInfo.setAttributeString("ID", pAppInfo.getId());
            pList.add(pInfo);
        }

        pRequest.setAttributeInfoList("APP-LIST", pList);

        bSuccess = this.sendRequest(pRequest, pResponse);

        if(!bSuccess)
        {
            log.info("Request [Type=" + pRequest.getActionType() + "] Failed (Error=" + this.error.getError() + ")");
        }

        return bSuccess;
    }
    /**
     * Creates an app on the legacy service and returns the server's APP-UID, falling back to the
     * app's own id when the reply lacks one; returns null when the request fails.
     */
    public String createApp(MQCAppInfo pInfo)
    {
        String strAppUID = null;
        MQCWebServiceRequest pRequest = new MQCWebServiceRequest();
        MQCWebServiceResponse pResponse = new MQCWebServiceResponse();
        pRequest.setActionType("AppCreate");

        // convertFromAppInfo also writes ICON-ID into the caller's app parameters when an icon is
        // set.
        MQCGenericInfo pAppInfo = convertFromAppInfo(pInfo);
        pRequest.setAttributeInfo("APP", pAppInfo);
        List pUserList = pAppInfo.getAttributeInfoList("USER-LIST");

        log.fine("createApp [UserCount=" + ((pUserList != null) ? pUserList.size() : 0) + "]");

        boolean bSuccess = sendRequest(pRequest, pResponse);
        if(bSuccess)
        {
            strAppUID = pResponse.getAttributeString("APP-UID");
            if(strAppUID == null)
            {
                strAppUID = pInfo.getId();
            }
        }

        if(!bSuccess)
        {
            log.info("Request [Type=" + pRequest.getActionType() + "] Failed (Error=" + this.error.getError() + ")");
        }

        return strAppUID;
    }
    public boolean deleteApp(MQCAppInfo pInfo)
    {
        boolean bSuccess = false;

        MQCWebServiceRequest pRequest = new MQCWebServiceRequest();
        MQCWebServiceResponse pResponse = new MQCWebServiceResponse();
        pRequest.setActionType("AppDelete");
        pRequest.setAttributeString("APP-UID", pInfo.getId());

        bSuccess = sendRequest(pRequest, pResponse);
        if(!bSuccess)
        {
            log.info("Request [Type=" + pRequest.getActionType() + "] Failed (Error=" + this.error.getError() + ")");
        }

        return bSuccess;
    }

    /**
     * Reads the nested PERMISSION_INFO block; when the outer or nested block is missing, the
     * permission object is left as it was.
     */
    private void convertToPermissionInfo(MQCGenericInfo pInfo, MQCPermissionInfo pPermInfo)
    {
        if(pInfo != null)
        {
            pInfo = pInfo.getAttributeInfo("PERMISSION_INFO");
            if(pInfo != null)
            {
                pPermInfo.setDenyModify(pInfo.getAttributeBool("DenyModify"));
                pPermInfo.setDenyManage(pInfo.getAttributeBool("DenyManage"));
            }
        }
    }

    /**
     * Builds an app from a legacy entry. The icon comes from DISPLAY-INFO's ICON, then the ICON-ID
     * parameter, then the app name. A name with a path separator after position 0 is treated as a
     * program path, e.g. "C:\Apps\notepad.exe": the last separator is at 7, the file part is
     * "notepad.exe", so the name and icon become "notepad", PATH holds the full text and the tool
     * id becomes "rda".
     */
    private MQCAppInfo convertToAppInfo(MQCGenericInfo pInfo)
    {
        MQCAppInfo pAppInfo = new MQCAppInfo();
        String strAppName = pInfo.getAttributeString("APP-ID");
        pAppInfo.setId(pInfo.getAttributeString("ID"));

        String strToolId = pInfo.getAttributeString("TOOL-ID");
        pAppInfo.setToolId(strToolId);
        pAppInfo.setHostId(pInfo.getAttributeString("HOST-ID"));
        pAppInfo.setName(strAppName);

        MQCGenericInfo pGenericDisplayInfo = pInfo.getAttributeInfo("DISPLAY-INFO");
        MQCDisplayInfo pDisplayInfo = pAppInfo.getDisplayInfo();
        pDisplayInfo.setTitle(pGenericDisplayInfo.getAttributeString("TITLE"));
        pDisplayInfo.setLabel(pGenericDisplayInfo.getAttributeString("LABEL"));
        String strIconId = pGenericDisplayInfo.getAttributeString("ICON");
        pDisplayInfo.setIconID(strIconId);

        List<MQCGenericInfo> pParamList = pInfo.getAttributeInfoList("PARAM-LIST");
        if(pParamList != null)
        {
            for(MQCGenericInfo pParam : pParamList)
            {
                String strKey = pParam.getAttributeString("KEY");
                String strValue = pParam.getAttributeString("VALUE");

                // Every parameter is added as a string parameter, whatever type it had when saved.
                MQCParameterInfo pParamInfo = pAppInfo.getParamManager().addParameter(MQCParameterInfo.TYPE_STRING, strKey);
                pParamInfo.setValue(strValue);
            }
        }

        if(strIconId == null)
        {
            strIconId = pAppInfo.getParamManager().getParamValue("ICON-ID");
            pDisplayInfo.setIconID(strIconId);
        }

        if(strAppName != null)
        {
            int iIndex = Math.max(strAppName.lastIndexOf('\\'), strAppName.lastIndexOf('/'));
            // A separator at index 0, as in "/app", fails this test, so such a name is kept
            // unchanged and not treated as a path.
            if(iIndex > 0)
            {
                String strAppPath = strAppName;
                String str = strAppName.substring(iIndex + 1);

                iIndex = str.lastIndexOf('.');
                // Only the last dot is cut, so "my.tool.exe" becomes "my.tool"; a file part
                // without a dot keeps its full text.
                if(iIndex >= 0)
                {
                    strAppName = str.substring(0, iIndex);
                }

                pAppInfo.setName(strAppName);
                pAppInfo.getParamManager().setParamValue("PATH", strAppPath);
                pAppInfo.setToolId("rda");
                pAppInfo.getDisplayInfo().setIconID(strAppName);
            }

            if(strIconId == null)
            {
                pDisplayInfo.setIconID(strAppName);
            }
        }

        List<MQCGenericInfo> pListInfo = pInfo.getAttributeInfoList("USER-LIST");
        if(pListInfo != null)
        {
            for(MQCGenericInfo pUserInfo : pListInfo)
            {
                pAppInfo.addUser(pUserInfo.getAttributeString("USERNAME"));
            }
        }

        return pAppInfo;
    }
    /**
     * Serializes an app into the legacy layout read back by convertToAppInfo. Storing ICON-ID
     * before the parameter list is built makes the icon travel both in DISPLAY-INFO and as a
     * parameter, which convertToAppInfo uses when ICON is absent.
     */
    private MQCGenericInfo convertFromAppInfo(MQCAppInfo pAppInfo)
    {
        MQCGenericInfo pGenericInfo = new MQCGenericInfo();
        pGenericInfo.setAttributeString("ID", pAppInfo.getId());
        pGenericInfo.setAttributeString("TOOL-ID", pAppInfo.getToolId());
        pGenericInfo.setAttributeString("HOST-ID", pAppInfo.getHostId());
        pGenericInfo.setAttributeString("APP-ID", pAppInfo.getName());

        MQCDisplayInfo pDisplayInfo = pAppInfo.getDisplayInfo();

        MQCGenericInfo pGenericDisplayInfo = new MQCGenericInfo();
        String strTitle = pDisplayInfo.getTitle();
        String strLabel = pDisplayInfo.getLabel();
        String strIconID = pDisplayInfo.getIconID();
        pGenericDisplayInfo.setAttributeString("TITLE", strTitle);
        pGenericDisplayInfo.setAttributeString("LABEL", strLabel);
        pGenericDisplayInfo.setAttributeString("DESCRIPTION", pDisplayInfo.getDescription());
        pGenericDisplayInfo.setAttributeString("VERSION", pDisplayInfo.getVersion());
        pGenericDisplayInfo.setAttributeString("ICON", strIconID);
        if(strIconID != null)
        {
            pAppInfo.getParamManager().setParamValue("ICON-ID", strIconID);
        }

        pGenericInfo.setAttributeInfo("DISPLAY-INFO", pGenericDisplayInfo);

        List<String> pListUser = pAppInfo.getUserList();
        ArrayList<MQCGenericInfo> pArrayInfo = new ArrayList<MQCGenericInfo>();
        for(int i=0 ; i<pListUser.size() ; ++i)
        {
            String strUserName = pListUser.get(i);
            MQCGenericInfo pInfo = new MQCGenericInfo();
            pInfo.setAttributeString("USERNAME", strUserName);

            pArrayInfo.add(pInfo);
        }
        pGenericInfo.setAttributeInfoList("USER-LIST", pArrayInfo);

        pArrayInfo = new ArrayList<MQCGenericInfo>();
        Collection<MQCParameterInfo> pParamList = pAppInfo.getParamManager().getParameterList();
        for(MQCParameterInfo pParam : pParamList)
        {
            String strParamName = pParam.getId();
            String strParamValue = pParam.getValue();
            // Parameters with a null value are not sent, so they come back missing rather than
            // empty.
            if(strParamValue != null)
            {
                MQCGenericInfo pInfo = new MQCGenericInfo();
                pInfo.setAttributeString("KEY", strParamName);
                pInfo.setAttributeString("VALUE", strParamValue);

                pArrayInfo.add(pInfo);
            }
        }
        pGenericInfo.setAttributeInfoList("PARAM-LIST", pArrayInfo);

        return pGenericInfo;
    }

    /**
     * Creates or updates a user on the legacy service; NEW_USERNAME and USER_PWD are sent only
     * when given, and the char array becomes a String for the request.
     */
    public boolean createUser(MQCUserInfo pInfo, char[] strPassword, String strNewUsername)
    {
        boolean bSuccess = false;

        MQCGenericInfo pGenericInfo = null;

        MQCWebServiceRequest pRequest = new MQCWebServiceRequest();
        MQCWebServiceResponse pResponse = new MQCWebServiceResponse();
        pRequest.setActionType("UserCreate");

        pGenericInfo = convertFromUserInfo(pInfo);
        pRequest.setAttributeInfo("USER", pGenericInfo);

        if(null != strNewUsername)
        {
            pRequest.setAttributeString("NEW_USERNAME", strNewUsername);
        }

        if (null != strPassword)
        {
            pRequest.setAttributeString("USER_PWD", new String(strPassword));
        }

        bSuccess = sendRequest(pRequest, pResponse);
        if(!bSuccess)
        {
            log.info("Request [Type=" + pRequest.getActionType() + "] Failed (Error=" + this.error.getError() + ")");
        }

        return bSuccess;
    }

    /**
     * Asks the legacy service to create a user and returns it as sent back, or null when the
     * request fails or the reply lacks USER.
     */
    public MQCUserInfo createRAUser()
    {
        MQCUserInfo pUserInfo = null;
        MQCWebServiceRequest pRequest = new MQCWebServiceRequest();
        MQCWebServiceResponse pResponse = new MQCWebServiceResponse();

        pRequest.setActionType("UserRACreate");
        boolean bSuccess = sendRequest(pRequest, pResponse);
        if(bSuccess)
        {
            MQCGenericInfo pInfo = pResponse.getAttributeInfo("USER");
            if(pInfo != null)
            {
                pUserInfo = new MQCUserInfo();
                convertToUserInfo(pInfo, pUserInfo);
            }
        }
        else
        {
            log.info("Request [Type=" + pRequest.getActionType() + "] Failed (Error=" + this.error.getError() + ")");
        }

        return pUserInfo;
    }

    /**
     * TYPE is written as 1 for admins and 0 otherwise; the password is not part of this block.
     */
    private MQCGenericInfo convertFromUserInfo(MQCUserInfo pInfo)
    {
        MQCGenericInfo pGenericInfo = new MQCGenericInfo();
        pGenericInfo.setAttributeString("USERNAME", pInfo.getUsername());
        pGenericInfo.setAttributeString("NAME", pInfo.getName());
        pGenericInfo.setAttributeString("EMAIL", pInfo.getEmail());
        pGenericInfo.setAttributeInt("TYPE", pInfo.getAdmin() ? 1 : 0);

        return pGenericInfo;
    }

    /**
     * Copies a legacy user entry, including any PASSWORD it carries, into the given object; STATUS
     * defaults to 0 and TYPE is copied as a number without mapping to the admin flag.
     */
    private void convertToUserInfo(MQCGenericInfo pGenericInfo, MQCUserInfo pUserInfo)
    {
        String strUSERNAME = pGenericInfo.getAttributeString("USERNAME");
        String strNAME = pGenericInfo.getAttributeString("NAME");
        String strEMAIL = pGenericInfo.getAttributeString("EMAIL");
        int iTYPE = pGenericInfo.getAttributeInt("TYPE");
        String strId = pGenericInfo.getAttributeString("ID");
        String strP = pGenericInfo.getAttributeString("PASSWORD");
        int iStatus = pGenericInfo.getAttributeInt("STATUS", 0);

        pUserInfo.setId(strId);
        pUserInfo.setUsername(strUSERNAME);
        pUserInfo.setName(strNAME);
        pUserInfo.setEmail(strEMAIL);
        pUserInfo.setType(iTYPE);
        pUserInfo.setPassword(strP);
        pUserInfo.setStatus(iStatus);

        convertToPermissionInfo(pGenericInfo, pUserInfo.getPermissionInfo());
    }

    /**
     * Deletes a user by username on the legacy service and returns whether the request succeeded.
     */
    public boolean deleteUser(String strUsername)
    {
        boolean bSuccess = false;

        MQCWebServiceRequest pRequest = new MQCWebServiceRequest();
        MQCWebServiceResponse pResponse = new MQCWebServiceResponse();
        pRequest.setActionType("UserDelete");
        pRequest.setAttributeString("USERNAME", strUsername);

        bSuccess = sendRequest(pRequest, pResponse);
        if(!bSuccess)
        {
            log.info("Request [Type=" + pRequest.getActionType() + "] Failed (Error=" + this.error.getError() + ")");
        }

        return bSuccess;
    }

    /**
     * Lists users from the user model when the shared service is connected, otherwise from the
     * legacy service. The model path returns null for an empty list, while the legacy path returns
     * an empty list when the reply holds one.
     */
    public List<MQCUserInfo> getUserList()
    {
        ArrayList<MQCUserInfo> pUserList = null;

        if(this.getModelWebService().isConnected())
        {
            if(this.getUserModel().refresh())
            {
                List<com.ixroren.mqc.api.model.user.MQCUserInfo> pList = this.getUserModel().getUserList();
                if(pList != null && pList.size() > 0)
                {
                    pUserList = new ArrayList<MQCUserInfo>();
                    for(com.ixroren.mqc.api.model.user.MQCUserInfo pUserInfo : pList)
                    {
                        MQCUserInfo pInfo = new MQCUserInfo();
                        pInfo.setStatus(pUserInfo.getStatus());
                        pInfo.setUsername(pUserInfo.getUsername());
                        pInfo.setId(pUserInfo.getId());
                        pInfo.setEmail(pUserInfo.getEmail());
                        pInfo.setName(pUserInfo.getName());
                        pInfo.setType(pUserInfo.getType());

                        pUserList.add(pInfo);
                    }
                }
            }
        }
        else
        {
            MQCWebServiceRequest pRequest = new MQCWebServiceRequest();
            MQCWebServiceResponse pResponse = new MQCWebServiceResponse();
            pRequest.setActionType("UserGetList");

            if(sendRequest(pRequest, pResponse))
            {
                List<MQCGenericInfo> pGenericInfoList = pResponse.getAttributeInfoList("USER-LIST");
                if(pGenericInfoList != null)
                {
                    pUserList = new ArrayList<MQCUserInfo>();
                    for(int i=0 ; i<pGenericInfoList.size() ; ++i)
                    {
                        MQCGenericInfo pGenericInfo = pGenericInfoList.get(i);
                        MQCUserInfo pUserInfo = new MQCUserInfo();

                        convertToUserInfo(pGenericInfo, pUserInfo);

                        pUserList.add(pUserInfo);
                    }
                }
            }
        }

        return pUserList;
    }

    /**
     * Every caller in this class passes false, so the ID and dotted-address keys are used; the
     * legacy branch reads CXNID and a numeric ADDRESS instead. The string address becomes a long
     * through IPAddressUtil.toLong, and the current proxy flag is copied on.
     */
    private MQCWebConnectionInfo convertConnectionInfo(MQCGenericInfo pInfo, boolean bLegacy)
    {
        MQCWebConnectionInfo pConnectionInfo = new MQCWebConnectionInfo();

        long lServerAddress = 0;
        int	iServerPort = 0;
        int iCxnId = 0;
        String strToken = null;

        if(bLegacy)
        {
            iCxnId = pInfo.getAttributeInt("CXNID");
            iServerPort = pInfo.getAttributeInt("PORT");
            lServerAddress = pInfo.getAttributeLong("ADDRESS");
            strToken = pInfo.getAttributeString("TOKEN");
        }
        else
        {
            iCxnId = pInfo.getAttributeInt("ID");
            iServerPort = pInfo.getAttributeInt("PORT");
            String strAddress = pInfo.getAttributeString("ADDRESS");
            lServerAddress = IPAddressUtil.toLong(strAddress);
            strToken = pInfo.getAttributeString("TOKEN");
        }

        pConnectionInfo.setId(iCxnId);
        pConnectionInfo.setAddress(lServerAddress);
        pConnectionInfo.setPort(iServerPort);
        pConnectionInfo.setToken(strToken);
        pConnectionInfo.setUseProxy(getUseProxy());

        return pConnectionInfo;
    }
}
