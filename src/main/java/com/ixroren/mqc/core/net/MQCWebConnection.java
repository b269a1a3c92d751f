package com.ixroren.mqc.core.net;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.impl.net.MQCHostnameVerifier;
import com.ixroren.mqc.core.impl.net.MQCSSLManager;
import com.ixroren.mqc.core.impl.net.MQCSSLSocketFactory;
import com.ixroren.mqc.core.impl.net.http.HttpRequest;
import com.ixroren.mqc.core.impl.net.http.HttpResponse;
import com.ixroren.mqc.util.IPAddressUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.logging.Logger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * A web connection object (for MQC).
 */
public class MQCWebConnection extends MQCInfoConnection
{
    private static final Logger log = Logger.getLogger("com.ixroren.mqc.MQCWebConnection");

    // ==================================================
    // ATTRIBUTES
    // ==================================================

    private MQCWebConnectionInfo m_pInfo = null;
    /**
     * Set only when a proxied connect succeeds, and never cleared here.
     */
    private HttpsURLConnection m_pConnection = null;

    /**
     * Used as the HTTPS URL path on the proxy route and as the request page on the direct route.
     */
    private static final String HTTP_CONNECT_PAGE = "/Web/wc/WCConnect.html";

    /**
     * Milliseconds, used as the connect and read timeout on both routes.
     */
    public final static int DEFAULT_TIMEOUT = 15000; // 15 sec

    public MQCWebConnectionInfo getInfo()
    {
        return m_pInfo;
    }

    /**
     * Open our web-connection.
     *
     * @param pInfo
     * @return
     */
    public boolean open(MQCWebConnectionInfo pInfo)
    {
        // Stays false unless every step from connect through open(pSocket) succeeds.
        boolean bSuccess = false;

        log.finer("Open [Id=" + pInfo.getId() + ", Address=" + IPAddressUtil.toString(pInfo.getAddress()) + ", Port=" + pInfo.getPort() +
                ", DoubleSSL=" + pInfo.getDoubleSSL() + ", IsClient=" + pInfo.getSSLClient() + ", UseProxy=" + pInfo.getUseProxy() + "]...");

        // I) Open the plain (socket/proxy) connection

        // I.1. Connect
        MQCSocket pSocket = connect(pInfo.getUseProxy(), IPAddressUtil.toString(pInfo.getAddress()), pInfo.getPort());

        // If we were able to connect, continue initial handshake, and if it pass, turn into double SSL
        if (pSocket != null)
        {
            // I.1.1. Set the connection name
            pSocket.setName(pInfo.getName());

            // I.2. Send the initial data

            // I.2.a. Get our streams
            OutputStream os = pSocket.getOutputStream();
            InputStream is = pSocket.getInputStream();

            // I.2.b. Send Initial Request
            MQCGenericInfo pRequestInfo = new MQCGenericInfo();
            // IRE is always false on this path.
            pRequestInfo.setAttributeInt("CID", pInfo.getId());
            pRequestInfo.setAttributeBool("IRE", false);
            // Must agree with the branch taken at step I.6. With 2, a second SSL layer is
            // negotiated on this socket after the ACK. With 1, the socket is opened as is.
            pRequestInfo.setAttributeInt("CTYPE", pInfo.getDoubleSSL() ? 2 : 1); // 1 - SocketOverSSL, 2 - DoubleSSL
            pRequestInfo.setAttributeString("TID", pInfo.getToken());

            // I.2.c. Send
            log.finest("Proto: Send Init Request...");
            if (pRequestInfo.writeToStream(os))
            {
                log.finest("Proto: Send Init Request OK");

                // I.3. Read the response
                MQCGenericInfo pResponseInfo = new MQCGenericInfo();
                if (pResponseInfo.readFromStream(is))
                {
                    log.finest("Proto: Recv Init Response OK");

                    // Get status
                    int iStatus = pResponseInfo.getAttributeInt("STATUS");
                    // Any non-zero STATUS aborts before the ACK byte is written.
                    if (iStatus == 0)
                    {
                        // I.4. Write ACK
                        try
                        {
                            // "ACK" of Client (1 == MQC_ACK)
                            os.write(1);
                            os.flush();

                            // I.5. Mark socket as open at this point
                            bSuccess = true;
                        }
                        catch (IOException ioe)
                        {
                            log.info("Open Failed: ACK Failed => " + ioe.getMessage());
                        }

                        // I.6. Now, if we are supposed to use DoubleSSL, continue with on top of the socket
                        if (bSuccess)
                        {
                            // Reset here so bSuccess becomes true again only when open(pSocket)
                            // succeeds. Any failure in the SSL steps leaves it false, and the
                            // socket is closed below.
                            bSuccess = false;

                            // I.6.b. Continue if we are supposed to be SSL
                            if (pInfo.getDoubleSSL())
                            {
                                try
                                {
                                    // I.6.b.0. If it is self-signed certs, make sure we set the socket to accept it
                                    pSocket.setAcceptSelfSigned(true);

                                    // I.6.b.1. Enable SSL
                                    if (pSocket.enableSSL(pInfo.getSSLClient()))
                                    {
                                        // I.6.b.2. Send ACK if first SSL layer passed
                                        os.write(1);
                                        os.flush();

                                        // The peer must answer our second ACK with the single byte
                                        // 1. End of stream (-1) or any other value fails the open.
                                        int b = is.read();
                                        if (b == 1)
                                        {
                                            // I.6.b.4. Open it at this point
                                            bSuccess = open(pSocket);
                                        }
                                        else
                                        {
                                            log.info("Open Failed: Invalid SSL Handshake response (" + b + ")");
                                        }
                                    }
                                    else
                                    {
                                        log.info("Open Failed: EnableSSL Failed");
                                    }
                                }
                                catch (IOException ioe)
                                {
                                    log.info("Open Failed: SSL ACK Failed => " + ioe.getMessage());
                                }
                            }
                            else
                            {
                                // Open it at this point
                                bSuccess = open(pSocket);
                            }
                        }
                    }
                    else
                    {
                        log.info("Open Failed: invalid response status (" + iStatus + ")");
                    }
                }
                else
                {
                    log.info("Open Failed: response failed");
                }
            }
            else
            {
                log.info("Open Failed: initial request failed");
            }
        }
        else
        {
            log.info("Open Failed: cannot open socket to server");
        }

        // II. Now check if we are done
        if (bSuccess)
        {
            // Set only on success, so after a failed open getInfo() still returns the previous
            // value, or null.
            m_pInfo = pInfo;
            log.fine("Open [Id=" + pInfo.getId() + ", Address=" + IPAddressUtil.toString(pInfo.getAddress()) + ", Port=" + pInfo.getPort() +
                    ", DoubleSSL=" + pInfo.getDoubleSSL() + ", IsClient=" + pInfo.getSSLClient() + ", UseProxy=" + pInfo.getUseProxy() + "] OK");
        }
        else
        {
            // Close In case it was opened
            if (pSocket != null)
            {
                // Also covers failures after SSL was enabled or the ACK was sent, since pSocket is
                // non-null from the connect step onward.
                pSocket.close();
            }

            log.info("Open [Id=" + pInfo.getId() + ", Address=" + IPAddressUtil.toString(pInfo.getAddress()) + ", Port=" + pInfo.getPort() +
                    ", DoubleSSL=" + pInfo.getDoubleSSL() + ", IsClient=" + pInfo.getSSLClient() + ", UseProxy=" + pInfo.getUseProxy() + "] Failed");
        }

        return bSuccess;
    }

    /**
     * Connect to the server.
     *
     * @param bUseProxy
     * @param strHost
     * @param iPort
     * @return
     */
    public MQCSocket connect(boolean bUseProxy, String strHost, int iPort)
    {
        MQCSocket pSocket = null;

        // I) Get connection
        if (bUseProxy)
        {
            pSocket = connectProxy(strHost, iPort);
        }
        else
        {
            pSocket = connectNoProxy(strHost, iPort);
        }

        return pSocket;
    }

    /**
     * Connect to the server using a proxy.
     *
     * I) Create Connection with its SSL-Socket-Factory; Connect
     *
     * @param strHost
     * @param iPort
     * @return
     */
    private MQCSocket connectProxy(String strHost, int iPort)
    {
        MQCSocket pSocket = null;

        boolean bSuccess = false;

        // I) Create Connection with its SSL-Socket-Factory; Connect

        // I.1. Create connection
        HttpsURLConnection pConnection = createHttpConnection(strHost, iPort, DEFAULT_TIMEOUT);

        log.info("connectProxy Connection " + ((pConnection != null) ? "OK" : "Failed"));

        // I.2. Continue if the connection was created
        if (pConnection != null)
        {
            try
            {
                // I.3. Get connection's SSL Socket Factory
                MQCSSLSocketFactory pFactory = (MQCSSLSocketFactory)pConnection.getSSLSocketFactory();

                // I.4. Send the initial request
                pConnection.setRequestProperty("Keep-Alive", "300");
                pConnection.setRequestProperty("Connection", "keep-alive");
                pConnection.setConnectTimeout(DEFAULT_TIMEOUT);
                pConnection.setReadTimeout(DEFAULT_TIMEOUT);
                pConnection.connect();
                // Sends the POST and reads the status line. An IOException here leaves bSuccess
                // false, so the connection is disconnected.
                int iResponseStatus = pConnection.getResponseCode();
                // Only status 200 hands the sockets over. Any other code fails the proxy route.
                if (iResponseStatus == 200)
                {
                    // I.5. Get the socket
                    Socket pPlainSocket = pFactory.getSocket();
                    SSLSocket pSSLSocket = pFactory.getSSLSocket();

                    // I.6. Check if we got what we need
                    if (pSSLSocket != null)
                    {
                        // I.7. Create MQCSocket
                        pSocket = new MQCSocket();
                        // The plain socket is passed along with the SSL socket created over it.
                        bSuccess = pSocket.open(pPlainSocket, pSSLSocket);
                    }
                }

                // I.8. Log it
                log.info("connectProxy Connection [ResponseCode=" + iResponseStatus + "] " + (bSuccess ? "OK" : "Failed") + "");
            }
            catch (IOException ioe)
            {
                ioe.printStackTrace();
            }
        }

        // II. If not successful, disconnect
        if (!bSuccess)
        {
            if (pConnection != null)
            {
                pConnection.disconnect();
            }
        }
        else
        {
            // Keep a reference to the connection while the socket is in use
            m_pConnection = pConnection;
        }

        return pSocket;
    }

    /**
     * Create an HTTPS connection.
     *
     * @param strHost
     * @param iPort
     * @param iTimeout
     * @return
     */
    private synchronized HttpsURLConnection createHttpConnection(String strHost, int iPort, int iTimeout)
    {
        HttpsURLConnection pConnection = null;

        // I) Build connection URL
        String strUrl = "https://" + strHost + ":" + iPort + HTTP_CONNECT_PAGE;
        HostnameVerifier pVerifier = new MQCHostnameVerifier();

        // I.2. Build proxy-compatible factory
        SSLSocketFactory pFactory = new MQCSSLSocketFactory(MQCSSLManager.getDefault().getClientSSLSocketFactory(false));

        try
        {
            // I.3. Create connection
            URL url = new URL(strUrl);
            pConnection = (HttpsURLConnection) url.openConnection();
            pConnection.setHostnameVerifier(pVerifier);
            pConnection.setSSLSocketFactory(pFactory);
            // The connect timeout is set by connectProxy before connect().
            pConnection.setReadTimeout(iTimeout);

            pConnection.setUseCaches(false);
            // Redirects are not followed, so a 3xx reply shows up as a non-200 status in
            // connectProxy.
            pConnection.setInstanceFollowRedirects(false);
            pConnection.setAllowUserInteraction(false);
            pConnection.setDoOutput(true);
            pConnection.setDoInput(true);
            pConnection.setRequestMethod("POST");
            pConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded" );
            pConnection.setRequestProperty("Host", url.getHost());
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
        }

        return pConnection;
    }

    /**
     * Connect to the server without using a proxy.
     *
     * @param strHost
     * @param iPort
     * @return
     */
    private MQCSocket connectNoProxy(String strHost, int iPort)
    {
        // Local Variables
        boolean bSuccess = false;

        // I) Create MQCSocket and Open it
        MQCSocket pSocket = new MQCSocket();

        // I.2. Set a 15000 msec timeout
        pSocket.setTimeout(DEFAULT_TIMEOUT);

        // I.3. Open
        if (pSocket.open(strHost, iPort))
        {
            // I.4. Enable SSL
            if (pSocket.enableSSL(true))
            {
                // I.5. Assume this socket works, for now!
                try
                {
                    // I.5.i. Get socket streams
                    InputStream is = pSocket.getInputStream();
                    OutputStream os = pSocket.getOutputStream();

                    // I.5.ii. Write data over the handshake

                    // I.5.ii.a. Set Request
                    HttpRequest pHttpRequest = new HttpRequest();
                    pHttpRequest.setPage(HTTP_CONNECT_PAGE);
                    pHttpRequest.writeHeader(os);

                    // I.5.iii. Get Response
                    HttpResponse pHttpResponse = new HttpResponse();
                    pHttpResponse.readHeader(is);

                    // I.5.iv. Succeeded
                    bSuccess = true;
                }
                catch (IOException ioe)
                {
                    ioe.printStackTrace();
                }
            }
        }

        // II. Done
        if (!bSuccess)
        {
            // Runs on every failure, including when the plain open itself failed.
            pSocket.close();
            return null;
        }
        else
        {
            return pSocket;
        }
    }
}
