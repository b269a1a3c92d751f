/*
 * Stand-in for the maker's cloud (MyQuickCloud web services and relay servers), which cannot be had.
 * The cloud's data, kept in memory: accounts with their users, hosts, apps, sign-in tokens, relay
 * connections and transport endpoints. Filled from a seed file and from the requests received.
 */
package com.ixroren.mqc.cloud.stub;

import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.util.DigestUtil;

import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Accounts, users, hosts, apps and connections of the stand-in cloud.
 * Every account is an unpaid trial that has ended, unless a test marks it paid with {@link #setPaid}.
 */
public class MQCCloudStubData
{
    private static final long DAY = 24L * 3600L * 1000L;

    private final AtomicInteger m_pIds = new AtomicInteger(1000);
    private final long m_lStart = System.currentTimeMillis();

    public final List<Account> accounts = new ArrayList<Account>();
    /** Access tokens (key) of the REST/OAuth service and the user they belong to. */
    public final Map<String, Token> tokens = new LinkedHashMap<String, Token>();
    /** Admin (notification) connections by id. */
    public final Map<Integer, Admin> admins = new LinkedHashMap<Integer, Admin>();
    /** Data connections waiting for their two ends, by id. */
    public final Map<Integer, Pending> pendings = new LinkedHashMap<Integer, Pending>();
    /** Transport endpoints by uuid; publish tokens by key. */
    public final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
    public final Map<String, String> publishTokens = new LinkedHashMap<String, String>();

    public static class Account
    {
        public String id, name, domain, partnerId;
        public boolean enforceDomain, paid;
        public int maxUsers = 10, maxApps = 20, maxHosts = 5;
        public final List<User> users = new ArrayList<User>();
        public final Map<String, Host> hosts = new LinkedHashMap<String, Host>();
        public final Map<String, App> apps = new LinkedHashMap<String, App>();
    }

    public static class User
    {
        public Account account;
        public String id, username, password, name, email;
        public int type, status;

        public boolean isAdmin() { return type == 1; }
    }

    public static class Host
    {
        public String cuid, name, version, osName, osType, osVersion;
        public long created = System.currentTimeMillis();
    }

    public static class App
    {
        public String id, appId, toolId, hostId, title, label, icon, description, version;
        public long created = System.currentTimeMillis();
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Set<String> users = new LinkedHashSet<String>();
    }

    public static class Token
    {
        public String key, secret;
        public User user;
    }

    public static class Admin
    {
        public int id;
        public String token, cuid;
        public int type;
        public User user;
        public volatile MQCCloudStubRelay.Link link;
    }

    public static class Pending
    {
        public int id;
        public String token, targetCuid;
        public boolean accepted;
    }

    public static class Endpoint
    {
        public String uuid;
        public User user;
        public JSONObject info;
        public long expires;
        public final List<JSONObject> messages = new ArrayList<JSONObject>();
    }

    public int nextId()
    {
        return m_pIds.incrementAndGet();
    }

    public String newKey()
    {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** Reads a seed file: {"accounts":[{"name","domain","partner_id","users":[{"username","password","name","email","type"}]}]}. */
    public void loadSeed(String strFile) throws IOException
    {
        try (Reader pReader = new FileReader(strFile))
        {
            JSONObject pSeed = (JSONObject) new JSONParser().parse(pReader);
            for (Object o : (JSONArray) pSeed.get("accounts"))
            {
                JSONObject pJson = (JSONObject) o;
                Account pAccount = addAccount((String) pJson.get("name"), (String) pJson.get("domain"));
                pAccount.partnerId = (String) pJson.get("partner_id");
                for (Object u : (JSONArray) pJson.get("users"))
                {
                    JSONObject pUser = (JSONObject) u;
                    Number pType = (Number) pUser.get("type");
                    addUser(pAccount, (String) pUser.get("username"), (String) pUser.get("password"),
                            (String) pUser.get("name"), (String) pUser.get("email"), pType == null ? 0 : pType.intValue());
                }
            }
        }
        catch (ParseException e)
        {
            throw new IOException("Seed file " + strFile + ": " + e.getMessage(), e);
        }
    }

    public synchronized Account addAccount(String strName, String strDomain)
    {
        Account pAccount = new Account();
        pAccount.id = "" + nextId();
        pAccount.name = strName;
        pAccount.domain = strDomain;
        accounts.add(pAccount);
        return pAccount;
    }

    public synchronized User addUser(Account pAccount, String strUsername, String strPassword, String strName, String strEmail, int iType)
    {
        User pUser = new User();
        pUser.account = pAccount;
        pUser.id = "" + nextId();
        pUser.username = strUsername.toLowerCase();
        pUser.password = strPassword;
        pUser.name = strName;
        pUser.email = strEmail;
        pUser.type = iType;
        pAccount.users.add(pUser);
        return pUser;
    }

    public synchronized User findUser(String strUsername)
    {
        if (strUsername != null)
        {
            for (Account pAccount : accounts)
            {
                for (User pUser : pAccount.users)
                {
                    if (strUsername.equalsIgnoreCase(pUser.username) || strUsername.equalsIgnoreCase(pUser.email))
                    {
                        return pUser;
                    }
                }
            }
        }
        return null;
    }

    public User findUser(Account pAccount, String strUsername)
    {
        for (User pUser : pAccount.users)
        {
            if (pUser.username.equalsIgnoreCase(strUsername))
            {
                return pUser;
            }
        }
        return null;
    }

    /** The user whose password is given either plain or as its MD5 hex (as the client sends it); null otherwise. */
    public User checkPassword(String strUsername, String strPassword)
    {
        User pUser = findUser(strUsername);
        if (pUser != null && strPassword != null && pUser.password != null &&
            (strPassword.equals(pUser.password) || strPassword.equalsIgnoreCase(DigestUtil.digest(pUser.password, "MD5"))))
        {
            return pUser;
        }
        return null;
    }

    public synchronized Token createToken(User pUser)
    {
        Token pToken = new Token();
        pToken.key = newKey();
        pToken.secret = newKey();
        pToken.user = pUser;
        tokens.put(pToken.key, pToken);
        return pToken;
    }

    /** Only a test's own call marks an account paid; nothing else does. */
    public synchronized void setPaid(Account pAccount, boolean bPaid)
    {
        pAccount.paid = bPaid;
    }

    public int getAccountType(Account pAccount)
    {
        return pAccount.paid ? MQCAccountInfo.TYPE_ACTIVE : MQCAccountInfo.TYPE_TRIAL;
    }

    /** Trial ended the day before the stand-in started; a paid account runs a year ahead. */
    public long getExpiry(Account pAccount)
    {
        return pAccount.paid ? System.currentTimeMillis() + 365 * DAY : m_lStart - DAY;
    }

    public boolean isExpired(Account pAccount)
    {
        return getExpiry(pAccount) < System.currentTimeMillis();
    }

    /** Opens an admin connection record; a host (type 4) is listed in its account. */
    public synchronized Admin openAdmin(User pUser, String strCuid, int iType, String strName, String strVersion, String strOSName, String strOSType, String strOSVersion)
    {
        Admin pAdmin = new Admin();
        pAdmin.id = nextId();
        pAdmin.token = newKey();
        pAdmin.cuid = strCuid;
        pAdmin.type = iType;
        pAdmin.user = pUser;
        admins.put(pAdmin.id, pAdmin);
        if (iType == 4)
        {
            Host pHost = pUser.account.hosts.get(strCuid);
            if (pHost == null)
            {
                pHost = new Host();
                pHost.cuid = strCuid;
                pUser.account.hosts.put(strCuid, pHost);
            }
            pHost.name = strName;
            pHost.version = strVersion;
            pHost.osName = strOSName;
            pHost.osType = strOSType;
            pHost.osVersion = strOSVersion;
        }
        return pAdmin;
    }

    /** A data connection from a client to a host, announced to the host's admin connection. */
    public Pending openData(String strTargetCuid)
    {
        Pending pPending = new Pending();
        Admin pTarget = null;
        synchronized (this)
        {
            for (Admin pAdmin : admins.values())
            {
                if (pAdmin.type == 4 && strTargetCuid.equals(pAdmin.cuid) && pAdmin.link != null)
                {
                    pTarget = pAdmin;
                }
            }
            if (pTarget == null)
            {
                return null;
            }
            pPending.id = nextId();
            pPending.token = newKey();
            pPending.targetCuid = strTargetCuid;
            pendings.put(pPending.id, pPending);
        }
        pTarget.link.notify(4);
        return pPending;
    }

    /** The data connections waiting for the host of this cuid; each is given once. */
    public synchronized List<Pending> acceptData(String strCuid)
    {
        List<Pending> pList = new ArrayList<Pending>();
        for (Pending pPending : pendings.values())
        {
            if (!pPending.accepted && pPending.targetCuid.equals(strCuid))
            {
                pPending.accepted = true;
                pList.add(pPending);
            }
        }
        return pList;
    }

    /** Tells the other admin connections of the account that its data changed (NTYPE 3). */
    public void notifyAccount(Account pAccount, int iSkipAdminId)
    {
        List<Admin> pList = new ArrayList<Admin>();
        synchronized (this)
        {
            for (Admin pAdmin : admins.values())
            {
                if (pAdmin.user.account == pAccount && pAdmin.id != iSkipAdminId && pAdmin.link != null)
                {
                    pList.add(pAdmin);
                }
            }
        }
        for (Admin pAdmin : pList)
        {
            pAdmin.link.notify(3);
        }
    }

    public synchronized App saveApp(Account pAccount, App pApp)
    {
        if (pApp.id == null || pApp.id.trim().length() == 0 || !pAccount.apps.containsKey(pApp.id))
        {
            pApp.id = "" + nextId();
        }
        pAccount.apps.put(pApp.id, pApp);
        return pApp;
    }

    public synchronized void setUserApps(Account pAccount, String strUsername, Set<String> pAppIds)
    {
        for (App pApp : pAccount.apps.values())
        {
            if (pAppIds.contains(pApp.id))
            {
                pApp.users.add(strUsername);
            }
            else
            {
                pApp.users.remove(strUsername);
            }
        }
    }

    public synchronized List<App> getApps(Account pAccount, String strUsername)
    {
        List<App> pList = new ArrayList<App>();
        for (App pApp : pAccount.apps.values())
        {
            if (strUsername == null || pApp.users.contains(strUsername))
            {
                pList.add(pApp);
            }
        }
        return pList;
    }
}
