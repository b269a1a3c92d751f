package com.ixroren.mqc.core.socket;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.impl.net.MQCSSLManager;
import com.ixroren.mqc.util.MQCStreamUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;

/**
 * Represents HTTP client that connects to a server. It is used to perform data request to a server.<br>
 * Example usage:<br>
 * <pre>
 * HttpClient client;
 * MQCData data;
 * MQCData result;
 * data.setNetworkString("username", username);
 * data.setNetworkString("password", password);
 * result = client.post("https://localhost:8080", data);
 * </pre>
 */

public final class HttpClient {

    private static final Logger log = Logger.getLogger("com.ixroren.mqc.HttpRequest");

    private boolean proxyUsed = false;

    private ErrorCode lastError = ErrorCode.E_NONE;

    /**
     * Returns true if a proxy was used for the last request.
     * @return True is a proxy was used for the last request.
     */
    public final boolean isProxyUsed() {
        return proxyUsed;
    }

    /**
     * Get last error for this client
     * @return {@link ErrorCode} indicating the last error
     */
    private ErrorCode getLastError() {
        return lastError;
    }

    /**
     * Send request data to the HTTP server. Upon completion, the HTTP server may send response data which may be used to determine whether the request was performed successfully (performing such requires context of the parameter or application).
     *
     * @param url URL address to send the values.
     * @param data Request data.
     * @return MQCData class instance containing the data returned by the server.
     */
    public final MQCData post(String url, MQCData data) {
        this.lastError = ErrorCode.E_NONE;

        MQCData response = null;

        try {
            URL requestUrl= new URL(url);
            HttpsURLConnection httpsConn = (HttpsURLConnection)requestUrl.openConnection();

            httpsConn.setHostnameVerifier(new StandardHostnameVerifier(this));
            SSLSocketFactory socketFactory = MQCSSLManager.getDefault().getClientSSLSocketFactory(Boolean.valueOf(false));
            httpsConn.setSSLSocketFactory(socketFactory);

            httpsConn.setUseCaches(false);
            httpsConn.setInstanceFollowRedirects(false);
            httpsConn.setAllowUserInteraction(false);
            httpsConn.setDoOutput(true);
            httpsConn.setDoInput(true);
            httpsConn.setReadTimeout(10000);              //Set timeout 10 seconds

            httpsConn.setRequestMethod("POST");
            httpsConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            httpsConn.setRequestProperty("Host", requestUrl.getHost());

            OutputStream outStream = httpsConn.getOutputStream();
            outStream.write(data.getBuffer(), 0, data.getDataSize());
            outStream.flush();

            // Handle Response
            InputStream inputStream = httpsConn.getInputStream();

            MQCData result = new MQCData();
            MQCStreamUtil.readFully(inputStream, result);
            response = result;
            this.proxyUsed = httpsConn.usingProxy();

            try { inputStream.close(); } catch (IOException e) {}
            try { outStream.close(); } catch (IOException e) {}

            httpsConn.disconnect();
        } catch (SSLHandshakeException se) {
            this.lastError = ErrorCode.E_SSL;
            log.warning("Request Failed: " + se.getMessage());
        } catch (IOException ioe) {
            this.lastError = ErrorCode.E_IOEXCEPTION;
            log.warning("Request Failed: "  + ioe.getMessage());
        } catch (java.lang.SecurityException e) {
            this.lastError = ErrorCode.E_SECURITY;
            log.info("Request Failed: "  + e.getMessage());
        }

        return response;
    }

}
