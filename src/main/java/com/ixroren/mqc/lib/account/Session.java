package com.ixroren.mqc.lib.account;

public final class Session {

    private static int STATUS_OFF = 0;
    private static int STATUS_ON = 1;

    private String cuid = null;
    private String hostname = null;
    private String hostVersion = null;
    private String osName = null;
    private String scope = null;
    private String realm = null;
    private int status = STATUS_OFF;
    private Permissions permissions = new Permissions();

    public final Permissions getPermissions() { return permissions; }

    public final void setCuid(String myCuid) {
        cuid = myCuid;
    }

    public final String getCuid() {
        return cuid;
    }

    public final void setHostVersion(String hostVer) {
        hostVersion = hostVer;
    }

    public final String getHostVersion() {
        return hostVersion;
    }

    public final void setHostname(String value) {
        hostname = value;
    }

    public final String getHostname() {
        return hostname;
    }

    public final void setOsName(String paraOsName) {
        osName = paraOsName;
    }

    public final String getOsName() {
        return osName;
    }

    public final void setScope(String mScope) {
        scope = mScope;
    }

    public final void setRealm(String value) {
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
