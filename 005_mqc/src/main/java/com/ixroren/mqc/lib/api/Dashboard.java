package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.webservice.WebServiceClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * The apps the logged-in user sees on the dashboard: the remote desktops of the older hosts
 * and the apps published to the user.
 */
public final class Dashboard {

    private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.Dashboard");

    private Session client = null;
    private boolean enabled = false;
    private boolean loaded = false;
    private List tenants = new CopyOnWriteArrayList();

    public final void setClient(Session client) {
        this.client = client;
    }

    /**
     * only an enabled dashboard loads its apps
     */
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * the apps, as Tenant objects
     */
    public final List getTenants() {
        return tenants;
    }

    /**
     * true if the last refresh got the apps
     */
    public final boolean isConnected() {
        return loaded;
    }

    /**
     * load the apps again
     */
    public final void refresh() {
        if (enabled) {
            WebServiceClient service = client.getLibraryConnection();
            List list = new ArrayList();
            List desktops = service.listRemoteDesktopApps();
            if (desktops != null) {
                list.addAll(desktops);
            }
            List apps = service.listApps(service.getUserName());
            if (apps != null) {
                list.addAll(apps);
            }
            loaded = (desktops != null) || (apps != null);
            tenants.clear();
            tenants.addAll(list);

            if (loaded) {
                LOG.fine("Refresh [Count=" + tenants.size() + "] OK");
            } else {
                LOG.info("Refresh [Error=" + service.getErrorCode() + "] Failed");
            }
        }
    }
}
