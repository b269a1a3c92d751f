/*
 * Opens a connection described by an MQCConnectionInfo in several steps. It first gets an
 * MQCSocket, either through an HTTPS POST to a proxy or directly over TLS followed by an HTTP
 * header exchange. It then sends an init request, checks the reply's STATUS and acknowledges with
 * the byte 1. If requested, it adds a second TLS layer, and in that case each side also sends 1.
 * Finally it hands the socket to the inherited open(MQCSocket). The info is stored only on
 * success, and the socket is closed on any failure after connect.
 */
package com.ixroren.mqc.core.net;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.impl.ssl.ProxyHostnameVerifier;
import com.ixroren.mqc.core.impl.ssl.SSLSocketFactoryWrapper;
import com.ixroren.mqc.core.impl.ssl.SslProvider;
import com.ixroren.mqc.core.impl.ssl.http.HttpRequest;
import com.ixroren.mqc.core.impl.ssl.http.HttpResponse;
import com.ixroren.mqc.util.Ipv4Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

public class MQCWebConnection extends MQCInfoConnection {
    /**
     * logger for this class
     */
    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.MQCWebConnection");

    // info
    private MQCConnectionInfo info = null;

    // connection for proxy
    private HttpsURLConnection connection;

    /**
     * The same path is the POST target in createProxyConnection and the request path in
     * connectDirect.
     */
    private static final String connectPath = "/Web/wc/WCConnect.html";

    /** Default connection timeout */
    public static final int DEFAULT_TIMEOUT = 15000;

    /**
     * Get connection info
     * 
     * @return connection info
     */
    public MQCConnectionInfo getInfo() {
        // This stays null until an open succeeds, and a failed open does not clear an earlier
        // value.
        return info;
    }

    /**
     * Open connection (using MQCConnectionInfo)
     * 
     * @param connectionInfo
     *            connection information
     * @return connected
     */
    public boolean open(MQCConnectionInfo connectionInfo) {
        boolean connected = false;

        logger.finer("Open [Id=" + connectionInfo.getConnectionId() + ", Address="
                + Ipv4Utils.longToString(connectionInfo.getIpAddress()) + ", Port="
                + connectionInfo.getPort() + ", DoubleSSL=" + connectionInfo.getDoubleSsl()
                + ", IsClient=" + connectionInfo.getClient() + ", UseProxy="
                + connectionInfo.getUseProxy() + "]...");

        // base socket connected
        MQCSocket socket = null;

        // connect
        if ( (socket = connect(connectionInfo.getUseProxy(),
                Ipv4Utils.longToString(connectionInfo.getIpAddress()), connectionInfo.getPort())) != null) {
            socket.setName(connectionInfo.getName());

            // get I/O streams
            OutputStream opos = socket.getOutputStream();
            InputStream ipos = socket.getInputStream();

            // initial request
            MQCGenericInfo r = new MQCGenericInfo();
            MQCGenericInfo s;
            // CTYPE is 2 for a double-SSL connection and 1 otherwise; IRE is always sent as false.
            r.setAttributeInt("CID", connectionInfo.getConnectionId());
            r.setAttributeBool("IRE", false);
            r.setAttributeInt("CTYPE", connectionInfo.getDoubleSsl() ? 2 : 1);
            r.setAttributeString("TID", connectionInfo.getTerminalId());

            // send request
            logger.finest("Proto: Send Init Request...");
            if (r.writeToStream(opos)) {
                logger.finest("Proto: Send Init Request OK");

                // receive response
                s = new MQCGenericInfo();
                if (s.readFromStream(ipos)) {
                    logger.finest("Proto: Recv Init Response OK");

                    // examine status
                    int status = s.getAttributeInt("STATUS");
                    // Only status 0 goes on to the ack; any other value fails the open.
                    if (status == 0) {
                        // send ack
                        try {
                            opos.write(1);
                            opos.flush();
                            connected = true;
                        } catch (IOException e) {
                            logger.info("Open Failed: ACK Failed => " + e.getMessage());
                        }

                        if (connected) {
                            // The flag is reset so that the later SSL or open steps must set it
                            // again; those branches only log on failure and leave it false.
                            connected = false;

                            // enable ssl if double ssl connection
                            if (connectionInfo.getDoubleSsl()) {
                                // enable ssl
                                try {
                                    socket.setAcceptSelfSigned(true);
                                    // The client flag from the info is passed on, and the second
                                    // TLS session is set up on the socket that was already
                                    // connected.
                                    if (socket.enableSSL(connectionInfo.getClient())) {
                                        // send ack
                                        opos.write(1);
                                        opos.flush();

                                        // read ack
                                        int ack = ipos.read();
                                        // Only a reply of exactly 1 passes; end of stream (-1) or
                                        // any other byte fails.
                                        if (ack == 1) {
                                            // The result of the inherited open becomes the overall
                                            // result.
                                            connected = open(socket);
                                        } else {
                                            logger.info("Open Failed: Invalid SSL Handshake response ("
                                                    + ack + ")");
                                        }
                                    } else {
                                        logger.info("Open Failed: EnableSSL Failed");
                                    }
                                } catch (IOException e) {
                                    logger.info("Open Failed: SSL ACK Failed => " + e.getMessage());
                                }
                            } else {
                                connected = open(socket);
                            }
                        }
                    } else {
                        logger.info("Open Failed: invalid response status (" + status + ")");
                    }
                } else {
                    logger.info("Open Failed: response failed");
                }
            } else {
                logger.info("Open Failed: initial request failed");
            }

        } else {
            logger.info("Open Failed: cannot open socket to server");
        }

        // real open 
        if (connected) {
            info = connectionInfo;

            logger.fine("Open [Id=" + connectionInfo.getConnectionId() + ", Address="
                    + Ipv4Utils.longToString(connectionInfo.getIpAddress()) + ", Port="
                    + connectionInfo.getPort() + ", DoubleSSL=" + connectionInfo.getDoubleSsl()
                    + ", IsClient=" + connectionInfo.getClient() + ", UseProxy="
                    + connectionInfo.getUseProxy() + "] OK");
        } else {
            // The socket is non-null only when connect succeeded, so this closes it after any
            // later failure.
            if (socket != null)
                socket.close();

            logger.info("Open [Id=" + connectionInfo.getConnectionId() + ", Address="
                    + Ipv4Utils.longToString(connectionInfo.getIpAddress()) + ", Port="
                    + connectionInfo.getPort() + ", DoubleSSL=" + connectionInfo.getDoubleSsl()
                    + ", IsClient=" + connectionInfo.getClient() + ", UseProxy="
                    + connectionInfo.getUseProxy() + "] Failed");
        }

        return connected;
    }

    /**
     * Connect
     * 
     * @param useProxy
     *            use proxy
     * @param address
     *            IP address
     * @param port
     *            port number
     * @return connected socket
     */
    public MQCSocket connect(boolean useProxy, String address, int port) {
        MQCSocket ret;

        if (useProxy) {
            ret = connectProxy(address, port);
        } else {
            ret = connectDirect(address, port);
        }

        return ret;
    }

    /**
     * Connect to proxy
     * 
     * @param address
     *            proxy address
     * @param port
     *            proxy port
     * @return connected socket
     */
    private MQCSocket connectProxy(String address, int port) {
        MQCSocket socket = null;

        boolean ok = false;

        // This returns null if the URL cannot be built or opened, and connectProxy then returns
        // null.
        HttpsURLConnection connection = createProxyConnection(address, port, DEFAULT_TIMEOUT);
        logger.info("connectProxy Connection " + ((connection != null) ? "OK" : "Failed"));

        if (connection != null) {
            try {
                // The cast holds because createProxyConnection installs an
                // SSLSocketFactoryWrapper. The factory is kept so that, after the request, the
                // plain and TLS sockets it created can be handed to the MQCSocket.
                SSLSocketFactoryWrapper factory = (SSLSocketFactoryWrapper) connection
                        .getSSLSocketFactory();
                connection.setRequestProperty("Keep-Alive", "300");
                connection.setRequestProperty("Connection", "keep-alive");
                connection.setConnectTimeout(DEFAULT_TIMEOUT);
                connection.setReadTimeout(DEFAULT_TIMEOUT);
                connection.connect();

                int code;
                // Only HTTP 200 leads to building the MQCSocket; any other code leaves ok false.
                if ((code = connection.getResponseCode()) == HttpURLConnection.HTTP_OK) {
                    Socket plainSocket = factory.getPlainSocket();
                    SSLSocket sslSocket;
                    if ( (sslSocket = factory.getWrappedSocket()) != null) {
                        socket = new MQCSocket();
                        ok = socket.open(plainSocket, sslSocket);
                    }
                }
                logger.info("connectProxy Connection [ResponseCode=" + code + "] "
                        + (ok ? "OK" : "Failed"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // On any failure the HTTPS connection is dropped. On success it is left as is, because its
        // sockets now back the returned MQCSocket.
        if (!ok && connection != null) {
            connection.disconnect();
        }

        return socket;
    }

    /**
     * create and return a connection for proxy
     * 
     * @param address
     *            remote ip address for proxy
     * @param port
     *            remote port for proxy
     * @param timeout
     *            not used, the read timeout is always DEFAULT_TIMEOUT
     * @return HTTPSURLConnection object
     */
    private synchronized HttpsURLConnection createProxyConnection(String address, int port,
            int timeout) {
        HttpsURLConnection ret = null;

        String sslurl = "https://" + address + ":" + port + connectPath;
        URL url;
        ProxyHostnameVerifier hv = new ProxyHostnameVerifier();
        SSLSocketFactoryWrapper factory = null;

        // The factory is wrapped so connectProxy can later read the sockets it produced.
        factory = new SSLSocketFactoryWrapper(SslProvider.getInstance().createFactory(Boolean.FALSE));

        try {
            url = new URL(sslurl);
            // The cast to HttpsURLConnection holds because the URL scheme is always https.
            ret = (HttpsURLConnection) url.openConnection();
            ret.setHostnameVerifier(hv);
            ret.setSSLSocketFactory(factory);
            ret.setReadTimeout(DEFAULT_TIMEOUT);
            ret.setUseCaches(false);
            // Redirects are not followed, so a redirect shows up as a non-200 code and
            // connectProxy fails.
            ret.setInstanceFollowRedirects(false);
            ret.setAllowUserInteraction(false);

            ret.setDoOutput(true);
            ret.setDoInput(true);

            ret.setRequestMethod("POST");
            ret.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The Host header is set explicitly to the URL's host, which here is the address
            // string.
            ret.setRequestProperty("Host", url.getHost());
        } catch (IOException e) {
            // If setup throws partway, ret may be null or a connection that is only partly
            // configured.
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Connect to direct (ssl, no proxy)
     * 
     * @param address
     *            IP address
     * @param port
     *            port number
     * @return connected socket
     */
    private static MQCSocket connectDirect(String address, int port) {
        MQCSocket socket = null;
        boolean connected = false;

        socket = new MQCSocket();
        // The timeout is set before open so that it applies to the connect.
        socket.setTimeout(DEFAULT_TIMEOUT);

        // connect base socket
        if (socket.open(address, port) && socket.enableSSL(true)) {
            try {
                InputStream ir = socket.getInputStream();
                OutputStream or = socket.getOutputStream();

                // write request
                HttpRequest req = new HttpRequest();
                // A request is prepared for connectPath, and only its headers are written.
                req.getHeader(connectPath);
                req.writeHeaders(or);

                // read response
                HttpResponse rsp = new HttpResponse();
                rsp.readHeaders(ir);

                // Reaching this point only requires that the headers were written and read without
                // an IOException; the response itself is not checked here.
                connected = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // On any failure the socket is closed and null is returned, so callers test only for null.
        if (!connected) {
            socket.close();
            socket = null;
        }

        return socket;
    }

}
