/*
 * Data connection over an MQCWebConnection that performs a session handshake on open and then
 * carries service requests and data messages. open switches to a legacy web connection for major
 * version 2 and opens it. The client side then sends an init request with its local session info,
 * while the other side waits for the peer's init, which the delegate records as remote info. A
 * lock guards the web connection during open and close. sendRequest and sendData tag each message
 * with the service name and send only while isOpen() is true.
 */
package com.ixroren.mqc.impl.net.v3;

import com.ixroren.mqc.api.net.MQCNetConnection;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.net.MQCConnectionInfo;
import com.ixroren.mqc.core.net.MQCWebConnection;
import com.ixroren.mqc.impl.WebserviceAuthenticator;
import com.ixroren.mqc.lib.impl.MQCLegacyWebConnection;
import com.ixroren.mqc.lib.info.MQCSessionInfo;

import java.util.logging.Level;
import java.util.logging.Logger;

public class MQCNetConnectionV3 extends MQCNetConnection {
	static final Logger logger = Logger.getLogger("com.ixroren.mqc.net.NetConnectionV3");

	private ClientSession session = null;
	private final Object lock = new Object();
	/**
	 * The initializer below wires the delegate to this default connection; open may replace it for
	 * version 2 peers.
	 */
	private MQCWebConnection webConnection = new MQCWebConnection();
	{
		webConnection.setDelegate(new MQCNetConnectionV3$_WebConnectionDelegate(this));
	}

	// Request Key Constants
	private static final String KEY_INIT      = "_INIT";
	/**
	 * The delegate class reads these same keys as string literals, so any change here must be made
	 * there too.
	 */
	private static final String KEY_SESSION_INFO = "_SSON";
	private static final String KEY_SERVICE   = "_SRV";
	private static final String KEY_CONNECTION_ID = "_CID";
	private static final String KEY_IS_DATA   = "_ISD";
	private static final String KEY_STATUS    = "_STS";

	/**
	 * Needs setSession first; with no session, this throws NullPointerException.
	 */
	private WebserviceAuthenticator getAdminConnection() {
		return getSession().getWebService();
	}
	
	public void setSession(ClientSession clientSession) {
		session = clientSession;
	}
	
	public ClientSession getSession() {
		return session;
	}
	
	public boolean open(MQCConnectionInfo info) {
		boolean result = false;

		logger.fine("Open [Id=" + info.getConnectionId() + ", IsClient=" + info.getClient() + "]...");

		getLocalInfo().setVersion("3.0");
		
		synchronized(lock) {
			// Connection id 42, for example, yields the name "MQCC-42".
			info.setName("MQCC-" + info.getConnectionId());
		
			// A major version 2 peer gets a new MQCLegacyWebConnection with its own delegate, and
			// that replacement stays in place for later sends and close.
			if(info.getVersionInfo().getMajor() == 2) {
				webConnection = new MQCLegacyWebConnection();
				MQCNetConnectionV3$_WebConnectionDelegate delegate = new MQCNetConnectionV3$_WebConnectionDelegate(this);
				webConnection.setDelegate(delegate);
			}
			
			if (webConnection.open(info)) 
			{
				result = true;
				
				// Client Connection Init...
				if (webConnection.getInfo().getClient()) 
				{
					MQCGenericInfo request = new MQCGenericInfo();
					MQCGenericInfo response = new MQCGenericInfo();

					// Client Request
					request.setAttributeBool(KEY_INIT, true);
					MQCSessionInfo sessionInfo = new MQCSessionInfo();
					sessionInfo.setCUID(getLocalInfo().getId());
					sessionInfo.setUsername(getLocalInfo().getUsername());
					request.setAttributeInfo(KEY_SESSION_INFO, sessionInfo);
	
					// The result now reflects only whether the send succeeded, not the status in
					// the reply.
					if (result = webConnection.sendRequest(request, response)) 
					{
						logger.fine("Open [Id=" + info.getConnectionId() + ", IsClient=" + info.getClient() + "] Send Request OK");

						// Any session info in the reply forces errorCode to 0. A reply with _STS 4
						// plus _SSON therefore counts as success and sets status 1.
						int errorCode = response.getAttributeInt(KEY_STATUS);
						
						MQCGenericInfo info2 = response.getAttributeInfo(KEY_SESSION_INFO);
						if (info2 != null) {
							info2.copyTo(sessionInfo);
							getRemoteInfo().setId(sessionInfo.getCUID());
							getRemoteInfo().setUsername(sessionInfo.getUsername());
							getRemoteInfo().setVersion(info.getVersionInfo().getVersion());

							errorCode = 0;
						}						
						
						if (errorCode == 0) 
						{
							// When errorCode is nonzero, the result stays true and the status is
							// left unchanged.
							setStatus(1);

							logger.fine("Open [Id=" + info.getConnectionId() + ", IsClient=" + info.getClient() + "] Request OK");
						} 
						else 
						{
							logger.info("Open [Id=" + info.getConnectionId() + ", IsClient=" + info.getClient() + "] Request Failed (Error=" + errorCode + ")" );
						}
					} 
					else 
					{
						logger.info("Open [Id=" + info.getConnectionId() + ", IsClient=" + info.getClient() + "] Send Request Failed" );
					}
				} 
				else 
				{
					// Clearing the remote id means the poll below only sees an id set by the
					// peer's init during this open.
					result = false;
					getRemoteInfo().setId(null);
	
					// Wait for the remote side to send its session info
					int retry = 0;
					// Ten tries at 250 ms give up after about 2.5 s. An interrupt ends the wait as
					// a failure, and the lock stays held throughout, so a concurrent close blocks
					// until the wait ends.
					long waitTimeout = 250;
	
					while (retry < 10) {
						try {
							Thread.sleep(waitTimeout);
						} catch (InterruptedException e) {
							break;
						}
						String id = getRemoteInfo().getId();
						if (id != null) {
							result = true;
							break;
						}
	
						retry++;
					}
	
					if (!result)
						logger.info("Open [Id=" + info.getConnectionId() + ", IsClient=" + info.getClient() + "] Failed: init timeout");
				}
			}
			else
			{
				logger.info("Open [Id=" + info.getConnectionId() + ", IsClient=" + info.getClient() + "] Failed: request failed");
			}
		
			// Any failure, including a failed handshake or timeout, closes the web connection
			// before returning.
			if(!result) {
				webConnection.close();
			}
		}
		
		return result;
	}

	private MQCWebConnection getWebConnection() {
		return webConnection;
	}

	private boolean isClientConnection() {
		return webConnection.getInfo().getClient();
	}

	@Override
	public void close() {
		long time = System.currentTimeMillis();
		// Read before the status drops to 0, so the close is logged only when the connection was
		// open.
		boolean enableTrace = isOpen();
		
		setStatus(0);
		synchronized(lock) {
			webConnection.close();
		}
		
		long elapsed = System.currentTimeMillis() - time;
		if(enableTrace) {
			logger.log(Level.INFO, "Close [Local=" + getLocalInfo().getId() + ", Target=" + getRemoteInfo().getId() + "] OK [Elapsed=" + elapsed + "ms]");
		}
	}

	@Override
	public boolean sendRequest(String service, MQCGenericInfo request, MQCGenericInfo response, int option) {
		boolean result = false;
		if (isOpen()) 
		{
			// The caller's request object is modified: it gets the service name and a fixed
			// connection id of 1.
			request.setAttributeString(KEY_SERVICE, service);
			request.setAttributeInt(KEY_CONNECTION_ID, 1);
			if (!(result = webConnection.sendRequest(request, response, option))) {
				logger.warning("SendRequest [TargetId=" + getRemoteInfo().getId() + ", UtilityId=" + service + "] Failed");
			}
		} 
		else 
		{
			logger.warning("SendRequest [TargetId=" + getRemoteInfo().getId() + ", UtilityId=" + service + "] Failed: No Connection");
		}

		return result;
	}
	
	@Override
	public boolean sendData(String service, MQCGenericInfo info) {
		boolean result = false;

		if (isOpen()) {

			// The _ISD flag marks the message as data; the receiving delegate reads it to pick its
			// log message.
			info.setAttributeString(KEY_SERVICE, service);
			info.setAttributeBool(KEY_IS_DATA, true);

			if (!(result = webConnection.sendData(info))) {
				logger.warning("SendData [TargetId=" + getRemoteInfo().getId() + ", Utility=" + service + "] Failed");
			}
		} else {
			logger.warning("SendData [TargetId=" + getRemoteInfo().getId() + ", Utility=" + service	+ "] Failed: No Connection");
		}

		return result;
	}
}
