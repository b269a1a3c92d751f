package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.webservice.WebServiceClient;
import com.ixroren.mqc.util.ListSynchronizer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * The apps published on the account, as Tenant objects, and the users each of them is
 * published to.
 */
public final class AppStore {

    private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.AppStore");

    private Session session = null;
    private List apps = new CopyOnWriteArrayList();

    final void attach(Session session) {
        this.session = session;
    }

    /**
     * request the app list from the server
     */
    public final boolean refresh() {
        List list = getService().listApps(null);
        if (list != null) {
            ListSynchronizer.syncLists(apps, list);
            LOG.fine("Refresh [Count=" + apps.size() + "] OK");
        } else {
            LOG.info("Refresh [Error=" + getLastError() + "] Failed");
        }
        return list != null;
    }

    public final List getApps() {
        return apps;
    }

    /**
     * create the app on the server, or update it there, then read the list again
     */
    public final boolean saveApp(Tenant app) {
        boolean result = getService().createApp(app) != null;
        if (result) {
            refresh();
        }
        return result;
    }

    /**
     * delete the app on the server and from the list
     */
    public final boolean removeApp(Tenant app) {
        boolean result = getService().deleteApp(app);
        if (result) {
            apps.remove(app);
        }
        return result;
    }

    /**
     * publish to the user exactly the given apps, then read the list again
     */
    public final boolean updateUserApps(String username, List userApps) {
        boolean result = getService().syncApps(username, userApps);
        if (result) {
            refresh();
        }
        return result;
    }

    /**
     * the error of the last failed request
     */
    public final int getLastError() {
        return getService().getErrorCode();
    }

    private WebServiceClient getService() {
        return session.getLibraryConnection();
    }
}
