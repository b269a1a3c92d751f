package com.ixroren.mqc.core.socket;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.RequestConnection;
import com.ixroren.mqc.core.impl.net.MQCHostnameVerifier;
import com.ixroren.mqc.core.impl.net.MQCSSLManager;
import com.ixroren.mqc.core.impl.net.MQCSSLSocketFactory;
import com.ixroren.mqc.core.impl.net.http.HttpRequest;
import com.ixroren.mqc.core.impl.net.http.HttpResponse;
import com.ixroren.mqc.core.net.MQCConnectionInfo;
import com.ixroren.mqc.util.IPAddressUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

/**
 * Represents a connection through the relay. The socket is opened, straight or through the
 * proxy, to the address the web service gave; the relay is told the connection id and token,
 * and when it pairs two ends (double SSL) a second SSL layer runs inside the first.
 */
public class WebConnection extends RequestConnection {

    private static final Logger log = Logger.getLogger("com.ixroren.mqc.WebConnection");

    private static final String CONNECT_PAGE = "/Web/wc/WCConnect.html";
    private static final int CONNECT_TIMEOUT = 15000;

    private MQCConnectionInfo info = null;

    /**
     * Gets the parameters the connection was opened with.
     * @return {@link MQCConnectionInfo} the parameters, null before the connection is open
     */
    public final MQCConnectionInfo getInfo() {
        return info;
    }

    /**
     * Open the connection to the relay.
     *
     * @param params {@link MQCConnectionInfo} address, port, connection id, token, SSL and proxy settings
     * @return true if the relay accepted the connection
     */
    public boolean open(MQCConnectionInfo params) {
        String host = IPAddressUtil.toString(params.getIpAddress());
        String describe = "[Id=" + params.getConnectionId() + ", Address=" + host + ", Port=" + params.getPort()
                + ", DoubleSSL=" + params.getDoubleSsl() + ", IsClient=" + params.getClient()
                + ", UseProxy=" + params.getUseProxy() + "]";
        log.finer("Open " + describe + "...");

        boolean success = false;
        ClientSocket socket = params.getUseProxy() ? connectProxy(host, params.getPort()) : connect(host, params.getPort());
        if (socket != null) {
            socket.setName(params.getName());
            success = handshake(socket, params) && open(socket);
            if (!success) {
                socket.close();
            }
        }

        if (success) {
            this.info = params;
        }
        log.log(success ? Level.FINE : Level.INFO, "Open " + describe + (success ? " OK" : " Failed"));
        return success;
    }

    /**
     * Tell the relay which connection this is, then turn to double SSL if asked.
     */
    private static boolean handshake(ClientSocket socket, MQCConnectionInfo params) {
        boolean success = false;
        OutputStream out = socket.getOutputStream();
        InputStream in = socket.getInputStream();

        MQCGenericInfo request = new MQCGenericInfo();
        request.setAttributeInt("CID", params.getConnectionId());
        request.setAttributeBool("IRE", false);
        request.setAttributeInt("CTYPE", params.getDoubleSsl() ? 2 : 1); // 1 - socket over SSL, 2 - double SSL
        request.setAttributeString("TID", params.getTerminalId());

        MQCGenericInfo response = new MQCGenericInfo();
        if (request.writeToStream(out) && response.readFromStream(in)) {
            int status = response.getAttributeInt("STATUS");
            if (status == 0) {
                try {
                    // acknowledge
                    out.write(1);
                    out.flush();

                    if (params.getDoubleSsl()) {
                        // the inner layer's certificate is self-signed
                        socket.setSslMode(Boolean.TRUE);
                        if (socket.enableSSL(params.getClient())) {
                            out.write(1);
                            out.flush();
                            success = (in.read() == 1);
                        }
                    } else {
                        success = true;
                    }
                } catch (IOException e) {
                    log.info("Open Failed: " + e.getMessage());
                }
            } else {
                log.info("Open Failed: invalid response status (" + status + ")");
            }
        } else {
            log.info("Open Failed: no response from the relay");
        }
        return success;
    }

    /**
     * Connect straight to the relay: SSL, then the HTTP request the relay expects first.
     */
    private static ClientSocket connect(String host, int port) {
        boolean success = false;
        ClientSocket socket = new ClientSocket();
        socket.setTimeout(CONNECT_TIMEOUT);
        if (socket.open(host, port) && socket.enableSSL(true)) {
            try {
                HttpRequest request = new HttpRequest();
                request.setPage(CONNECT_PAGE);
                request.writeHeader(socket.getOutputStream());
                new HttpResponse().readHeader(socket.getInputStream());
                success = true;
            } catch (IOException e) {
                log.info("Connect Failed: " + e.getMessage());
            }
        }
        if (!success) {
            socket.close();
            socket = null;
        }
        return socket;
    }

    /**
     * Connect to the relay through the proxy: an HTTPS request through the proxy, whose socket
     * then carries the connection.
     */
    private static ClientSocket connectProxy(String host, int port) {
        ClientSocket socket = null;
        HttpsURLConnection connection = null;
        try {
            URL url = new URL("https://" + host + ":" + port + CONNECT_PAGE);
            MQCSSLSocketFactory factory = new MQCSSLSocketFactory(MQCSSLManager.getDefault().getClientSSLSocketFactory(false));
            connection = (HttpsURLConnection) url.openConnection();
            connection.setHostnameVerifier(new MQCHostnameVerifier());
            connection.setSSLSocketFactory(factory);
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(false);
            connection.setAllowUserInteraction(false);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Host", url.getHost());
            connection.setRequestProperty("Keep-Alive", "300");
            connection.setRequestProperty("Connection", "keep-alive");
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(CONNECT_TIMEOUT);
            connection.connect();
            int status = connection.getResponseCode();
            if ((status == 200) && (factory.getSSLSocket() != null)) {
                socket = new ClientSocket();
                if (!socket.openExisting(factory.getSocket(), factory.getSSLSocket())) {
                    socket = null;
                }
            }
            log.info("connectProxy [ResponseCode=" + status + "] " + ((socket != null) ? "OK" : "Failed"));
        } catch (IOException e) {
            log.info("connectProxy Failed: " + e.getMessage());
        }
        if ((socket == null) && (connection != null)) {
            connection.disconnect();
        }
        return socket;
    }
}
