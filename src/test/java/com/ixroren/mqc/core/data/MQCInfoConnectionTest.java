package com.ixroren.mqc.core.data;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ixroren.mqc.core.ChildJvm;
import com.ixroren.mqc.core.net.MQCSocket;
import com.ixroren.mqc.core.net.MQCSocketServer;
import com.ixroren.mqc.util.DigestUtil;

/**
 * Requests over MQCInfoConnection between an MQCSocketServer (SSL server key from MQCSSLManagerImplDefault,
 * run in a second JVM whose working folder gets the device files) and an MQCSocket client, on loopback.
 */
public class MQCInfoConnectionTest {
    @ClassRule
    public static TemporaryFolder s_pTmp = new TemporaryFolder();
    private static ChildJvm s_pServer;
    private static int s_iPort, s_iCompressedPort;

    static class _Echo implements MQCInfoConnectionDelegate {
        public void onRequest(MQCInfoConnection pConnection, MQCGenericInfo pRequest, MQCGenericInfo pResponse) {
            pResponse.setAttributeString("ECHO", pRequest.getAttributeString("MSG"));
            if (pRequest.getAttributeData("DATA") != null) pResponse.setAttributeData("DATA", pRequest.getAttributeData("DATA"));
            pResponse.setAttributeInt("_STS", 0);
        }
        public void onData(MQCInfoConnection pConnection, MQCGenericInfo pData) {}
        public void onClose() {}
    }

    /** The server side, as the service console server accepts connections (enableSSL(false), then the info connection). */
    static MQCSocketServer serve(boolean bCompressed) {
        MQCSocketServer pServer = new MQCSocketServer();
        pServer.setHost("127.0.0.1");
        pServer.setDelegate((pSrv, iEvent) -> {
            MQCSocket pSocket = pSrv.accept();
            if (pSocket != null && pSocket.enableSSL(false)) {
                MQCInfoConnection pConnection = new MQCInfoConnection();
                pConnection.setCompressionEnabled(bCompressed);
                pConnection.setDelegate(new _Echo());
                pConnection.open(pSocket);
            }
        });
        assertTrue(pServer.open());
        return pServer;
    }

    public static void main(String[] args) throws Exception {
        System.out.println("PORTS " + serve(false).getPort() + " " + serve(true).getPort());
        System.in.read();
        System.exit(0);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        s_pServer = new ChildJvm(MQCInfoConnectionTest.class, s_pTmp.getRoot());
        String[] pPorts = s_pServer.next("PORTS ").split(" ");
        s_iPort = Integer.parseInt(pPorts[0]);
        s_iCompressedPort = Integer.parseInt(pPorts[1]);
    }

    @AfterClass
    public static void stopServer() {
        s_pServer.stop();
    }

    /** The client side, as the console client opens it. */
    private static MQCInfoConnection connect(int iPort, boolean bAcceptSelfSigned, boolean bCompressed) {
        MQCSocket pSocket = new MQCSocket();
        pSocket.setAcceptSelfSigned(bAcceptSelfSigned);
        assertTrue(pSocket.open("127.0.0.1", iPort));
        assertTrue(pSocket.enableSSL(true));
        MQCInfoConnection pConnection = new MQCInfoConnection();
        pConnection.setCompressionEnabled(bCompressed);
        assertTrue(pConnection.open(pSocket));
        pConnection.setDelegate(new _Echo());
        return pConnection;
    }

    @Test
    public void requestAndResponseOverTls() throws Exception {
        MQCInfoConnection pConnection = connect(s_iPort, true, false);
        MQCGenericInfo pRequest = new MQCGenericInfo();
        pRequest.setAttributeString("MSG", "hello");
        MQCGenericInfo pResponse = new MQCGenericInfo();

        assertTrue(pConnection.sendRequest(pRequest, pResponse));
        assertEquals("hello", pResponse.getAttributeString("ECHO"));
        assertEquals(pRequest.getAttributeInt("_RID_"), pResponse.getAttributeInt("_RID_"));
        assertFalse(pResponse.getAttributeBool("_ISR_"));
        pConnection.close();

        // the server key is the device keystore, kept in ./<md5(uuid)>/keystore
        String strUUID = new String(Files.readAllBytes(new File(s_pTmp.getRoot(), "uuid").toPath()));
        assertTrue(new File(s_pTmp.getRoot(), DigestUtil.digest(strUUID, "MD5") + "/keystore").isFile());
    }

    @Test
    public void compressedRequestLargerThanTheBuffers() {
        MQCInfoConnection pConnection = connect(s_iCompressedPort, true, true);
        byte[] pBytes = new byte[200000];
        for (int i = 0; i < pBytes.length; i++) pBytes[i] = (byte) (i % 7);
        MQCData pData = new MQCData();
        pData.appendData(pBytes, 0, pBytes.length);
        MQCGenericInfo pRequest = new MQCGenericInfo();
        pRequest.setAttributeData("DATA", pData);
        MQCGenericInfo pResponse = new MQCGenericInfo();

        assertTrue(pConnection.sendRequest(pRequest, pResponse));
        MQCData pEcho = pResponse.getAttributeData("DATA");
        assertEquals(pBytes.length, pEcho.getDataSize());
        byte[] pOut = new byte[pBytes.length];
        System.arraycopy(pEcho.getBuffer(), 0, pOut, 0, pOut.length);
        assertArrayEquals(pBytes, pOut);
        pConnection.close();
    }

    @Test
    public void clientTrustingOnlyTheTemplateRejectsTheDeviceKey() {
        MQCInfoConnection pConnection = connect(s_iPort, false, false);
        MQCGenericInfo pRequest = new MQCGenericInfo();
        pRequest.setAttributeString("MSG", "hello");

        assertFalse(pConnection.sendRequest(pRequest, new MQCGenericInfo(), 3000));
        assertFalse(pConnection.isOpen());
    }
}
