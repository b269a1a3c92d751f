package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.webservice.WebServiceClient;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * The apps the logged-in user sees on the dashboard: the remote desktops of the older hosts
 * and the apps published to the user.
 */
public final class Dashboard {

    private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.Dashboard");

    private Session client = null;
    private boolean loaded = false;

    public final void setClient(Session client) {
        this.client = client;
    }

    /**
     * true if the last refresh got the apps
     */
    public final boolean isLoaded() {
        return loaded;
    }

    /**
     * load the apps again
     */
    public final void refresh() {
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

        if (loaded) {
            LOG.fine("Refresh [Count=" + list.size() + "] OK");
        } else {
            LOG.info("Refresh [Error=" + service.getErrorCode() + "] Failed");
        }
    }
}
