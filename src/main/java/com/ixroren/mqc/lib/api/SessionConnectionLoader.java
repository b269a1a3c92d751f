/*
 * Tracks which hosts of a session lack a connection and retries them, leaving hosts marked offline
 * alone. startCheck runs the retry on a ConnectionCheckThread, and hasMissingConnection reports
 * whether any host that isn't offline still has no connection. Both scans hold this loader's lock.
 * setSession must be called before either one.
 */
package com.ixroren.mqc.lib.api;

import com.ixroren.mqc.lib.info.MQCHostInfo;

import java.util.logging.Logger;

public final class SessionConnectionLoader {

	static final Logger logger = Logger.getLogger("com.ixroren.mqc.lib.SessionConnectionLoader");
	
	MQCSession session = null;
	
	public final void setSession(MQCSession s) {
		session = s;
	}

	private MQCSession getSession() {
		return session;
	}

	boolean checking = false;
	
	public final void startCheck() {
		ConnectionCheckThread t = new ConnectionCheckThread(this);
		t.start();
	}
	
	public final boolean hasMissingConnection() {
		boolean rv = false;
		
		MQCSession s = getSession();
		
		if (s.isOnline()) {
			synchronized (this) {
				for (MQCHostInfo host : s.getHostManager().getHostList()) {
					// A host counts as missing only if it has no connection and is not marked
					// offline.
					if ((s.getConnection(host.getId()) == null) && (host.getStatus() != MQCHostInfo.STATUS_OFFLINE))
						{ rv = true; break; }
				}
			}
		}
		
		return rv;
	}
	
	// Try all hosts that have no connection yet.
	void checkConnections() {
		// A call made while a check is already running returns at once.
		if (checking)
			return;
		
		checking = true;
		
		MQCSession s = getSession();
		
		// In server mode nothing is retried, and the flag is reset so later calls still run.
		if (s.getServerMode()) {
			checking = false;
			return;
		}
		
		int n = 0;
		int e = 0;
		MQCConnection con;
		
		synchronized (this) {
			for (MQCHostInfo host : s.getHostManager().getHostList()) {
				String connId = host.getId();

				// Already in the connection list: just update the host status
				if (s.getConnection(connId) != null) {
					host.setStatus(MQCHostInfo.STATUS_ONLINE);
					continue;
				}

				// Offline hosts are left alone
				if (host.getStatus() == MQCHostInfo.STATUS_OFFLINE)
					continue;
				
				// n counts hosts tried and e counts those that returned a connection. For example,
				// 3 tried and 2 connected logs Count=2/3.
				++n;

				con = s.checkConnection(connId);
				if (con != null)
					++e;
			}
		}
		
		logger.info("CheckConnections Done [Count="+e+"/"+n+"]");
		
		checking = false;
	}
}
