package com.ixroren.mqc.lib.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

/**
 * The hosts of the account, as lib.account.Session objects.
 */
public final class HostManager {

    private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.HostManager");

    private Session session = null;
    private List hosts = new CopyOnWriteArrayList();

    final void attach(Session session) {
        this.session = session;
    }

    /**
     * request the host list from the server
     */
    public final boolean refresh() {
        List list = session.getLibraryConnection().listHosts();
        if (list != null) {
            hosts.clear();
            hosts.addAll(list);
            LOG.fine("Refresh [Count=" + hosts.size() + "] OK");
        } else {
            LOG.info("Refresh [Error=" + session.getLibraryConnection().getErrorCode() + "] Failed");
        }
        return list != null;
    }

    public final List getHosts() {
        return hosts;
    }
}
