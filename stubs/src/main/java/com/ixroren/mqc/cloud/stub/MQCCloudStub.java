/*
 * Stand-in for the maker's cloud (MyQuickCloud web services and relay servers), which cannot be had.
 * One program on this machine: HTTPS (certificate of the /keystore template resource) serving the
 * binary web service <root>MQCWebService/ClientRequestDispatcher/<Action> and the REST/OAuth
 * service, plus the TLS relay. Data lives in memory, seeded from a file named on the command line.
 * Clients and hosts find it with -DMQCWS_URL=<root url> (printed at start).
 *
 * Every account is reported as an unpaid trial that has ended; only a test's call of setPaid() changes that.
 */
package com.ixroren.mqc.cloud.stub;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.util.security.MQCKeyStoreUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class MQCCloudStub
{
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.cloud.stub.CloudStub");

    /** Password of the /keystore template resource, as written in MQCSSLManagerImplDefault. */
    private static final String TEMPLATE_KEYSTORE_PWD = "<TEMPLATE_KEYSTORE_PASSWORD>";
    private static final String WS_PREFIX = "/MQCWebService/ClientRequestDispatcher/";

    private final MQCCloudStubData m_pData = new MQCCloudStubData();
    private final MQCCloudStubWebService m_pWebService = new MQCCloudStubWebService(this);
    private final MQCCloudStubRest m_pRest = new MQCCloudStubRest(this);
    private HttpsServer m_pServer;
    private MQCCloudStubRelay m_pRelay;

    public MQCCloudStubData getData()
    {
        return m_pData;
    }

    /** Starts the HTTPS service on iPort (0 = any free port) and the relay on a free port. */
    public void start(int iPort) throws IOException, GeneralSecurityException
    {
        KeyManagerFactory pKeys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        pKeys.init(MQCKeyStoreUtil.loadTemplateKeyStore(), TEMPLATE_KEYSTORE_PWD.toCharArray());
        SSLContext pContext = SSLContext.getInstance("TLS");
        pContext.init(pKeys.getKeyManagers(), null, null);

        m_pRelay = new MQCCloudStubRelay(m_pData, pContext, 0);
        m_pRelay.start();

        m_pServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", iPort), 50);
        m_pServer.setHttpsConfigurator(new HttpsConfigurator(pContext));
        m_pServer.createContext("/", this::handle);
        m_pServer.setExecutor(Executors.newCachedThreadPool());
        m_pServer.start();
        log.info("Cloud stand-in started [Url=" + getUrl() + ", Relay=127.0.0.1:" + getRelayPort() + "]");
    }

    public void stop()
    {
        if (m_pServer != null)
        {
            m_pServer.stop(0);
            m_pRelay.stop();
            synchronized (m_pData)
            {
                for (MQCCloudStubData.Admin pAdmin : m_pData.admins.values())
                {
                    if (pAdmin.link != null) pAdmin.link.close();
                }
            }
        }
    }

    /** Root url of the service, the value for -DMQCWS_URL. */
    public String getUrl()
    {
        return "https://localhost:" + m_pServer.getAddress().getPort() + "/";
    }

    public int getRelayPort()
    {
        return m_pRelay.getPort();
    }

    /** Marks the account of this user paid (or back to the ended trial). For tests only. */
    public void setPaid(String strUsername, boolean bPaid)
    {
        m_pData.setPaid(m_pData.findUser(strUsername).account, bPaid);
    }

    private void handle(HttpExchange pExchange) throws IOException
    {
        try
        {
            String strPath = pExchange.getRequestURI().getPath();
            byte[] pBody = pExchange.getRequestBody().readAllBytes();
            byte[] pReply;
            int iStatus = 200;
            if (strPath.startsWith(WS_PREFIX))
            {
                MQCGenericInfo pRequest = new MQCGenericInfo();
                pRequest.readFromData(pBody, 0, pBody.length);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                m_pWebService.handle(strPath.substring(WS_PREFIX.length()), pRequest).writeToStream(os);
                pReply = os.toByteArray();
                pExchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            }
            else
            {
                Map<String, String> pQuery = new HashMap<String, String>();
                String strQuery = pExchange.getRequestURI().getRawQuery();
                for (String strParam : strQuery == null ? new String[0] : strQuery.split("&"))
                {
                    String[] pPair = strParam.split("=", 2);
                    pQuery.put(URLDecoder.decode(pPair[0], StandardCharsets.UTF_8), pPair.length > 1 ? URLDecoder.decode(pPair[1], StandardCharsets.UTF_8) : "");
                }
                String strText = new String(pBody, StandardCharsets.UTF_8).trim();
                JSONObject pJson = strText.startsWith("{") ? (JSONObject) new JSONParser().parse(strText) : new JSONObject();
                MQCCloudStubRest.Reply pRestReply = m_pRest.handle(pExchange.getRequestMethod(), strPath.substring(1), pQuery,
                        pExchange.getRequestHeaders().getFirst("Authorization"), pJson);
                iStatus = pRestReply.status;
                pReply = pRestReply.body == null ? new byte[0] : pRestReply.body.toString().getBytes(StandardCharsets.UTF_8);
                if (pRestReply.location != null)
                {
                    pExchange.getResponseHeaders().set("Location", pRestReply.location);
                }
                pExchange.getResponseHeaders().set("Content-Type", "application/json");
            }
            log.fine(pExchange.getRequestMethod() + " " + strPath + " -> " + iStatus);
            pExchange.sendResponseHeaders(iStatus, pReply.length == 0 ? -1 : pReply.length);
            try (OutputStream os = pExchange.getResponseBody())
            {
                os.write(pReply);
            }
        }
        catch (Throwable t)
        {
            log.warning("Request " + pExchange.getRequestURI() + " failed: " + t);
            pExchange.sendResponseHeaders(500, -1);
            pExchange.close();
        }
    }

    /** Usage: MQCCloudStub <seed-file> [port, default 8443] */
    public static void main(String[] args) throws Exception
    {
        if (args.length < 1)
        {
            System.err.println("Usage: MQCCloudStub <seed-file> [port]");
            System.exit(2);
        }
        MQCCloudStub pStub = new MQCCloudStub();
        pStub.getData().loadSeed(args[0]);
        pStub.start(args.length > 1 ? Integer.parseInt(args[1]) : 8443);
        System.out.println("MQC cloud stand-in (trial accounts, ended) at " + pStub.getUrl() + " relay 127.0.0.1:" + pStub.getRelayPort());
        System.out.println("Start the client or host with -DMQCWS_URL=" + pStub.getUrl());
    }
}
