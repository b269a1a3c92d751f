package com.ixroren.mqc.core.net;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.Test;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.impl.net.MQCSSLManager;
import com.ixroren.mqc.util.security.MQCKeyStoreUtil;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

public class MQCHttpRequestTest {

    /** A server holding the template /keystore key (as the local cloud stand-in does) is trusted by the web-service client, host name included. */
    @Test
    public void webServiceClientTrustsAServerWithTheTemplateKey() throws Exception {
        KeyStore pTemplate = MQCKeyStoreUtil.loadTemplateKeyStore();
        KeyManagerFactory pKeys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        pKeys.init(pTemplate, "<TEMPLATE_KEYSTORE_PASSWORD>".toCharArray());
        SSLContext pContext = SSLContext.getInstance("TLS");
        pContext.init(pKeys.getKeyManagers(), null, null);

        HttpsServer pServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pServer.setHttpsConfigurator(new HttpsConfigurator(pContext));
        pServer.createContext("/", pExchange -> {
            byte[] pBody;
            try (InputStream is = pExchange.getRequestBody()) { pBody = is.readAllBytes(); }
            pExchange.sendResponseHeaders(200, pBody.length);
            try (OutputStream os = pExchange.getResponseBody()) { os.write(pBody); }
        });
        pServer.start();
        try {
            MQCGenericInfo pRequest = new MQCGenericInfo();
            pRequest.setAttributeString("VERSION", "V2.0");
            MQCData pData = new MQCData();
            pRequest.writeToData(pData);

            MQCData pResponseData = new MQCHttpRequest().sendRequest(
                    "https://localhost:" + pServer.getAddress().getPort() + "/MQCWebService/ClientRequestDispatcher/AccountGetInfo", pData);

            assertNotNull(pResponseData);
            MQCGenericInfo pResponse = new MQCGenericInfo();
            assertTrue(pResponse.readFromData(pResponseData));
            assertEquals("V2.0", pResponse.getAttributeString("VERSION"));
        } finally {
            pServer.stop(0);
        }
    }

    /** The inner TLS to a host accepts the host's self-signed key, and no certificate that another key issued. */
    @Test
    public void innerTlsTrustsASelfSignedKeyOnly() throws Exception {
        assertTrue(innerHandshake(MQCKeyStoreUtil.loadTemplateKeyStore(), "<TEMPLATE_KEYSTORE_PASSWORD>"));

        File dir = Files.createTempDirectory("chain").toFile();
        keytool(dir, "-genkeypair", "-keystore", "ca.p12", "-alias", "ca", "-keyalg", "RSA", "-dname", "CN=ca", "-ext", "bc:c");
        keytool(dir, "-genkeypair", "-keystore", "host.p12", "-alias", "host", "-keyalg", "RSA", "-dname", "CN=localhost");
        keytool(dir, "-certreq", "-keystore", "host.p12", "-alias", "host", "-file", "host.csr");
        keytool(dir, "-gencert", "-keystore", "ca.p12", "-alias", "ca", "-infile", "host.csr", "-outfile", "host.pem", "-rfc");
        keytool(dir, "-exportcert", "-keystore", "ca.p12", "-alias", "ca", "-file", "ca.pem", "-rfc");
        Files.write(new File(dir, "chain.pem").toPath(), (Files.readString(new File(dir, "host.pem").toPath()) + Files.readString(new File(dir, "ca.pem").toPath())).getBytes());
        keytool(dir, "-importcert", "-keystore", "host.p12", "-alias", "host", "-file", "chain.pem", "-noprompt");
        KeyStore pIssued = KeyStore.getInstance("PKCS12");
        try (InputStream is = new FileInputStream(new File(dir, "host.p12"))) { pIssued.load(is, "changeit".toCharArray()); }
        assertFalse(innerHandshake(pIssued, "changeit"));
    }

    private static void keytool(File dir, String... args) throws Exception {
        String[] cmd = new String[args.length + 3];
        cmd[0] = System.getProperty("java.home") + "/bin/keytool";
        System.arraycopy(args, 0, cmd, 1, args.length);
        cmd[args.length + 1] = "-storepass";
        cmd[args.length + 2] = "changeit";
        assertEquals(0, new ProcessBuilder(cmd).directory(dir).inheritIO().start().waitFor());
    }

    private static boolean innerHandshake(KeyStore pServerKeys, String strPassword) throws Exception {
        KeyManagerFactory pKeys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        pKeys.init(pServerKeys, strPassword.toCharArray());
        SSLContext pContext = SSLContext.getInstance("TLS");
        pContext.init(pKeys.getKeyManagers(), null, null);
        try (SSLServerSocket pServer = (SSLServerSocket) pContext.getServerSocketFactory().createServerSocket(0)) {
            new Thread(() -> {
                try (SSLSocket s = (SSLSocket) pServer.accept()) { s.startHandshake(); } catch (Exception e) { }
            }).start();
            try (SSLSocket pClient = (SSLSocket) MQCSSLManager.getDefault().getClientSSLSocketFactory(true).createSocket("127.0.0.1", pServer.getLocalPort())) {
                pClient.startHandshake();
                return true;
            } catch (SSLException e) {
                return false;
            }
        }
    }
}
