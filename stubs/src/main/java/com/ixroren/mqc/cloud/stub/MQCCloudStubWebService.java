/*
 * Stand-in for the maker's cloud (MyQuickCloud web services and relay servers), which cannot be had.
 * The binary web service <root>MQCWebService/ClientRequestDispatcher/<Action>: the body is one
 * MQCGenericInfo (VERSION, CUID, UNAME, UPWD = MD5 of the password, CINFO...), the reply is one
 * MQCGenericInfo with STATUS (0 = OK, as read by MQCWebServiceResponse) and MSG_LAB on errors.
 */
package com.ixroren.mqc.cloud.stub;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.net.MQCWebService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MQCCloudStubWebService
{
    private final MQCCloudStub m_pStub;
    private final MQCCloudStubData m_pData;

    public MQCCloudStubWebService(MQCCloudStub pStub)
    {
        m_pStub = pStub;
        m_pData = pStub.getData();
    }

    public MQCGenericInfo handle(String strAction, MQCGenericInfo pRequest)
    {
        MQCGenericInfo pResponse = new MQCGenericInfo();
        MQCCloudStubData.User pUser = m_pData.checkPassword(pRequest.getAttributeString("UNAME"), pRequest.getAttributePassword("UPWD"));
        int iStatus;
        if (pUser == null)
        {
            iStatus = MQCWebService.STATUS_AUTH_FAILED;
        }
        else
        {
            synchronized (m_pData)
            {
                iStatus = handle(strAction, pUser, pRequest, pResponse);
            }
            if (iStatus == MQCWebService.STATUS_OK && (strAction.startsWith("User") || strAction.startsWith("App")) && !strAction.endsWith("GetList"))
            {
                m_pData.notifyAccount(pUser.account, pRequest.getAttributeInt("ADMINID"));
            }
        }
        pResponse.setAttributeInt("STATUS", iStatus);
        if (iStatus != MQCWebService.STATUS_OK)
        {
            pResponse.setAttributeString("MSG_LAB", strAction + " failed (" + iStatus + ")");
        }
        return pResponse;
    }

    private int handle(String strAction, MQCCloudStubData.User pUser, MQCGenericInfo pRequest, MQCGenericInfo pResponse)
    {
        MQCCloudStubData.Account pAccount = pUser.account;
        boolean bManage = !strAction.endsWith("GetList") && (strAction.startsWith("User") || strAction.startsWith("App"));
        if (bManage && !pUser.isAdmin() && !"AppSetList".equals(strAction))
        {
            return MQCWebService.STATUS_NOT_AUTHORIZED;
        }
        switch (strAction)
        {
        case "AccountGetInfo":
        {
            MQCGenericInfo pInfo = new MQCGenericInfo();
            pInfo.setAttributeInt("TYPE", m_pData.getAccountType(pAccount));
            pInfo.setAttributeString("NAME", pAccount.name);
            pInfo.setAttributeString("DOMAIN", pAccount.domain);
            pInfo.setAttributeBool("ENFORCE_DOMAIN", pAccount.enforceDomain);
            pInfo.setAttributeLong("EXPIRY", m_pData.getExpiry(pAccount));
            pInfo.setAttributeInt("USER_COUNT", pAccount.maxUsers);
            pInfo.setAttributeInt("APP_COUNT", pAccount.maxApps);
            pInfo.setAttributeInt("HOST_COUNT", pAccount.maxHosts);
            pInfo.setAttributeBool("EXPIRED", m_pData.isExpired(pAccount));
            pInfo.setAttributeString("PARTNER-ID", pAccount.partnerId);
            pResponse.setAttributeInfo("ACCOUNT-INFO", pInfo);
            pResponse.setAttributeInfo("USER-INFO", toInfo(pUser));
            pResponse.setAttributeInt("USERID", Integer.parseInt(pUser.id));
            return MQCWebService.STATUS_OK;
        }
        case "UserGetList":
        {
            List<MQCGenericInfo> pList = new ArrayList<MQCGenericInfo>();
            for (MQCCloudStubData.User pOther : pAccount.users)
            {
                pList.add(toInfo(pOther));
            }
            pResponse.setAttributeInfoList("USER-LIST", pList);
            return MQCWebService.STATUS_OK;
        }
        case "UserCreate":
        {
            MQCGenericInfo pInfo = pRequest.getAttributeInfo("USER");
            String strUsername = pInfo == null ? null : pInfo.getAttributeString("USERNAME");
            if (strUsername == null)
            {
                return MQCWebService.STATUS_MISSING_INFO;
            }
            String strPassword = pRequest.getAttributeString("USER_PWD");
            String strNewUsername = pRequest.getAttributeString("NEW_USERNAME");
            MQCCloudStubData.User pTarget = m_pData.findUser(pAccount, strUsername);
            if (pTarget == null)
            {
                if (m_pData.findUser(strUsername) != null)
                {
                    return MQCWebService.STATUS_DUPLICATE_USER;
                }
                if (pAccount.users.size() >= pAccount.maxUsers)
                {
                    return MQCWebService.STATUS_MAX_USERS;
                }
                pTarget = m_pData.addUser(pAccount, strUsername, strPassword, null, null, 0);
            }
            else if (strNewUsername != null)
            {
                if (m_pData.findUser(strNewUsername) != null)
                {
                    return MQCWebService.STATUS_DUPLICATE_USER;
                }
                pTarget.username = strNewUsername.toLowerCase();
            }
            pTarget.name = pInfo.getAttributeString("NAME");
            pTarget.email = pInfo.getAttributeString("EMAIL");
            pTarget.type = pInfo.getAttributeInt("TYPE");
            if (strPassword != null)
            {
                pTarget.password = strPassword;
            }
            return MQCWebService.STATUS_OK;
        }
        case "UserRACreate":
        {
            MQCCloudStubData.User pRA = m_pData.addUser(pAccount, "ra" + m_pData.nextId() + (pAccount.domain != null ? "." + pAccount.domain : ""),
                    m_pData.newKey().substring(0, 12), "Remote Access", null, 0);
            MQCGenericInfo pInfo = toInfo(pRA);
            pInfo.setAttributeString("PASSWORD", pRA.password);
            pResponse.setAttributeInfo("USER", pInfo);
            return MQCWebService.STATUS_OK;
        }
        case "UserDelete":
        {
            MQCCloudStubData.User pTarget = m_pData.findUser(pAccount, pRequest.getAttributeString("USERNAME"));
            if (pTarget == null)
            {
                return MQCWebService.STATUS_USR_NOT_FOUND;
            }
            pAccount.users.remove(pTarget);
            for (MQCCloudStubData.App pApp : pAccount.apps.values())
            {
                pApp.users.remove(pTarget.username);
            }
            return MQCWebService.STATUS_OK;
        }
        case "AppGetList":
        {
            List<MQCGenericInfo> pList = new ArrayList<MQCGenericInfo>();
            for (MQCCloudStubData.App pApp : m_pData.getApps(pAccount, pRequest.getAttributeString("APP-USER")))
            {
                pList.add(toInfo(pApp));
            }
            pResponse.setAttributeInfoList("APP-LIST", pList);
            return MQCWebService.STATUS_OK;
        }
        case "AppSetList":
        {
            String strUsername = pRequest.getAttributeString("APP-USER");
            if (!pUser.isAdmin() && !pUser.username.equalsIgnoreCase(strUsername))
            {
                return MQCWebService.STATUS_NOT_AUTHORIZED;
            }
            Set<String> pIds = new HashSet<String>();
            List<MQCGenericInfo> pList = pRequest.getAttributeInfoList("APP-LIST");
            if (pList != null)
            {
                for (MQCGenericInfo pInfo : pList)
                {
                    pIds.add(pInfo.getAttributeString("ID"));
                }
            }
            m_pData.setUserApps(pAccount, strUsername, pIds);
            return MQCWebService.STATUS_OK;
        }
        case "AppCreate":
        {
            MQCGenericInfo pInfo = pRequest.getAttributeInfo("APP");
            if (pInfo == null)
            {
                return MQCWebService.STATUS_MISSING_INFO;
            }
            String strId = pInfo.getAttributeString("ID");
            if ((strId == null || !pAccount.apps.containsKey(strId)) && pAccount.apps.size() >= pAccount.maxApps)
            {
                return MQCWebService.STATUS_MAX_APPS;
            }
            MQCCloudStubData.App pApp = m_pData.saveApp(pAccount, toApp(pInfo));
            pResponse.setAttributeString("APP-UID", pApp.id);
            return MQCWebService.STATUS_OK;
        }
        case "AppDelete":
        {
            String strId = pRequest.getAttributeString("APP-UID");
            if (strId == null || pAccount.apps.remove(strId) == null)
            {
                return MQCWebService.STATUS_APP_NOT_FOUND;
            }
            pResponse.setAttributeString("APP-UID", strId);
            return MQCWebService.STATUS_OK;
        }
        case "HostGetList":
        {
            List<MQCGenericInfo> pList = new ArrayList<MQCGenericInfo>();
            for (MQCCloudStubData.Host pHost : pAccount.hosts.values())
            {
                MQCGenericInfo pInfo = new MQCGenericInfo();
                pInfo.setAttributeString("CUID", pHost.cuid);
                pInfo.setAttributeString("NAME", pHost.name);
                pInfo.setAttributeString("VERSION", pHost.version);
                pInfo.setAttributeString("OS_NAME", pHost.osName);
                pInfo.setAttributeString("OS_TYPE", pHost.osType);
                pInfo.setAttributeString("OS_VERSION", pHost.osVersion);
                pList.add(pInfo);
            }
            pResponse.setAttributeInfoList("HOST-LIST", pList);
            return MQCWebService.STATUS_OK;
        }
        case "OpenAdminConnection":
        {
            MQCGenericInfo pInfo = pRequest.getAttributeInfo("CINFO");
            String strCuid = pInfo.getAttributeString("CUID");
            MQCCloudStubData.Admin pAdmin = m_pData.openAdmin(pUser, strCuid, pInfo.getAttributeInt("TYPE"), pInfo.getAttributeString("HOST"),
                    pInfo.getAttributeString("VERSION"), pInfo.getAttributeString("OS"), null, null);
            pResponse.setAttributeInfo("CXN_INFO", toCxnInfo(pAdmin.id, pAdmin.token));
            return MQCWebService.STATUS_OK;
        }
        case "OpenWebConnection":
        {
            MQCCloudStubData.Pending pPending = m_pData.openData(pRequest.getAttributeString("TARGET_CUID"));
            if (pPending == null)
            {
                return MQCWebService.STATUS_HOST_NOT_FOUND;
            }
            pResponse.setAttributeInfo("CXN_INFO", toCxnInfo(pPending.id, pPending.token));
            return MQCWebService.STATUS_OK;
        }
        case "AcceptConnection":
        {
            MQCCloudStubData.Admin pAdmin = m_pData.admins.get(pRequest.getAttributeInt("ADMIN_ID"));
            List<MQCGenericInfo> pList = new ArrayList<MQCGenericInfo>();
            if (pAdmin != null)
            {
                for (MQCCloudStubData.Pending pPending : m_pData.acceptData(pAdmin.cuid))
                {
                    pList.add(toCxnInfo(pPending.id, pPending.token));
                }
            }
            pResponse.setAttributeInfoList("CXN_INFO_LIST", pList);
            return MQCWebService.STATUS_OK;
        }
        default:
            return MQCWebService.STATUS_MISSING_INFO;
        }
    }

    private MQCGenericInfo toCxnInfo(int iId, String strToken)
    {
        MQCGenericInfo pInfo = new MQCGenericInfo();
        pInfo.setAttributeInt("ID", iId);
        pInfo.setAttributeInt("PORT", m_pStub.getRelayPort());
        pInfo.setAttributeString("ADDRESS", "127.0.0.1");
        pInfo.setAttributeString("TOKEN", strToken);
        return pInfo;
    }

    private static MQCGenericInfo toInfo(MQCCloudStubData.User pUser)
    {
        MQCGenericInfo pInfo = new MQCGenericInfo();
        pInfo.setAttributeString("ID", pUser.id);
        pInfo.setAttributeString("USERNAME", pUser.username);
        pInfo.setAttributeString("NAME", pUser.name);
        pInfo.setAttributeString("EMAIL", pUser.email);
        pInfo.setAttributeInt("TYPE", pUser.type);
        pInfo.setAttributeInt("STATUS", pUser.status);
        return pInfo;
    }

    private static MQCGenericInfo toInfo(MQCCloudStubData.App pApp)
    {
        MQCGenericInfo pInfo = new MQCGenericInfo();
        pInfo.setAttributeString("ID", pApp.id);
        pInfo.setAttributeString("APP-ID", pApp.appId);
        pInfo.setAttributeString("TOOL-ID", pApp.toolId);
        pInfo.setAttributeString("HOST-ID", pApp.hostId);
        MQCGenericInfo pDisplay = new MQCGenericInfo();
        pDisplay.setAttributeString("TITLE", pApp.title);
        pDisplay.setAttributeString("LABEL", pApp.label);
        pDisplay.setAttributeString("ICON", pApp.icon);
        pDisplay.setAttributeString("DESCRIPTION", pApp.description);
        pDisplay.setAttributeString("VERSION", pApp.version);
        pInfo.setAttributeInfo("DISPLAY-INFO", pDisplay);
        List<MQCGenericInfo> pParams = new ArrayList<MQCGenericInfo>();
        for (String strKey : pApp.params.keySet())
        {
            MQCGenericInfo pParam = new MQCGenericInfo();
            pParam.setAttributeString("KEY", strKey);
            pParam.setAttributeString("VALUE", pApp.params.get(strKey));
            pParams.add(pParam);
        }
        pInfo.setAttributeInfoList("PARAM-LIST", pParams);
        List<MQCGenericInfo> pUsers = new ArrayList<MQCGenericInfo>();
        for (String strUser : pApp.users)
        {
            MQCGenericInfo pEntry = new MQCGenericInfo();
            pEntry.setAttributeString("USERNAME", strUser);
            pUsers.add(pEntry);
        }
        pInfo.setAttributeInfoList("USER-LIST", pUsers);
        return pInfo;
    }

    private static MQCCloudStubData.App toApp(MQCGenericInfo pInfo)
    {
        MQCCloudStubData.App pApp = new MQCCloudStubData.App();
        pApp.id = pInfo.getAttributeString("ID");
        pApp.appId = pInfo.getAttributeString("APP-ID");
        pApp.toolId = pInfo.getAttributeString("TOOL-ID");
        pApp.hostId = pInfo.getAttributeString("HOST-ID");
        MQCGenericInfo pDisplay = pInfo.getAttributeInfo("DISPLAY-INFO");
        if (pDisplay != null)
        {
            pApp.title = pDisplay.getAttributeString("TITLE");
            pApp.label = pDisplay.getAttributeString("LABEL");
            pApp.icon = pDisplay.getAttributeString("ICON");
            pApp.description = pDisplay.getAttributeString("DESCRIPTION");
            pApp.version = pDisplay.getAttributeString("VERSION");
        }
        List<MQCGenericInfo> pParams = pInfo.getAttributeInfoList("PARAM-LIST");
        if (pParams != null)
        {
            for (MQCGenericInfo pParam : pParams)
            {
                pApp.params.put(pParam.getAttributeString("KEY"), pParam.getAttributeString("VALUE"));
            }
        }
        List<MQCGenericInfo> pUsers = pInfo.getAttributeInfoList("USER-LIST");
        if (pUsers != null)
        {
            for (MQCGenericInfo pUser : pUsers)
            {
                pApp.users.add(pUser.getAttributeString("USERNAME"));
            }
        }
        return pApp;
    }
}
