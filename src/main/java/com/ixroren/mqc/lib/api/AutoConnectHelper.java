package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.lib.account.LicenseSettings;
import com.ixroren.mqc.lib.account.User;

/**
 * What a session knows of its account once it has logged in, one object for each part: the
 * users, the apps, the hosts, the account with its licence (which also blocks launching once
 * it has expired), the logged-in user (whose name the login prompt offers) and the stored
 * password. The helper reads them again itself when the admin connection opens.
 */
public final class AutoConnectHelper {

    private Session session = null;

    private UserManager users = new UserManager();
    private AppStore apps = new AppStore();
    private HostManager hosts = new HostManager();
    private LicenseSettings license = new LicenseSettings();
    private User user = new User();
    private MQCData passwordCache = new MQCData();

    private int errorCode = 0;

    public final void attach(Session session) {
        this.session = session;
        users.attach(session);
        apps.attach(session);
        hosts.attach(session);
    }

    /**
     * read the account and the logged-in user again
     */
    public final void update() {
        if (!session.getLibraryConnection().fetchAccountInfo(license, user)) {
            errorCode = session.getLibraryConnection().getErrorCode();
        }
    }

    /**
     * read the account, its users and apps, and for a client its hosts and dashboard, again
     */
    public final void refresh() {
        errorCode = 0;
        update();
        if (!users.refresh()) {
            errorCode = users.getErrorCode();
        }
        if (!apps.refresh()) {
            errorCode = apps.getLastError();
        }
        if (!session.isServer()) {
            if (!hosts.refresh()) {
                errorCode = session.getLibraryConnection().getErrorCode();
            }
            session.getDashboard().refresh();
        }
    }

    /**
     * true as long as the web service has the session logged in
     */
    public final boolean isAuthenticated() {
        return session.getLibraryConnection().getUserName() != null;
    }

    /**
     * the error of the last failed refresh, 0 if it went through
     */
    public final int getLastError() {
        return errorCode;
    }

    // the users

    public final UserManager getUserManager() {
        return users;
    }

    // the apps, which are the tenants and what permissions are given for

    public final AppStore getShortcutManager() {
        return apps;
    }

    public final AppStore getTenantManager() {
        return apps;
    }

    // the hosts

    public final HostManager getHostManager() {
        return hosts;
    }

    // the account and its licence

    public final LicenseSettings getLicense() {
        return license;
    }

    /**
     * launching is blocked while the licence has expired
     */
    public final LicenseSettings getLaunchGuard() {
        return license;
    }

    // the logged-in user

    public final User getCurrentUser() {
        return user;
    }

    public final User getSettings() {
        return user;
    }

    /**
     * the login prompt offers this user's name
     */
    public final User getCredentialPrompt() {
        return user;
    }

    /**
     * the password of the last login, encrypted with the CUID
     */
    public final MQCData getPasswordCache() {
        return passwordCache;
    }

    /**
     * told when the admin connection opens: the helper refreshes itself
     */
    public final AutoConnectHelper getAdminListener() {
        return this;
    }
}
