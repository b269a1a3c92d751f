/*
 * Manages a client session through a single admin connection and a connection util that both
 * belong to the session. open() starts the admin connection with an event listener and, on
 * success, gives the util the web service. connect() asks the util for connection info for a
 * server id and opens a new data connection bound to this session. When the admin connection
 * reports new connections, the listener fetches the pending list from the util and starts one
 * thread per entry.
 */
package com.ixroren.mqc.impl.net.v3;

import com.ixroren.mqc.api.net.MQCNetConnection;
import com.ixroren.mqc.core.net.MQCWebConnectionInfo;
import com.ixroren.mqc.impl.net.MQCNetSession;
import com.ixroren.mqc.util.IPAddressUtil;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Session Implementation on V3 plat
 */
public class MQCNetSessionV3 extends MQCNetSession {

	// Logger
	private final static Logger	log = Logger.getLogger("com.ixroren.mqc.net.ClientSessionV3");
	
	/**
	 * Open the session
	 */
	@Override
	public boolean open() {
		boolean bSuccess = false;
		// The util only receives the web service after the admin connection opens, so a failed
		// open leaves it unset.
		bSuccess = _openAdmin();
		if (bSuccess) {
			this.getConnectionUtil().setWebservice(this.getWebService());
		}
		return bSuccess;
	}

	/**
	 * Open a connection to a target server
	 */
	@Override
	public MQCNetConnection connect(String strServerId) {
		boolean bSuccess = false;
		MQCNetConnectionV3 pConnection = null;
		long lTime = System.currentTimeMillis();
		// If the util returns null, no connection is built and null is returned. If info exists
		// but open fails, the unopened connection object is still returned.
		MQCWebConnectionInfo pConnectionInfo = this.getConnectionUtil().openDataConnection(strServerId);
		if (pConnectionInfo != null) {
		    pConnection = new MQCNetConnectionV3();
		    pConnection.setSession(this);
			bSuccess = pConnection.open(pConnectionInfo);
		}
		// The elapsed time covers both the util lookup and the connection open.
		long lElapsed = System.currentTimeMillis() - lTime;
		log.info("Open [ServerId=" + strServerId + "]" + (bSuccess ? " OK" : " Failed") + " [Elapsed=" + lElapsed + "ms]");
		return pConnection;
	}

	/**
	 * Is admin open
	 */
	@Override
	public boolean isOpen() {
		// Session state is the admin connection's state.
		return m_pAdminConnection.isOpen();
	}
	
	@Override
	public boolean isOnline() {
		return m_pAdminConnection.isOnline();
	}

	/**
	 * Close the session
	 */
	@Override
	public void close() {
		_closeAdmin();
	}

	// Connection Util
	private MQCV3ConnectionUtil m_pConnectionUtil = new MQCV3ConnectionUtil();
	private MQCV3ConnectionUtil getConnectionUtil() {
		return m_pConnectionUtil;
	}
	// Admin Connection
	private MQCAdminConnection m_pAdminConnection = new MQCAdminConnection();
	
	// Open the admin connection
	private boolean _openAdmin() {
		m_pAdminConnection.setListener(new _AdminConnectionListener());
		m_pAdminConnection.setClient(true);
		return m_pAdminConnection.open();
	}
	// Close the admin connection
	private void _closeAdmin() {
		m_pAdminConnection.close();
	}
	
	class _AdminConnectionListener implements MQCAdminConnectionListener {
		
	
		/**
		 * Act on an event
		 */
		@Override
		public void onAdminEvent(int iEventType) {
			// Only the connections event is handled; any other event type is ignored.
			switch (iEventType) {
			case MQCAdminConnectionListener.EVENT_TYPE_CONNECTIONS:
				List<MQCWebConnectionInfo> pInfoList = MQCNetSessionV3.this.getConnectionUtil().getPendingConnectionList();
				if (pInfoList != null) {
					log.info("Pending Connection List OK [Count=" + pInfoList.size() + "]");
					for (MQCWebConnectionInfo pInfo : pInfoList) {
						log.fine("Pending Connection [Id=" + pInfo.getId() + ", Address=" + IPAddressUtil.toString(pInfo.getAddress()) + ", Port=" + pInfo.getPort() + "]");
						try {
							// Each pending connection gets its own thread, so the listener is not
							// held up by one accept. A failure to start a thread is logged and the
							// loop moves on to the next entry.
							_AcceptConnectionRunner pRunner = new _AcceptConnectionRunner(pInfo);
							Thread pThread = new Thread(pRunner);
							pThread.start();
						}
						catch(Throwable t) {
							log.log(Level.INFO, "Accept Connection Unexpected Exception: " + t.getMessage());
						}
					}
				}
				break;
			}
		}

	}
	private class _AcceptConnectionRunner implements Runnable {
		private MQCWebConnectionInfo _pInfo = null;
		
		public _AcceptConnectionRunner(MQCWebConnectionInfo pInfo) {
			_pInfo = pInfo;
		}

		@Override
		public void run() {
			// The runner only logs the connection id; nothing else happens with the info.
			MQCWebConnectionInfo pInfo = _pInfo;
			log.fine("Accept Connection [Id=" + pInfo.getId() + "]...");
		}
	}
}
