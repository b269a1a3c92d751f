/*
 * Stand-in for the maker's cloud (MyQuickCloud web services and relay servers), which cannot be had.
 * The relay server: TLS with the /keystore certificate, the "WCConnect" HTTP header, the init
 * exchange {CID, IRE, CTYPE, TID} -> {STATUS}, ACK byte 1, then admin connections (heartbeats and
 * NTYPE notifications) or data connections, whose client and host ends are paired by id and whose
 * bare TCP streams are piped (the peers run their own TLS end to end over them).
 */
package com.ixroren.mqc.cloud.stub;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.impl.net.http.HttpRequest;
import com.ixroren.mqc.core.impl.net.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class MQCCloudStubRelay implements Runnable
{
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.cloud.stub.Relay");

    /** Heartbeat period of admin connections; the client drops its admin connection after 35 s of silence. */
    private static final int HEARTBEAT_MS = 10000;
    private static final int PAIR_TIMEOUT_MS = 30000;

    private final MQCCloudStubData m_pData;
    private final ServerSocket m_pServerSocket;
    private final SSLSocketFactory m_pFactory;
    private final Map<Integer, Socket[]> m_pWaiting = new HashMap<Integer, Socket[]>();
    private volatile boolean m_bRunning = true;

    public MQCCloudStubRelay(MQCCloudStubData pData, SSLContext pContext, int iPort) throws IOException
    {
        m_pData = pData;
        m_pFactory = pContext.getSocketFactory();
        m_pServerSocket = new ServerSocket(iPort, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int getPort()
    {
        return m_pServerSocket.getLocalPort();
    }

    public void start()
    {
        Thread pThread = new Thread(this, "CloudStub-Relay");
        pThread.setDaemon(true);
        pThread.start();
    }

    public void stop()
    {
        m_bRunning = false;
        try { m_pServerSocket.close(); } catch (IOException e) { }
    }

    public void run()
    {
        while (m_bRunning)
        {
            try
            {
                final Socket pSocket = m_pServerSocket.accept();
                Thread pThread = new Thread(() -> handle(pSocket), "CloudStub-Relay-Conn");
                pThread.setDaemon(true);
                pThread.start();
            }
            catch (IOException e)
            {
                if (m_bRunning) log.info("Relay accept failed: " + e.getMessage());
            }
        }
    }

    /**
     * The handshake runs over TLS layered on the TCP socket. Admin connections stay on that TLS;
     * data connections go on over the bare TCP socket (the peers' end-to-end TLS runs on it, as
     * MQCSocket.enableSSL layers the second TLS on the plain socket).
     */
    private void handle(Socket pRawSocket)
    {
        Socket pSocket = pRawSocket;
        try
        {
            pSocket = m_pFactory.createSocket(pRawSocket, null, true);
            InputStream is = pSocket.getInputStream();
            OutputStream os = pSocket.getOutputStream();
            // "GET|POST /Web/wc/WCConnect.html" header, answered with an empty 200
            new HttpRequest().readHeader(is);
            HttpResponse pHttp = new HttpResponse();
            pHttp.setStatusCode(200);
            pHttp.setStatusMessage("OK");
            pHttp.setHeaderValue("Content-Length", "0");
            pHttp.writeHeader(os);

            MQCGenericInfo pInit = new MQCGenericInfo();
            if (!pInit.readFromStream(is))
            {
                throw new IOException("no init request");
            }
            int iId = pInit.getAttributeInt("CID");
            int iType = pInit.getAttributeInt("CTYPE");
            String strToken = pInit.getAttributeString("TID");

            MQCCloudStubData.Admin pAdmin = null;
            MQCCloudStubData.Pending pPending = null;
            synchronized (m_pData)
            {
                if (iType == 1)
                {
                    pAdmin = m_pData.admins.get(iId);
                }
                else
                {
                    pPending = m_pData.pendings.get(iId);
                }
            }
            boolean bValid = (pAdmin != null && pAdmin.token.equals(strToken)) || (pPending != null && pPending.token.equals(strToken));
            MQCGenericInfo pReply = new MQCGenericInfo();
            pReply.setAttributeInt("STATUS", bValid ? 0 : 1);
            send(os, pReply);
            if (!bValid || is.read() != 1)
            {
                log.info("Relay connection refused [Id=" + iId + ", Type=" + iType + "]");
                pSocket.close();
                return;
            }

            if (pAdmin != null)
            {
                runAdmin(pAdmin, pSocket);
            }
            else
            {
                pairData(iId, new Socket[] { pRawSocket, pSocket });
            }
        }
        catch (IOException e)
        {
            log.fine("Relay connection ended: " + e.getMessage());
            try { pSocket.close(); } catch (IOException e2) { }
        }
    }

    /** Admin connection: heartbeats (NTYPE 1, echoed by the peer) until the socket closes. */
    private void runAdmin(MQCCloudStubData.Admin pAdmin, Socket pSocket) throws IOException
    {
        Link pLink = new Link(pSocket);
        pAdmin.link = pLink;
        log.info("Admin connection open [Id=" + pAdmin.id + ", Cuid=" + pAdmin.cuid + ", Type=" + pAdmin.type + "]");
        if (pAdmin.type == 4)
        {
            m_pData.notifyAccount(pAdmin.user.account, pAdmin.id);
        }
        Thread pHeartbeat = new Thread(() -> {
            while (pLink.notify(1))
            {
                try { Thread.sleep(HEARTBEAT_MS); } catch (InterruptedException e) { break; }
            }
        }, "CloudStub-Relay-Heartbeat");
        pHeartbeat.setDaemon(true);
        pHeartbeat.start();
        try
        {
            MQCGenericInfo pInfo = new MQCGenericInfo();
            while (pInfo.readFromStream(pSocket.getInputStream()))
            {
                // heartbeat echoes
            }
        }
        finally
        {
            pLink.close();
            synchronized (m_pData)
            {
                if (pAdmin.link == pLink)
                {
                    pAdmin.link = null;
                }
            }
            log.info("Admin connection closed [Id=" + pAdmin.id + "]");
        }
    }

    /**
     * Data connection: waits for the other end with the same id, then pipes both ways.
     * pSocket: {the TCP socket, the handshake's TLS socket layered on it}. The TLS socket is held until the
     * pipe ends: once unreachable its finalizer closes it, which sends a close_notify into the peers' stream.
     */
    private void pairData(int iId, Socket[] pSocket) throws IOException
    {
        Socket[] pOther;
        synchronized (m_pWaiting)
        {
            pOther = m_pWaiting.remove(iId);
            if (pOther == null)
            {
                m_pWaiting.put(iId, pSocket);
                long lEnd = System.currentTimeMillis() + PAIR_TIMEOUT_MS;
                while (m_pWaiting.get(iId) == pSocket && System.currentTimeMillis() < lEnd)
                {
                    try { m_pWaiting.wait(1000); } catch (InterruptedException e) { break; }
                }
                if (m_pWaiting.get(iId) == pSocket)
                {
                    m_pWaiting.remove(iId);
                    log.info("Data connection not paired [Id=" + iId + "]");
                    pSocket[0].close();
                }
                return;
            }
            m_pWaiting.notifyAll();
        }
        synchronized (m_pData)
        {
            m_pData.pendings.remove(iId);
        }
        log.info("Data connection paired [Id=" + iId + "]");
        pipe(pOther, pSocket);
        pipe(pSocket, pOther);
    }

    private static void pipe(Socket[] pFromLayers, Socket[] pToLayers)
    {
        Thread pThread = new Thread(() -> {
            Socket pFrom = pFromLayers[0];
            Socket pTo = pToLayers[0];
            byte[] pBuffer = new byte[16384];
            try
            {
                InputStream is = pFrom.getInputStream();
                OutputStream os = pTo.getOutputStream();
                int n;
                while ((n = is.read(pBuffer)) > 0)
                {
                    os.write(pBuffer, 0, n);
                    os.flush();
                }
            }
            catch (IOException e)
            {
            }
            try { pFrom.close(); } catch (IOException e) { }
            try { pTo.close(); } catch (IOException e) { }
        }, "CloudStub-Relay-Pipe");
        pThread.setDaemon(true);
        pThread.start();
    }

    /** Writes one info in a single write. */
    static void send(OutputStream os, MQCGenericInfo pInfo) throws IOException
    {
        java.io.ByteArrayOutputStream pBytes = new java.io.ByteArrayOutputStream();
        pInfo.writeToStream(pBytes);
        os.write(pBytes.toByteArray());
        os.flush();
    }

    /** The relay's side of an admin connection: sends notifications. */
    public static class Link
    {
        private final Socket m_pSocket;
        private volatile boolean m_bOpen = true;

        Link(Socket pSocket)
        {
            m_pSocket = pSocket;
        }

        /** Sends {NTYPE:iType}; false once the connection is closed. */
        public synchronized boolean notify(int iType)
        {
            if (m_bOpen)
            {
                MQCGenericInfo pInfo = new MQCGenericInfo();
                pInfo.setAttributeInt("NTYPE", iType);
                try
                {
                    send(m_pSocket.getOutputStream(), pInfo);
                }
                catch (IOException e)
                {
                    m_bOpen = false;
                }
            }
            return m_bOpen;
        }

        public void close()
        {
            m_bOpen = false;
            try { m_pSocket.close(); } catch (IOException e) { }
        }
    }
}
