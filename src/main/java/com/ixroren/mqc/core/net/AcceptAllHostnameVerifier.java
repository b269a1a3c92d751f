package com.ixroren.mqc.core.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Used to check if the connecting host is the host being requested for
 * connection. If it is not so exception occurs and data connection fails.
 * Hence the class will implement HostnameVerifier and override its verify method
 * which will always return true
 * 
 */
final class AcceptAllHostnameVerifier implements HostnameVerifier {

    /**
     * Data members - request object
     */
    private MQCHttpRequest request;

    /**
     * Constructor for AcceptAllHostnameVerifier class; the MQCHttpRequest
     * object is not stored
     */
    AcceptAllHostnameVerifier(MQCHttpRequest r) {
    }

    /**
     * overriding interface verify method to return true in all cases
     */
    @Override
    public final boolean verify(String host, SSLSession session) {
        // Returns true for every host and session, so no host name check ever rejects a
        // connection.
        return true;
    }

}
