/*
 * Opens a TLS connection to a host and exposes its input and output streams. connect first tries a
 * direct TCP socket wrapped in a client SSLSocket, and exchanges one HTTP request and response on
 * wcConnectPath over it. If that fails, it falls back to an HttpsURLConnection POST to the same
 * path through a proxy, and then takes over the sockets that the MQCSSLSocketFactory recorded.
 * Both paths store the raw socket, the SSL socket and their streams in the instance fields shared
 * by the stream getters, upgradeToSsl and close. upgradeToSsl wraps a fresh SSLSocket around the
 * raw socket and keeps the objects it replaces in staleStreams until close clears them.
 */
package com.ixroren.mqc.model.transport.impl.net;

import com.ixroren.mqc.core.impl.net.MQCHostnameVerifier;
import com.ixroren.mqc.core.impl.net.MQCSSLManager;
import com.ixroren.mqc.core.impl.net.MQCSSLSocketFactory;
import com.ixroren.mqc.model.transport.impl.net.http.HttpRequest;
import com.ixroren.mqc.model.transport.impl.net.http.HttpResponse;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.MQCSocketUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URL;
import java.util.Vector;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class SslConnection {
	
    private static final Logger logger = Logger.getLogger("com.ixroren.mqc.model.transport.impl.net.Socket");
    /**
     * Milliseconds used for the HTTPS tunnel's connect and read timeouts, separate from the
     * timeout field.
     */
    private static final int defaultTimeout = 30000;
    /**
     * Milliseconds applied as SO_TIMEOUT to sockets from openSocket and to each SSLSocket made by
     * createSslSocket. A blocked read then fails with an IOException after 30 s by default.
     */
    private int timeout = 30000;
    /**
     * Read only in createSslSocket, when it looks up the client factory.
     */
    private boolean acceptSelfSigned = false;
    /**
     * Set by openSocket on success and read by createSslSocket as the peer name and port passed to
     * the SSL layer.
     */
    private String host = null;
    private int port = 0;
    private Socket socket = null;
    private SSLSocket sslSocket = null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;
    /**
     * Holds SSL sockets and streams replaced by upgradeToSsl, so they stay reachable until close()
     * clears the list. Nothing here closes them.
     */
    private Vector staleStreams = new Vector();
    private HttpsURLConnection connection;

    private void setTimeout(int timeout) {
            this.timeout = timeout;
    }

    private int getTimeout() {
            return timeout;
    }

    public final void setAcceptSelfSigned(boolean acceptSelfSigned) {
            this.acceptSelfSigned = acceptSelfSigned;
    }

    private boolean isAcceptSelfSigned() {
            return acceptSelfSigned;
    }

    private Socket getSocket() {
            return socket;
    }

    private SSLSocket getSslSocket() {
            return sslSocket;
    }

    public final OutputStream getOutputStream() {
            return outputStream;
    }

    public final InputStream getInputStream() {
            return inputStream;
    }

    private String getHost() {
            return host;
    }

    private int getPort() {
            return port;
    }

    public final MQCResult connect(String address, int port) {
        /*
         * Tries connection in Direct Mode (using direct socket),
         * If a connection can't be established tries via HTTPS CONNECT method.
         */
        MQCResult result;
        // The tunnel result replaces the direct one, so when both fail the caller sees only the
        // tunnel's error code and message.
        if (!(result = connectDirect(address, port)).isSuccess()) {
            result = connectTunnel(address, port);
        }

        return result;
    }

    private MQCResult connectTo(boolean tunnel, String host, int port) {
        this.host = host;
        this.port = port;
        MQCResult result;
        if (tunnel) {
            result = connectTunnel(host, port); // Connect via https tunnel
        } else {
            result = connectDirect(host, port); // Connect via direct socket
        }
        return result;
    }

    public final MQCResult upgradeToSsl(boolean client) {
        MQCResult result = new MQCResult();

        SSLSocket newSocket = null;

        // The new layer wraps the raw socket, not the current sslSocket, in client or server mode
        // as requested. A null return means no factory was available or an IOException occurred,
        // and either case has already been logged.
        if ((newSocket = createSslSocket(this.socket, client)) != null) {
            if (sslSocket != null) {
                staleStreams.add(sslSocket); // Keep reference to old SSLSocket.
            }

            if (inputStream != null) {
                staleStreams.add(inputStream); // Keep reference to old input stream.
            }

            if (outputStream != null) {
                staleStreams.add(outputStream); // Keep reference to old output stream.
            }

            // sslSocket is swapped before the streams are fetched. If either getter throws, an
            // error is returned while inputStream or outputStream may still point at the previous
            // streams.
            sslSocket = newSocket;
            
            try {
                inputStream = sslSocket.getInputStream();
                outputStream = sslSocket.getOutputStream();
            }
            catch (IOException e) {
                result.setError("ERR_CONNECTION_SSL_FAILED", "Enable SSL Failed: " + e.getMessage());
            }
            
        } else {
            result.setError("ERR_CONNECTION_SSL_FAILED", "Enable SSL Failed");
        }

        return result;
    }

    public final void close() {
            staleStreams.clear();

            // SSL sockets here are created with autoClose false, so closing the SSL layer does not
            // close the raw socket. Each is closed separately, and its field is nulled so a second
            // close skips it.
            if (socket != null) {
                MQCSocketUtil.closeSocket(socket);
            }
            socket = null;

            if (sslSocket != null) {
                MQCSocketUtil.closeSocket(sslSocket);
            }
            sslSocket = null;
    }

    private MQCResult connectDirect(String host, int port) {
        MQCResult result = new MQCResult();

        Socket rawSocket;
        if ((rawSocket = openSocket(host, port)) != null) {
            SSLSocket sslSocket = null;

            // createSslSocket reads this.host and this.port, which openSocket has just set on
            // success.
            if ((sslSocket = createSslSocket(rawSocket, true)) != null) {
                try {
                    InputStream is = sslSocket.getInputStream();
                    OutputStream os = sslSocket.getOutputStream();

                    HttpRequest httpCall = new HttpRequest();
                    httpCall.setPath(wcConnectPath);

                    // One request is written and one response header block is read. The status
                    // line and headers are not inspected, so any complete response counts as
                    // success.
                    httpCall.writeTo(os);

                    HttpResponse httpReply = new HttpResponse();
                    httpReply.readFrom(is);

                    // Fields are assigned only after the exchange completes, so on an IOException
                    // the instance keeps its earlier socket and streams.
                    this.socket = rawSocket;
                    this.sslSocket = sslSocket;
                    this.inputStream = is;
                    this.outputStream = os;
                }
                catch (IOException e) {
                    result.setError("ERR_CONNECTION_INIT_FAILED", e.getMessage());
                }
            } else {
                result.setError("ERR_CONNECTION_SSL_FAILED", "");
            }
        } else {
            result.setError("ERR_CONNECTION_HOST_UNREACHABLE", "");
        }
        return result;
    }

    private MQCResult connectTunnel(String host, int port) {
        MQCResult result = new MQCResult();

        HttpsURLConnection conn;
        // openHttpsConnection returns null only when building the URL or opening the connection
        // threw, and that case is reported as host unreachable.
        if ((conn = openHttpsConnection(host, port, defaultTimeout)) != null) {
            try {
                // The cast holds because openHttpsConnection installed an MQCSSLSocketFactory, and
                // that factory is what later yields the raw and SSL sockets after connect().
                MQCSSLSocketFactory factory = (MQCSSLSocketFactory) conn.getSSLSocketFactory();
                conn.setRequestProperty("Keep-Alive", "300");
                conn.setRequestProperty("Connection", "keep-alive");
                conn.setConnectTimeout(defaultTimeout);
                conn.setReadTimeout(defaultTimeout);

                conn.connect();

                // Success needs both a proxy and HTTP 200. For example, a 407 reply yields "Host
                // refused connection (HTTP: 407)", and a non-proxied connection is reported as an
                // error.
                if (conn.usingProxy()) {
                    int response = conn.getResponseCode();

                    if ( response == 200 ) {
                        Socket rawSocket = factory.getSocket();
                        SSLSocket sslSocket = factory.getSSLSocket();

                        if (sslSocket != null) {
                            this.socket = rawSocket;
                            this.sslSocket = sslSocket;

                            this.inputStream = this.sslSocket.getInputStream();
                            this.outputStream = this.sslSocket.getOutputStream();
                        } else {
                            result.setError("ERR_CONNECTION_FAILED", "No Socket");
                        }
                    } else {
                        result.setError("ERR_CONNECTION_FAILED", "Host refused connection (HTTP: " + response + ")" );
                    }
                } else {
                    result.setError("ERR_CONNECTION_FAILED", "No Proxy Set (should use direct connection)" );
                }
            } catch (IOException e) {
                result.setError("ERR_CONNECTION_INIT_FAILED", e.getMessage());
            }
        } else {
            result.setError("ERR_CONNECTION_HOST_UNREACHABLE", "");
        }

        // On any failure the HttpsURLConnection is disconnected. On success it is left open,
        // because its sockets now back this instance's streams.
        if ((!result.isSuccess()) && (conn != null)) {
            conn.disconnect();
        }

        return result;
    }

    private synchronized HttpsURLConnection openHttpsConnection(String host, int port, int timeout) {
        HttpsURLConnection huc = null;

        String strUrl = "https://" + host + ":" + port + wcConnectPath;

        // Accept All hostnames!
        MQCHostnameVerifier hnv = new MQCHostnameVerifier();
        // Wrap our own sslSocketFactory into an MQCSSLSocketFactory
        MQCSSLSocketFactory msf = new MQCSSLSocketFactory(MQCSSLManager.getDefault().getClientSSLSocketFactory(false));

        try {
            URL url = new URL(strUrl);
            huc = (HttpsURLConnection) url.openConnection();

            huc.setHostnameVerifier(hnv);
            // The wrapping factory is built over MQCSSLManager's client factory obtained with
            // false, whatever acceptSelfSigned holds.
            huc.setSSLSocketFactory(msf);

            huc.setReadTimeout(defaultTimeout);
            huc.setUseCaches(false);

            huc.setInstanceFollowRedirects(false); // Don't follow
            huc.setAllowUserInteraction(false);    // Don't prompt

            huc.setDoOutput(true);
            huc.setDoInput(true);
            huc.setRequestMethod("POST"); // No GET
            huc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            huc.setRequestProperty("Host", url.getHost());
        }
        catch (IOException e) {
            logger.info("HTTPConnection Failed: " + e.getMessage());
            e.printStackTrace();
        }

        return huc;
    }

    /**
     * Returns a connected plain socket, or null after logging. host and port are recorded only
     * when the connection succeeds, and createSslSocket relies on them.
     */
    private Socket openSocket(String host, int port) {
        Socket socket = null;

        try {
            socket = new Socket(host, port);

            socket.setSoTimeout(timeout);

            this.host = host;
            this.port = port;
        } catch (IOException e) {
            logger.info("OpenSocket[Host:'" + host + "', Port:" + port + "] (Direct) Failed: " + e.getMessage());
        }
        return socket;
    }

    /**
     * Wraps TLS around an existing socket with autoClose false, so closing the result leaves the
     * underlying socket open. client picks the client factory (passing acceptSelfSigned) and
     * client mode; otherwise it picks the server factory and server mode. Returns null after
     * logging when no factory exists or an IOException occurs.
     */
    private SSLSocket createSslSocket(Socket socket, boolean client) {
        SSLSocket result = null;

        try {
            SSLSocketFactory factory;

            if (client) {
                factory = MQCSSLManager.getDefault().getClientSSLSocketFactory(acceptSelfSigned);
            } else {
                factory = MQCSSLManager.getDefault().getServerSSLSocketFactory();            	
            }

            if (factory != null) {
            	result = (SSLSocket) factory.createSocket(socket, host, this.port, false);
                result.setUseClientMode(client);
                result.setSoTimeout(timeout);
            } else {
                logger.info("EnableSSL Failed: Failed: No SSL Socket Factory available");
            }
        }
        catch (IOException e) {
            logger.info("EnableSSL Failed: " + e.getMessage());
        }

        return result;
    }

    /**
     * Used both by connectDirect as the request path and by openHttpsConnection as the URL path.
     */
    private static final String wcConnectPath = "/Web/wc/WCConnect.html";
}
