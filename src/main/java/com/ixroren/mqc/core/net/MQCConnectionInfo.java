package com.ixroren.mqc.core.net;

import com.ixroren.mqc.util.VersionInfo;

/**
 * Mutable holder of the settings MQCWebConnection.open reads. No field is validated.
 */
public final class MQCConnectionInfo {
    // name
    private String name = null;

    // connection info
    private int port = 0;

    /**
     * IPv4 address packed in a long. It is converted with Ipv4Utils.longToString for both logging
     * and connecting.
     */
    private long ipAddress = 0;

    /**
     * Sent as the TID attribute of the init request.
     */
    private String terminalId = null;

    /**
     * Sent as the CID attribute of the init request and shown in the open logs.
     */
    private int connectionId = 0;

    /**
     * When true, open sends CTYPE 2 and adds a second SSL handshake after the first ack.
     */
    private boolean doubleSsl = false;

    /**
     * Starts true. The only setter sets it to false, so it never returns to true on this instance.
     */
    private boolean client = true;

    /**
     * Selects the HTTPS proxy tunnel instead of the direct SSL connection in connect.
     */
    private boolean useProxy = false;

    // version
    private VersionInfo versionInfo = new VersionInfo();

    /**
     * Set connection name
     * 
     * @param x
     *            node name
     */
    public final void setName(String x) {
        name = x;
    }

    /**
     * Return connection name
     * 
     * @return conection name
     */
    public final String getName() {
        return name;
    }

    /**
     * Set port
     * 
     * @param x
     *            port number
     */
    public final void setPort(int x) {
        port = x;
    }

    /**
     * Return port
     * 
     * @return port
     */
    public final int getPort() {
        return port;
    }

    /**
     * Set IP address
     * 
     * @param x
     *            IP address
     */
    public final void setIpAddress(long x) {
        ipAddress = x;
    }

    /**
     * Return IP address
     * 
     * @return IP address
     */
    public final long getIpAddress() {
        return ipAddress;
    }

    /**
     * Set terminal ID
     * 
     * @param x
     *            terminal id
     */
    public final void setTerminalId(String x) {
        terminalId = x;
    }

    /**
     * Get terminal ID
     * 
     * @return terminal ID
     */
    public final String getTerminalId() {
        return terminalId;
    }

    /**
     * Set connection ID
     * 
     * @param x
     *            connection ID
     */
    public final void setConnectionId(int x) {
        connectionId = x;
    }

    /**
     * Get connection ID
     * 
     * @return connection ID
     */
    public final int getConnectionId() {
        return connectionId;
    }

    /**
     * Set double SSL
     * 
     * @param x
     *            dual ssl?
     */
    public final void setDoubleSsl(boolean x) {
        doubleSsl = x;
    }

    /**
     * Get double ssl
     * 
     * @return true if double ssl
     */
    public final boolean getDoubleSsl() {
        return doubleSsl;
    }

    /**
     * Clear the client flag; the argument is ignored
     * 
     * @param x
     *            client
     */
    public final void setClient(boolean x) {
        client = false;
    }

    /**
     * Get if client
     * 
     * @return true if client
     */
    public final boolean getClient() {
        return client;
    }

    /**
     * Set use proxy
     * 
     * @param x
     *            use proxy?
     */
    public final void setUseProxy(boolean x) {
        useProxy = x;
    }

    /**
     * Get proxy
     * 
     * @return proxy?
     */
    public final boolean getUseProxy() {
        return useProxy;
    }

    /**
     * Set server version
     * 
     * @param x
     *            version string
     */
    public final void setVersion(String x) {
        versionInfo.setVersion(x);
    }

    /**
     * get version
     * 
     * @return VersionInfo object
     */
    public final VersionInfo getVersionInfo() {
        return versionInfo;
    }

}
