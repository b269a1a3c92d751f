package com.ixroren.mqc.lib.account;

public final class Session {

    private static int STATUS_OFF = 0;
    private static int STATUS_ON = 1;

    private String sessionId = null;
    private String clientName = null;
    private String clientType = null;
    private String role = null;
    private String scope = null;
    private String realm = null;
    private int status = STATUS_OFF;
    private Permissions permissions = new Permissions();

    public final Permissions getPermissions() { return permissions; }

    public final void setSessionId(String mySessionId) {
        sessionId = mySessionId;
    }

    public final String getSessionId() {
        return sessionId;
    }

    public final void setClientType(String clientTyp) {
        clientType = clientTyp;
    }

    public final String getClientType() {
        return clientType;
    }

    public final void setClientName(String value) {
        clientName = value;
    }

    public final String getClientName() {
        return clientName;
    }

    public final void setRole(String paraRole) {
        role = paraRole;
    }

    public final String getRole() {
        return role;
    }

    public final void setScope(String mScope) {
        scope = mScope;
    }

    private void setRealm(String value) {
        realm = value;
    }

    private String getRealm() { return realm; }

    private String getScope() {
        return scope;
    }

    public final int getStatus() { return status; }

    public final void activate(int flags) {
        status = STATUS_ON;
    }

}
