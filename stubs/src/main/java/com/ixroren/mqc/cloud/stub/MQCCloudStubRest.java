/*
 * Stand-in for the maker's cloud (MyQuickCloud web services and relay servers), which cannot be had.
 * The REST/OAuth service of the bastion client and of the account, cloud and transport consumers,
 * on the paths of MQCWebServicePaths. Any OAuth signature is accepted; the caller is the user of
 * the oauth_token of the Authorization header.
 */
package com.ixroren.mqc.cloud.stub;

import com.ixroren.mqc.util.json.MQCJSONUtil;
import com.ixroren.mqc.ws.consumer.MQCWebServicePaths;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MQCCloudStubRest
{
    /** A reply: HTTP status, JSON body (object, array or null) and the Location header. */
    public static class Reply
    {
        public int status = 200;
        public Object body;
        public String location;

        Reply(int iStatus, Object pBody)
        {
            status = iStatus;
            body = pBody;
        }
    }

    private static final String[] PATHS = {
        MQCWebServicePaths.ACCOUNT_CURRENT, MQCWebServicePaths.ACCOUNT, MQCWebServicePaths.ACCOUNT_USERS, MQCWebServicePaths.USER_CURRENT,
        MQCWebServicePaths.USER, MQCWebServicePaths.CLOUD_USERS, MQCWebServicePaths.CLOUD_USER_APPS, MQCWebServicePaths.CLOUD_HOSTS,
        MQCWebServicePaths.CLOUD_APPS, MQCWebServicePaths.CLOUD_APP, MQCWebServicePaths.CLOUD_DASHBOARD, MQCWebServicePaths.TRANSPORT_ENDPOINTS,
        MQCWebServicePaths.TRANSPORT_TOKENS, MQCWebServicePaths.TRANSPORT_MESSAGES, MQCWebServicePaths.RELAY_HOSTS, MQCWebServicePaths.RELAY_ADMIN,
        MQCWebServicePaths.RELAY_DATA, MQCWebServicePaths.RELAY_PENDING };
    private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");

    private final MQCCloudStub m_pStub;
    private final MQCCloudStubData m_pData;

    public MQCCloudStubRest(MQCCloudStub pStub)
    {
        m_pStub = pStub;
        m_pData = pStub.getData();
    }

    /** strPath is relative to the service url, without query; pQuery holds the query parameters. */
    public Reply handle(String strMethod, String strPath, Map<String, String> pQuery, String strAuthorization, JSONObject pBody)
    {
        if (strMethod.equals("POST") && strPath.equals(MQCWebServicePaths.ACCESS_TOKEN))
        {
            MQCCloudStubData.User pUser = m_pData.checkPassword((String) pBody.get("username"), (String) pBody.get("password"));
            if (pUser == null)
            {
                return error(401, "ERR_AUTH_FAILED", "Invalid username or password");
            }
            MQCCloudStubData.Token pToken = m_pData.createToken(pUser);
            JSONObject pJson = new JSONObject();
            pJson.put("oauth_token", pToken.key);
            pJson.put("oauth_token_secret", pToken.secret);
            return new Reply(200, pJson);
        }
        MQCCloudStubData.Token pToken = null;
        Matcher pMatcher = TOKEN.matcher(strAuthorization == null ? "" : strAuthorization);
        if (pMatcher.find())
        {
            synchronized (m_pData)
            {
                pToken = m_pData.tokens.get(pMatcher.group(1));
            }
        }
        if (pToken == null)
        {
            return error(401, "ERR_NOT_AUTHORIZED", "Not authorized");
        }
        synchronized (m_pData)
        {
            return handle(strMethod, strPath, pQuery, pToken.user, pBody == null ? new JSONObject() : pBody);
        }
    }

    private Reply handle(String strMethod, String strPath, Map<String, String> pQuery, MQCCloudStubData.User pUser, JSONObject pBody)
    {
        MQCCloudStubData.Account pAccount = pUser.account;
        String strRoute = strMethod + " ?";
        String strId = null;
        for (String strPattern : PATHS)
        {
            Matcher pMatcher = Pattern.compile(strPattern.replace("{id}", "([^/]+)")).matcher(strPath);
            if (pMatcher.matches())
            {
                strRoute = strMethod + " " + strPattern;
                strId = pMatcher.groupCount() > 0 ? URLDecoder.decode(pMatcher.group(1), StandardCharsets.UTF_8) : null;
                break;
            }
        }
        switch (strRoute)
        {
        case "GET " + MQCWebServicePaths.ACCOUNT_CURRENT:
        case "GET " + MQCWebServicePaths.ACCOUNT:
            return new Reply(200, toJson(pAccount));
        case "GET " + MQCWebServicePaths.USER_CURRENT:
            return new Reply(200, toJson(pUser));
        case "GET " + MQCWebServicePaths.USER:
        {
            MQCCloudStubData.User pOther = findById(pAccount, strId);
            return pOther == null ? error(404, null, "No such user") : new Reply(200, toJson(pOther));
        }
        case "GET " + MQCWebServicePaths.ACCOUNT_USERS:
        {
            JSONObject pJson = new JSONObject();
            pJson.put("items", toJsonUsers(pAccount));
            return new Reply(200, pJson);
        }
        case "GET " + MQCWebServicePaths.CLOUD_USERS:
            return new Reply(200, toJsonUsers(pAccount));
        case "POST " + MQCWebServicePaths.ACCOUNT_USERS:
        {
            if (!pUser.isAdmin())
            {
                return error(403, "ERR_PERMISSION_DENIED", "Admin only");
            }
            String strUsername = (String) pBody.get("username");
            if (strUsername == null || m_pData.findUser(strUsername) != null)
            {
                return error(409, "ERR_INVALID_REQUEST", "Duplicate or missing username");
            }
            MQCCloudStubData.User pNew = m_pData.addUser(pAccount, strUsername, (String) pBody.get("password"),
                    (String) pBody.get("name"), (String) pBody.get("email"), number(pBody.get("type")));
            Reply pReply = new Reply(201, null);
            pReply.location = pNew.id;
            return changed(pAccount, pReply);
        }
        case "PUT " + MQCWebServicePaths.USER:
        {
            MQCCloudStubData.User pOther = findById(pAccount, strId);
            if (pOther == null)
            {
                return error(404, null, "No such user");
            }
            if (!pUser.isAdmin() && pOther != pUser)
            {
                return error(403, "ERR_PERMISSION_DENIED", "Admin only");
            }
            if (pBody.get("username") != null) pOther.username = ((String) pBody.get("username")).toLowerCase();
            if (pBody.get("name") != null) pOther.name = (String) pBody.get("name");
            if (pBody.get("email") != null) pOther.email = (String) pBody.get("email");
            if (pBody.get("password") != null) pOther.password = (String) pBody.get("password");
            if (pBody.get("type") != null && pUser.isAdmin()) pOther.type = number(pBody.get("type"));
            return changed(pAccount, new Reply(200, null));
        }
        case "DELETE " + MQCWebServicePaths.USER:
        {
            MQCCloudStubData.User pOther = findById(pAccount, strId);
            if (pOther == null)
            {
                return error(404, null, "No such user");
            }
            if (!pUser.isAdmin())
            {
                return error(403, "ERR_PERMISSION_DENIED", "Admin only");
            }
            pAccount.users.remove(pOther);
            return changed(pAccount, new Reply(200, null));
        }
        case "GET " + MQCWebServicePaths.CLOUD_HOSTS:
        case "GET " + MQCWebServicePaths.RELAY_HOSTS:
        {
            JSONArray pList = new JSONArray();
            for (MQCCloudStubData.Host pHost : pAccount.hosts.values())
            {
                JSONObject pJson = new JSONObject();
                pJson.put("cuid", pHost.cuid);
                putDate(pJson, "create_time", pHost.created);
                pJson.put("name", pHost.name);
                pJson.put("osType", pHost.osType);
                pJson.put("osName", pHost.osName);
                pJson.put("osVersion", pHost.osVersion);
                pJson.put("version", pHost.version);
                pJson.put("location", "{}");
                pList.add(pJson);
            }
            JSONObject pJson = new JSONObject();
            pJson.put("host_info_list", pList);
            return new Reply(200, pJson);
        }
        case "GET " + MQCWebServicePaths.CLOUD_APPS:
        case "GET " + MQCWebServicePaths.CLOUD_DASHBOARD:
        {
            JSONArray pList = new JSONArray();
            for (MQCCloudStubData.App pApp : m_pData.getApps(pAccount, pQuery.get("username")))
            {
                pList.add(toJson(pApp));
            }
            JSONObject pJson = new JSONObject();
            pJson.put("app_info_list", pList);
            return new Reply(200, pJson);
        }
        case "POST " + MQCWebServicePaths.CLOUD_APPS:
        case "PUT " + MQCWebServicePaths.CLOUD_APP:
        {
            if (!pUser.isAdmin())
            {
                return error(403, "ERR_PERMISSION_DENIED", "Admin only");
            }
            MQCCloudStubData.App pApp = toApp(pBody);
            if (strMethod.equals("PUT"))
            {
                if (!pAccount.apps.containsKey(strId))
                {
                    return error(404, null, "No such app");
                }
                pApp.id = strId;
            }
            else
            {
                pApp.id = null;
                if (pAccount.apps.size() >= pAccount.maxApps)
                {
                    return error(403, "ERR_PERMISSION_DENIED", "Maximum number of apps reached");
                }
            }
            m_pData.saveApp(pAccount, pApp);
            JSONObject pJson = new JSONObject();
            pJson.put("app_info", toJson(pApp));
            Reply pReply = new Reply(strMethod.equals("PUT") ? 200 : 201, pJson);
            pReply.location = pApp.id;
            return changed(pAccount, pReply);
        }
        case "DELETE " + MQCWebServicePaths.CLOUD_APP:
            if (!pUser.isAdmin())
            {
                return error(403, "ERR_PERMISSION_DENIED", "Admin only");
            }
            return pAccount.apps.remove(strId) == null ? error(404, null, "No such app") : changed(pAccount, new Reply(200, null));
        case "PUT " + MQCWebServicePaths.CLOUD_USER_APPS:
        {
            if (!pUser.isAdmin() && !pUser.username.equalsIgnoreCase(strId))
            {
                return error(403, "ERR_PERMISSION_DENIED", "Admin only");
            }
            Set<String> pIds = new HashSet<String>();
            JSONArray pList = (JSONArray) pBody.get("app_info_list");
            for (Object o : pList == null ? new JSONArray() : pList)
            {
                pIds.add(String.valueOf(((JSONObject) o).get("id")));
            }
            m_pData.setUserApps(pAccount, strId, pIds);
            return changed(pAccount, new Reply(200, null));
        }
        case "POST " + MQCWebServicePaths.RELAY_ADMIN:
        {
            int iType = pBody.get("hostType") == null ? 3 : number(pBody.get("hostType"));
            MQCCloudStubData.Admin pAdmin = m_pData.openAdmin(pUser, (String) pBody.get("sourceCuid"), iType, (String) pBody.get("hostName"),
                    (String) pBody.get("hostVersion"), (String) pBody.get("hostOSName"), (String) pBody.get("hostOSType"), (String) pBody.get("hostOSVersion"));
            return new Reply(200, toJsonCxn(pAdmin.id, pAdmin.token));
        }
        case "POST " + MQCWebServicePaths.RELAY_DATA:
        {
            MQCCloudStubData.Pending pPending = m_pData.openData((String) pBody.get("targetCuid"));
            return pPending == null ? error(404, "ERR_INVALID_REQUEST", "Host not available") : new Reply(200, toJsonCxn(pPending.id, pPending.token));
        }
        case "POST " + MQCWebServicePaths.RELAY_PENDING:
        {
            JSONArray pList = new JSONArray();
            for (MQCCloudStubData.Pending pPending : m_pData.acceptData((String) pBody.get("sourceCuid")))
            {
                pList.add(toJsonCxn(pPending.id, pPending.token));
            }
            return new Reply(200, pList);
        }
        case "POST " + MQCWebServicePaths.TRANSPORT_ENDPOINTS:
        {
            MQCCloudStubData.Endpoint pEndpoint = new MQCCloudStubData.Endpoint();
            pEndpoint.uuid = pBody.get("uuid") != null ? (String) pBody.get("uuid") : m_pData.newKey();
            pEndpoint.user = pUser;
            pEndpoint.info = (JSONObject) pBody.get("info");
            pEndpoint.expires = System.currentTimeMillis() + 1000L * number(pQuery.getOrDefault("expires_in", "3600"));
            m_pData.endpoints.put(pEndpoint.uuid, pEndpoint);
            JSONObject pJson = new JSONObject();
            pJson.put("uuid", pEndpoint.uuid);
            putDate(pJson, "expires_at", pEndpoint.expires);
            pJson.put("info", pEndpoint.info);
            JSONObject pReply = new JSONObject();
            pReply.put("endpoint", pJson);
            return new Reply(201, pReply);
        }
        case "POST " + MQCWebServicePaths.TRANSPORT_TOKENS:
        case "POST " + MQCWebServicePaths.TRANSPORT_MESSAGES:
        case "GET " + MQCWebServicePaths.TRANSPORT_MESSAGES:
            break;
        default:
            return error(404, null, "Unknown resource " + strRoute);
        }
        // transport/endpoints/{uuid}/...
        MQCCloudStubData.Endpoint pEndpoint = m_pData.endpoints.get(strId);
        if (pEndpoint == null)
        {
            return error(404, null, "No such endpoint");
        }
        if (strPath.endsWith("/tokens"))
        {
            String strKey = m_pData.newKey();
            m_pData.publishTokens.put(strKey, pEndpoint.uuid);
            JSONObject pJson = new JSONObject();
            pJson.put("key", strKey);
            pJson.put("endpoint_uuid", pEndpoint.uuid);
            putDate(pJson, "expires_at", System.currentTimeMillis() + 1000L * number(pQuery.getOrDefault("expires_in", "600")));
            JSONObject pReply = new JSONObject();
            pReply.put("token", pJson);
            return new Reply(201, pReply);
        }
        if (strMethod.equals("POST"))
        {
            String strSender = m_pData.publishTokens.get((String) pBody.get("key"));
            if (strSender == null)
            {
                return error(403, "ERR_PERMISSION_DENIED", "Unknown publish token");
            }
            JSONObject pMessage = new JSONObject();
            pMessage.put("sender_uuid", strSender);
            pMessage.put("data", pBody.get("data"));
            pEndpoint.messages.add(pMessage);
            return new Reply(201, null);
        }
        if (pEndpoint.user != pUser)
        {
            return error(403, "ERR_PERMISSION_DENIED", "Not the endpoint's owner");
        }
        JSONArray pList = new JSONArray();
        pList.addAll(pEndpoint.messages);
        pEndpoint.messages.clear();
        JSONObject pReply = new JSONObject();
        pReply.put("messages", pList);
        return new Reply(200, pReply);
    }

    private Reply changed(MQCCloudStubData.Account pAccount, Reply pReply)
    {
        new Thread(() -> m_pData.notifyAccount(pAccount, 0)).start();
        return pReply;
    }

    private static Reply error(int iStatus, String strCode, String strMessage)
    {
        JSONObject pError = new JSONObject();
        pError.put("code", strCode);
        pError.put("message", strMessage);
        JSONObject pJson = new JSONObject();
        pJson.put("error", pError);
        return new Reply(iStatus, pJson);
    }

    private static int number(Object o)
    {
        return o == null ? 0 : (o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(o.toString().trim()));
    }

    private static void putDate(JSONObject pJson, String strKey, long lTime)
    {
        Calendar pTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        pTime.setTimeInMillis(lTime);
        MQCJSONUtil.setDateParam(pJson, strKey, pTime);
    }

    private static MQCCloudStubData.User findById(MQCCloudStubData.Account pAccount, String strId)
    {
        for (MQCCloudStubData.User pUser : pAccount.users)
        {
            if (pUser.id.equals(strId))
            {
                return pUser;
            }
        }
        return null;
    }

    /** The account as the account model (snake case) and the bastion's WTOAccountInfo (camel case) read it. */
    private JSONObject toJson(MQCCloudStubData.Account pAccount)
    {
        boolean bExpired = m_pData.isExpired(pAccount);
        long lExpiry = m_pData.getExpiry(pAccount);
        JSONObject pJson = new JSONObject();
        pJson.put("id", Long.valueOf(pAccount.id));
        pJson.put("name", pAccount.name);
        pJson.put("domain", pAccount.domain);
        pJson.put("partner_id", pAccount.partnerId);
        pJson.put("partnerId", pAccount.partnerId);
        pJson.put("status", pAccount.paid ? "ACTIVE" : "EXPIRED");
        pJson.put("type", m_pData.getAccountType(pAccount));
        putDate(pJson, "expires_at", lExpiry);
        pJson.put("expiry", lExpiry);
        pJson.put("expired", bExpired);
        pJson.put("enforceDomain", pAccount.enforceDomain);
        pJson.put("user_count", pAccount.maxUsers);
        pJson.put("userCount", pAccount.maxUsers);
        pJson.put("app_count", pAccount.maxApps);
        pJson.put("appCount", pAccount.maxApps);
        pJson.put("host_count", pAccount.maxHosts);
        pJson.put("hostCount", pAccount.maxHosts);
        return pJson;
    }

    private static JSONObject toJson(MQCCloudStubData.User pUser)
    {
        JSONObject pJson = new JSONObject();
        pJson.put("id", Long.valueOf(pUser.id));
        pJson.put("username", pUser.username);
        pJson.put("name", pUser.name);
        pJson.put("email", pUser.email);
        pJson.put("domain", pUser.account.domain);
        pJson.put("type", pUser.type);
        pJson.put("status", pUser.status);
        return pJson;
    }

    private static JSONArray toJsonUsers(MQCCloudStubData.Account pAccount)
    {
        JSONArray pList = new JSONArray();
        for (MQCCloudStubData.User pUser : pAccount.users)
        {
            pList.add(toJson(pUser));
        }
        return pList;
    }

    private JSONObject toJsonCxn(int iId, String strToken)
    {
        JSONObject pJson = new JSONObject();
        pJson.put("id", iId);
        pJson.put("serverIP", "127.0.0.1");
        pJson.put("serverPort", m_pStub.getRelayPort());
        pJson.put("token", strToken);
        return pJson;
    }

    private static JSONObject toJson(MQCCloudStubData.App pApp)
    {
        JSONObject pJson = new JSONObject();
        pJson.put("id", pApp.id);
        putDate(pJson, "create_time", pApp.created);
        pJson.put("app_id", pApp.appId);
        pJson.put("tool_id", pApp.toolId);
        pJson.put("host_id", pApp.hostId);
        JSONObject pDisplay = new JSONObject();
        pDisplay.put("title", pApp.title);
        pDisplay.put("label", pApp.label);
        pDisplay.put("description", pApp.description);
        pDisplay.put("version", pApp.version);
        pJson.put("app_display", pDisplay);
        JSONArray pParams = new JSONArray();
        for (Map.Entry<String, String> pEntry : pApp.params.entrySet())
        {
            JSONObject pParam = new JSONObject();
            pParam.put("name", pEntry.getKey());
            pParam.put("value", pEntry.getValue());
            pParams.add(pParam);
        }
        pJson.put("app_param_list", pParams);
        JSONArray pUsers = new JSONArray();
        for (String strUser : pApp.users)
        {
            JSONObject pEntry = new JSONObject();
            pEntry.put("username", strUser);
            pUsers.add(pEntry);
        }
        pJson.put("app_permission_list", pUsers);
        pJson.put("user_list", pUsers);
        return pJson;
    }

    @SuppressWarnings("unchecked")
    private static MQCCloudStubData.App toApp(JSONObject pJson)
    {
        MQCCloudStubData.App pApp = new MQCCloudStubData.App();
        pApp.id = (String) pJson.get("id");
        pApp.appId = (String) pJson.get("app_id");
        pApp.toolId = (String) pJson.get("tool_id");
        pApp.hostId = (String) pJson.get("host_id");
        JSONObject pDisplay = (JSONObject) pJson.get("app_display");
        if (pDisplay != null)
        {
            pApp.title = (String) pDisplay.get("title");
            pApp.label = (String) pDisplay.get("label");
            pApp.description = (String) pDisplay.get("description");
            pApp.version = (String) pDisplay.get("version");
        }
        for (Object o : (List<Object>) pJson.getOrDefault("app_param_list", new JSONArray()))
        {
            JSONObject pParam = (JSONObject) o;
            pApp.params.put((String) pParam.get("name"), (String) pParam.get("value"));
        }
        for (Object o : (List<Object>) pJson.getOrDefault("user_list", new JSONArray()))
        {
            pApp.users.add((String) ((JSONObject) o).get("username"));
        }
        return pApp;
    }
}
