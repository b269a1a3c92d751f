package com.ixroren.mqc.ws.api.relayserver;

import com.ixroren.commons.lang3.builder.MQCShortToStringStyle;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A connection opened on the MQCRelayServer: its id, the relay address and the token.
 */
public class WTOConnectionInfo {

    private Long id;
    private String serverIP;
    private int serverPort;
    private String token;

    public WTOConnectionInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getServerIP() {
        return serverIP;
    }

    public void setServerIP(String serverIP) {
        this.serverIP = serverIP;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, MQCShortToStringStyle.MQC_SHORT_PREFIX_STYLE)
                .append("id", id)
                .append("serverIP", serverIP)
                .append("serverPort", serverPort)
                .append("token", token)
                .toString();
    }
}
