/*
 * Runs one link to a remote peer over an MQCWebConnection. open performs a handshake first.
 * sendRequest and sendData then tag each outgoing message with a service name, which the inner
 * delegate reads back on the receiving side. On the client side, open sends an init request
 * carrying the local identity and copies the peer's identity from the reply. On the server side,
 * it waits for the peer's init request, which the delegate's onRequest answers and records. open
 * and close share the SYNC_OPEN lock, so closing the underlying web connection waits for any open
 * in progress.
 */
package com.ixroren.mqc.impl.net.v3;

import com.ixroren.mqc.api.net.MQCNetConnection;
import com.ixroren.mqc.api.net.MQCNetUtility;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;
import com.ixroren.mqc.core.net.MQCWebConnection;
import com.ixroren.mqc.core.net.MQCWebConnectionInfo;
import com.ixroren.mqc.impl.MQCBastionWebService;
import com.ixroren.mqc.lib.impl.MQCLegacyWebConnection;
import com.ixroren.mqc.lib.info.MQCSessionInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Connection Implementation on V3 plat
 */
public class MQCNetConnectionV3 extends MQCNetConnection {
	private final static Logger log = Logger.getLogger("com.ixroren.mqc.net.NetConnectionV3");

	public MQCNetConnectionV3() {
		
	}
	
	/**
	 * Null until setSession is called; getWebService dereferences it, so calling that earlier
	 * throws a NullPointerException.
	 */
	private MQCNetSessionV3	m_pSession = null;
	private MQCBastionWebService getWebService() {
		return this.getSession().getWebService();
	}
	public void setSession(MQCNetSessionV3 pSession) {
		m_pSession = pSession;
	}
	public MQCNetSessionV3 getSession() {
		return m_pSession;
	}
	
	/**
	 * open holds this lock through the whole handshake, including the server-side wait of up to
	 * 2.5 s, so close blocks on it until open returns.
	 */
	private final Object	SYNC_OPEN = new Object();
	/**
	 * Open the connection
	 */
	public boolean open(MQCWebConnectionInfo pConnectionInfo) {
		boolean bSuccess = false;
		log.fine("Open [Id=" + pConnectionInfo.getId() + ", IsClient=" + pConnectionInfo.getSSLClient() + "]...");
		// The local version is stamped outside the lock on every open call, whatever the outcome.
		this.getLocalInfo().setVersion("3.0");
		synchronized(SYNC_OPEN) {
			// The name is derived from the id, e.g. id 17 gives "MQCC-17".
			pConnectionInfo.setName("MQCC-" + pConnectionInfo.getId());
			// A major version of 2 swaps in a legacy connection, which needs its own delegate
			// because the initializer bound one only to the replaced default object; any other
			// major keeps the default.
			if (pConnectionInfo.getVersionInfo().getMajor() == 2) {
				m_pWebConnection = new MQCLegacyWebConnection();
				m_pWebConnection.setDelegate(new _WebConnectionDelegate());
			}
			bSuccess = this.getWebConnection().open(pConnectionInfo);
			if (bSuccess) {
				if (!this.isClient()) {
					// Server side: wait for the remote peer to send its init request
					bSuccess = false;
					// Clearing the id turns it into the signal: onRequest sets it when the peer's
					// init request arrives, so an id left from an earlier open cannot count as
					// success.
					this.getRemoteInfo().setId(null);
					// Polls 10 times at 250 ms, giving the peer about 2.5 s; an interrupt ends the
					// wait before the check and leaves bSuccess false.
					for (int i = 0; i < 10; ++i) {
						try {
							Thread.sleep(250);
						}
						catch(InterruptedException ie) {
							break;
						}
						if (this.getRemoteInfo().getId() != null) {
							bSuccess = true;
							break;
						}
					}
					if (!bSuccess) {
						log.info("Open [Id=" + pConnectionInfo.getId() + ", IsClient=" + pConnectionInfo.getSSLClient() + "] Failed: init timeout");
					}
				}
				else {
					MQCGenericInfo pRequest  = new MQCGenericInfo();
					MQCGenericInfo pResponse = new MQCGenericInfo();
					// The init flag routes this request to the initialize branch of the peer's
					// onRequest, which replies with its own session info.
					pRequest.setAttributeBool(ATTR_INITIALIZE, true);
					MQCSessionInfo pSessionInfo = new MQCSessionInfo();
					pSessionInfo.setCUID(getLocalInfo().getId());
					pSessionInfo.setUsername(getLocalInfo().getUsername());
					pRequest.setAttributeInfo(ATTR_SESSION, pSessionInfo);
					bSuccess = this.getWebConnection().sendRequest(pRequest, pResponse);
					if (bSuccess) {
						log.fine("Open [Id=" + pConnectionInfo.getId() + ", IsClient=" + pConnectionInfo.getSSLClient() + "] Send Request OK");
						// The status from the reply is overridden to 0 whenever a session block is
						// present, so such a reply succeeds whatever status it carries; the remote
						// version comes from the connection info, not the reply.
						int iError = pResponse.getAttributeInt(ATTR_STATUS);
						MQCGenericInfo pInfo = pResponse.getAttributeInfo(ATTR_SESSION);
						if (pInfo != null) {
							pInfo.copyTo(pSessionInfo);
							this.getRemoteInfo().setId(pSessionInfo.getCUID());
							this.getRemoteInfo().setUsername(pSessionInfo.getUsername());
							this.getRemoteInfo().setVersion(pConnectionInfo.getVersionInfo().getVersion());
							iError = 0;
						}
						if (iError == 0) {
							// Only the client path sets the ONLINE status inside open.
							this.setStatus(STATUS_ONLINE);
							log.fine("Open [Id=" + pConnectionInfo.getId() + ", IsClient=" + pConnectionInfo.getSSLClient() + "] Request OK");
						}
						else {
							log.info("Open [Id=" + pConnectionInfo.getId() + ", IsClient=" + pConnectionInfo.getSSLClient() + "] Request Failed (Error=" + iError + ")");
						}
					}
					else 
						log.info("Open [Id=" + pConnectionInfo.getId() + ", IsClient=" + pConnectionInfo.getSSLClient() + "] Send Request Failed");
				}
			}
			else 
				log.info("Open [Id=" + pConnectionInfo.getId() + ", IsClient=" + pConnectionInfo.getSSLClient() + "] Failed: request failed");
			// Any handshake failure closes the web connection while the lock is still held.
			if (!bSuccess)
				this.getWebConnection().close();
		}
		return bSuccess;
	}
	
	
	/**
	 * The instance initializer runs before the constructor body, so every instance starts with a
	 * default connection already bound to a delegate.
	 */
	private MQCWebConnection m_pWebConnection = new MQCWebConnection();
	{
		m_pWebConnection.setDelegate(new _WebConnectionDelegate());
	}
	/**
	 * These keys are read by the peer's delegate, so both ends must use the same strings.
	 */
	private final static String ATTR_INITIALIZE      = "_INIT";
	private final static String ATTR_SESSION         = "_SSON";
	private final static String ATTR_SERVICE         = "_SRV";
	private final static String ATTR_CALLBACK        = "_CID";
	private final static String ATTR_IS_SERVICE_DATA = "_ISD";
	private final static String ATTR_STATUS          = "_STS";
	private MQCWebConnection getWebConnection() {
		return m_pWebConnection;
	}
	/**
	 * The SSL-client flag of the web connection's own info decides which side of the handshake
	 * open performs.
	 */
	private boolean isClient() {
		return this.getWebConnection().getInfo().getSSLClient();
	}
	/**
	 * Receives the web connection's callbacks; as an inner class, it reads and writes the
	 * enclosing connection's local and remote info.
	 */
	class _WebConnectionDelegate implements MQCInfoConnectionDelegate {

		/**
		 * Process Request
		 */
		@Override
		public void onRequest(MQCInfoConnection pConnection, MQCGenericInfo pRequest, MQCGenericInfo pResponse) {
			// 0 means success and 4 marks a missing or unmatched service; the status attribute is
			// written on every path, init requests included.
			int iStatus = 0;
			if (pRequest.getAttributeBool(ATTR_INITIALIZE)){
				// An init request records the peer's identity, which also ends the server-side
				// wait in open. The same object is then reused to reply with the local identity.
				// Without a session block, the remote info is untouched but the reply still
				// carries the local identity.
				MQCGenericInfo pInfo = pRequest.getAttributeInfo(ATTR_SESSION);
				MQCSessionInfo pSessionInfo = new MQCSessionInfo();
				if (pInfo != null) {
					pInfo.copyTo(pSessionInfo);
					MQCNetConnectionV3.this.getRemoteInfo().setId(pSessionInfo.getCUID());
					MQCNetConnectionV3.this.getRemoteInfo().setUsername(pSessionInfo.getUsername());
				}
				
				pSessionInfo.setCUID(MQCNetConnectionV3.this.getLocalInfo().getId());
				pSessionInfo.setUsername(MQCNetConnectionV3.this.getLocalInfo().getUsername());
				pResponse.setAttributeInfo(ATTR_SESSION, pSessionInfo);
			}
			else {
				String strServiceName = pRequest.getAttributeString(ATTR_SERVICE);
				if (strServiceName != null) {
					MQCNetUtility pUtility = null;
					if (pUtility != null) {
						pUtility.onRequest(MQCNetConnectionV3.this, pRequest, pResponse);
					}
					else {
						iStatus = 4;
						log.log(Level.INFO, "Request Failed: Unknown Service [Name=" + strServiceName + "]");
					}
				}
				else {
					iStatus = 4;
					log.log(Level.INFO, "Request Failed: Invalid Service");
				}
			}
			pResponse.setAttributeInt(ATTR_STATUS, iStatus);
		}

		/**
		 * Process Data
		 */
		@Override
		public void onData(MQCInfoConnection pConnection, MQCGenericInfo pData) {
			// A message is dispatched only when it has both a service name and the service-data
			// flag, as sendData sets them; anything else is just logged.
			String strServiceName = pData.getAttributeString(ATTR_SERVICE);
			boolean bServiceData = pData.getAttributeBool(ATTR_IS_SERVICE_DATA);
			if (strServiceName != null) {
				if (bServiceData) {
					MQCNetUtility pUtility = null;
					if (pUtility != null) {
						pUtility.onData(MQCNetConnectionV3.this, pData);
					}
					else {
						log.log(Level.INFO, "Data Failed: Unknown Service [Name=" + strServiceName + "]");
					}
				}
				else {
					log.log(Level.INFO, "Data Failed: No Data [Name=" + strServiceName + "]");
				}
			}
			else {
				log.log(Level.INFO, "Data Failed: No Service Name");
			}
			
		}

		/**
		 * Connection is closed
		 */
		@Override
		public void onClose() {
			// Routes the web connection's close into the outer close so this connection's status
			// becomes CLOSED.
			MQCNetConnectionV3.this.close();
		}
		
	}

	/**
	 * Close the connection
	 */
	@Override
	public void close() {
		long lTime = System.currentTimeMillis();
		// isOpen is read before the status changes, so only a connection that was open gets
		// logged; a repeated close still closes the web connection but logs nothing.
		boolean bCloseDone = this.isOpen();
		this.setStatus(STATUS_CLOSED);
		synchronized(SYNC_OPEN) {
			this.getWebConnection().close();
		}
		// The elapsed time includes any wait for the lock held by open.
		long lElapsed = System.currentTimeMillis() - lTime;
		if (bCloseDone)
			log.log(Level.INFO, "Close [Local=" + this.getLocalInfo().getId() + ", Target=" + this.getRemoteInfo().getId() + "] OK [Elapsed=" + lElapsed + "ms]");
	}

	/**
	 * Perform Request
	 */
	@Override
	public boolean sendRequest(String strUtilityId, MQCGenericInfo pRequest, MQCGenericInfo pResponse, int iTimeout) {
		boolean bSuccess = false;
		if (this.isOpen()) {
			// Mutates the caller's request, adding the service name the peer's onRequest looks up
			// and a callback attribute of 1.
			pRequest.setAttributeString(ATTR_SERVICE, strUtilityId);
			pRequest.setAttributeInt(ATTR_CALLBACK, 1);
			bSuccess = this.getWebConnection().sendRequest(pRequest, pResponse, iTimeout);
			if (!bSuccess)
				log.warning("SendRequest [TargetId=" + this.getRemoteInfo().getId() + ", UtilityId=" + strUtilityId + "] Failed");
		}
		else 
			log.warning("SendRequest [TargetId=" + this.getRemoteInfo().getId() + ", UtilityId=" + strUtilityId + "] Failed: No Connection");
		return bSuccess;
	}

	/**
	 * Send Data
	 */
	@Override
	public boolean sendData(String strUtilityId, MQCGenericInfo pData) {
		boolean bSuccess = false;
		if (this.isOpen()) {
			pData.setAttributeString(ATTR_SERVICE, strUtilityId);
			// The service-data flag is what the peer's onData requires before dispatching.
			pData.setAttributeBool(ATTR_IS_SERVICE_DATA, true);
			bSuccess = this.getWebConnection().sendData(pData);
			if (!bSuccess)
				log.warning("SendData [TargetId=" + this.getRemoteInfo().getId() + ", Utility=" + strUtilityId + "] Failed");
		}
		else
			log.warning("SendData [TargetId=" + this.getRemoteInfo().getId() + ", Utility=" + strUtilityId + "] Failed: No Connection");
		return bSuccess;
	}

}
