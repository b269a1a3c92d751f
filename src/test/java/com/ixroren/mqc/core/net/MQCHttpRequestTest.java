package com.ixroren.mqc.core.net;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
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
}
