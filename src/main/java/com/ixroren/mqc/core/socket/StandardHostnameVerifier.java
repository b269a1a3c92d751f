/*
 * Hostname verifier that HttpClient gives to its HTTPS connections; it passes each check to the
 * default verifier that HttpsURLConnection holds at the time of the call.
 */
package com.ixroren.mqc.core.socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class StandardHostnameVerifier implements HostnameVerifier {

    private HttpClient owner;

    StandardHostnameVerifier(HttpClient owner) {
    }

    @Override
    public final boolean verify(String host, SSLSession session) {
        // Delegate to the platform's standard host name check
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }

}
