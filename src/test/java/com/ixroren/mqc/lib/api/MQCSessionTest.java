package com.ixroren.mqc.lib.api;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixroren.mqc.core.ChildJvm;
import com.ixroren.mqc.core.device.MQCDevice;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.lib.service.MQCPingService;
import com.ixroren.mqc.util.MQCEncryptionUtil;
import com.sun.net.httpserver.HttpServer;

/** The session runs in a child JVM whose working folder is a temp folder (device and session files). */
public class MQCSessionTest {
    @Rule
    public TemporaryFolder m_pTmp = new TemporaryFolder();

    static volatile String s_strUsers;

    public static void main(String[] args) throws Exception {
        System.setProperty("com.ixroren.mqc.tools", MQCEchoTool.class.getName() + ",com.example.Missing");
        System.setProperty("com.ixroren.mqc.services", MQCEchoService.class.getName());
        switch (args[0]) {
        case "config": {
            MQCSession pSession = new MQCSession();
            pSession.getInfo().setUsername("alice");
            pSession.getConfiguration().setConsoleLockingEnabled(false);
            pSession.getConfiguration().setConsoleLockingTime(42);
            pSession.save();
            MQCSession pSession2 = new MQCSession();
            pSession2.getInfo().setUsername("alice");
            pSession2.load();
            System.out.println("CFG " + pSession2.getConfiguration().isConsoleLockingEnabled() + " " + pSession2.getConfiguration().getConsoleLockingTime());
            break;
        }
        case "credentials": {
            String strUUID = new MQCDevice().getDeviceInfo().getUUID();
            MQCDevice.getDefault().saveTextFile("unfo", MQCEncryptionUtil.encryptString("alice@example.com -", strUUID));
            System.out.println("USER " + new MQCSession().getAccount().getUserInfo().getUsername());
            MQCDevice.getDefault().saveTextFile("unfo", MQCEncryptionUtil.encryptString("alice@example.com -", "another-key"));
            System.out.println("USER2 " + new MQCSession().getAccount().getUserInfo().getUsername());
            break;
        }
        case "merge": {
            HttpServer pServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            pServer.createContext("/", pExchange -> {
                String strAuth = pExchange.getRequestHeaders().getFirst("Authorization");
                String strPath = pExchange.getRequestURI().getPath();
                String strBody = strPath.endsWith("accounts/current")
                        ? "{\"appCount\":1,\"userCount\":2,\"hostCount\":1,\"domain\":\"example.com\",\"expiry\":0,\"name\":\"Acme\",\"type\":2,\"partnerId\":\"p\"}"
                        : strPath.endsWith("users/current") ? "{\"id\":1,\"username\":\"alice@example.com\",\"type\":1,\"status\":1}"
                        : strPath.endsWith("cloud/users") ? s_strUsers : "{}";
                int iStatus = strAuth != null && strAuth.contains("oauth_token=\"tok\"") ? 200 : 401;
                byte[] pBytes = strBody.getBytes(StandardCharsets.UTF_8);
                pExchange.sendResponseHeaders(iStatus, pBytes.length);
                try (OutputStream os = pExchange.getResponseBody()) { os.write(pBytes); }
            });
            pServer.start();
            System.setProperty("MQCWS_URL", "http://127.0.0.1:" + pServer.getAddress().getPort() + "/");
            MQCSession pSession = new MQCSession();
            pSession.getWebService().setCheckForProxy(false);
            System.out.println("CONNECT " + pSession.getWebService().connectByToken("tok", "secret") + " " + pSession.getWebService().getUsername());
            s_strUsers = "[{\"id\":1,\"username\":\"alice@example.com\",\"name\":\"Alice\"},{\"id\":2,\"username\":\"bob@example.com\",\"name\":\"Bob\"}]";
            pSession.getUserManager().refresh();
            MQCUserInfo pAlice = pSession.getUserManager().getUserList().get(0);
            s_strUsers = "[{\"id\":1,\"username\":\"alice@example.com\",\"name\":\"Alice B\"},{\"id\":3,\"username\":\"carol@example.com\",\"name\":\"Carol\"}]";
            pSession.getUserManager().refresh();
            StringBuilder sb = new StringBuilder("USERS");
            for (MQCUserInfo pInfo : pSession.getUserManager().getUserList()) sb.append(' ').append(pInfo.getId()).append('=').append(pInfo.getName());
            System.out.println(sb);
            System.out.println("SAME " + (pSession.getUserManager().getUserList().get(0) == pAlice));
            pServer.stop(0);
            break;
        }
        case "registration": {
            MQCSession pSession = new MQCSession();
            System.out.println("TOOLS " + new java.util.TreeSet<>(pSession.getToolManager().getList()));
            System.out.println("SERVICES " + new java.util.TreeSet<>(pSession.getServiceManager().getList()));
            System.out.println("ECHO " + pSession.getToolManager().findToolSupportingProtocol("echo").getName());
            System.out.println("PING " + (pSession.getServiceManager().create("ping") instanceof MQCPingService));
            break;
        }
        }
        System.exit(0);
    }

    private String[] run(String strMode, String... pPrefixes) throws Exception {
        ChildJvm pChild = new ChildJvm(MQCSessionTest.class, m_pTmp.getRoot(), strMode);
        String[] pLines = new String[pPrefixes.length];
        try {
            for (int i = 0; i < pPrefixes.length; i++) pLines[i] = pChild.next(pPrefixes[i]);
        } finally {
            pChild.stop();
        }
        return pLines;
    }

    @Test
    public void configurationIsSavedAndReadBack() throws Exception {
        assertEquals("false 42", run("config", "CFG ")[0]);
    }

    @Test
    public void storedCredentialsReadBackOnlyWithTheirKey() throws Exception {
        String[] pLines = run("credentials", "USER ", "USER2 ");
        assertEquals("alice@example.com", pLines[0]);
        assertEquals("null", pLines[1]);
    }

    @Test
    public void userListRefreshAddsChangesAndRemoves() throws Exception {
        String[] pLines = run("merge", "CONNECT ", "USERS", "SAME ");
        assertEquals("true alice@example.com", pLines[0]);
        assertEquals(" 1=Alice B 3=Carol", pLines[1]);
        assertEquals("true", pLines[2]);
    }

    @Test
    public void toolsAndServicesAreRegisteredFromPingAndProperties() throws Exception {
        String[] pLines = run("registration", "TOOLS ", "SERVICES ", "ECHO ", "PING ");
        assertEquals("[ECHO, PING]", pLines[0]);
        assertEquals("[ECHO, PING]", pLines[1]);
        assertEquals("Echo", pLines[2]);
        assertEquals("true", pLines[3]);
    }
}
