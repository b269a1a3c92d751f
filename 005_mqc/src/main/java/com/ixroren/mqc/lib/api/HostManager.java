package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.util.TextUtil;

import java.util.Iterator;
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

    /**
     * the host with the given id (CUID), or null
     */
    public final com.ixroren.mqc.lib.account.Session find(String hostId) {
        for (Iterator iter = hosts.iterator(); iter.hasNext();) {
            com.ixroren.mqc.lib.account.Session host = (com.ixroren.mqc.lib.account.Session) iter.next();
            if (TextUtil.equalsNullSafe(hostId, host.getSessionId())) {
                return host;
            }
        }
        return null;
    }
}
