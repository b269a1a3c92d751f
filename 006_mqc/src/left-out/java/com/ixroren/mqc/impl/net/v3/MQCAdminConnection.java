/*
 * Keeps one administrative connection open and reports its status to an optional listener. start()
 * marks the connection as starting, closes any earlier session, asks the web service consumer for
 * connection details, opens the web connection with them and schedules an AdminTask every five
 * seconds. State is one int field, and every change fires listener event 2. Incoming data goes to
 * an inner delegate, which echoes heartbeats, fires event 1 for connection notices and event 0 for
 * account or VPN list updates, and drops back to the starting state on close.
 */
package com.ixroren.mqc.impl.net.v3;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;
import com.ixroren.mqc.core.device.MQCDeviceInfo;
import com.ixroren.mqc.core.net.MQCConnectionInfo;
import com.ixroren.mqc.core.net.MQCWebConnection;
import com.ixroren.mqc.impl.WebserviceAuthenticator;
import com.ixroren.mqc.util.Ipv4Utils;
import com.ixroren.mqc.util.MQCTimer;
import com.ixroren.mqc.ws.api.relayserver.WTOConnectionInfo;
import com.ixroren.mqc.ws.api.relayserver.WTOConnectionRequest;
import com.ixroren.ws.consumer.response.WscResponse;

import java.util.logging.Logger;

public final class MQCAdminConnection {
	final static Logger LOG = Logger.getLogger("com.ixroren.mqc.net.impl.AdminConnection");
	/**
	 * isActive() counts every state except STOPPED as active, so STARTING and CONNECTING also
	 * allow ensureConnected() to reconnect.
	 */
	private static int STATE_STOPPED = 0;
	private static int STATE_CONNECTED = 1;
	private static int STATE_STARTING = 2;
	private static int STATE_CONNECTING = 3;

	/**
	 * Stays 0 until an admin connection request succeeds, then holds the full long id returned by
	 * it.
	 */
	private long adminId = 0;
	private int state = STATE_STOPPED;

	private WebserviceAuthenticator webService = null;
	private boolean client = true;
	private StatusListener listener = null;

	/**
	 * Applied to the web connection each time ensureConnected() opens it, so a read waits up to 35
	 * seconds.
	 */
	private static final int READ_TIMEOUT_MS = 35000;

	/**
	 * One instance serves the whole object's lifetime: restarts close and reopen it rather than
	 * replacing it.
	 */
	private MQCWebConnection webConnection = new MQCWebConnection();
	/**
	 * Null when no session is running; each startSession() creates a new timer.
	 */
	private MQCTimer timer = null;

	final void setWebService(WebserviceAuthenticator ws) {
		this.webService = ws;
	}
	private WebserviceAuthenticator getWebService() { return this.webService; }
	private long getAdminId() { return this.adminId; }
	public final void setListener(StatusListener listener) { this.listener = listener; }
	private StatusListener getListener() { return this.listener; }
	public final void setClient(boolean client) { this.client = client; }
	private boolean isClient() { return this.client; }
	/**
	 * The state must leave STOPPED before startSession(), because ensureConnected() returns false
	 * for an inactive connection.
	 */
	public final boolean start() {		//-- start // restart connection
		setState(STATE_STARTING);
		return startSession();
	}
	public final boolean isActive()		{      return (this.state != STATE_STOPPED);       }
	public final boolean isConnected()  { return (this.state == STATE_CONNECTED);   }
	private boolean isStarting()        {     return (this.state == STATE_STARTING);    }
	//-- every state change notifies the listener with event 2
	private void setState(int state)        {     this.state = state;   notifyListener(2);     }
	/**
	 * After this, ensureConnected() keeps returning false until start() is called again.
	 */
	public final void stop() {
		setState(STATE_STOPPED);
		closeConnection();
	}
	
	class _AdminConnectionDelegate implements MQCInfoConnectionDelegate {

		public static final int NOTIFICATION_TYPE_HEARTBEAT             = 1;
		public static final int NOTIFICATION_TYPE_VPN_LIST_UPDATE       = 2;
		public static final int NOTIFICATION_TYPE_ACCOUNT_UPDATE        = 3;
		public static final int NOTIFICATION_TYPE_CONNECTION            = 4;
		public static final int NOTIFICATION_TYPE_INVITATION_LIST_UPDATE= 5;

		@Override
		public void onRequest(MQCInfoConnection conn, MQCGenericInfo header,
				MQCGenericInfo data) {
			//-- requests are ignored
		}

		@Override
		public void onData(MQCInfoConnection conn, MQCGenericInfo data) {
			// Types not listed here, and invitation list updates, are ignored.
			switch(data.getAttributeInt("NTYPE")) {
			case NOTIFICATION_TYPE_HEARTBEAT:
				LOG.fine("Admin HB received");
				// A heartbeat is answered by sending the same data object back on the connection.
				conn.sendData(data);
				break;

			case  NOTIFICATION_TYPE_CONNECTION:
				notifyListener(1);
				break;

			case  NOTIFICATION_TYPE_INVITATION_LIST_UPDATE:
				break;

			case  NOTIFICATION_TYPE_ACCOUNT_UPDATE:
				notifyListener(0);
				break;

			case  NOTIFICATION_TYPE_VPN_LIST_UPDATE:
				notifyListener(0);
				break;
			}
		}

		@Override
		public void onClose() {
			//-- back to starting state
			setState(STATE_STARTING);
		}
	}

	private MQCConnectionInfo requestAdminConnection(boolean isClient) {
		MQCConnectionInfo adminConnInfo = null;
		WscResponse response = null;
		WTOConnectionRequest requestData; 
		WTOConnectionInfo adminInfo;

		final String deviceId = this.getWebService().getDeviceInfo().getUUID();
		final String appVersion = "3.0.0";
		final MQCDeviceInfo deviceInfo = this.getWebService().getDeviceInfo();

		requestData = new WTOConnectionRequest();
		requestData.setHostDescription("");
		requestData.setHostName(deviceInfo.getName());
		requestData.setHostOSName(deviceInfo.getSystemName());
		// Host type 3 marks a client and 4 a server.
		requestData.setHostType((isClient) ? 3 : 4);
		requestData.setHostVersion(appVersion);
		requestData.setSourceCuid(deviceId);

		LOG.fine("openAdmin [Id="+deviceId+", Version="+appVersion+", Type="+((isClient) ? "Client" : "Server")+"]...");
		response = this.getWebService().getConsumer().openAdminConnection(requestData);
		// A missing or unsuccessful response leaves the result null, which ensureConnected()
		// treats as a failed check.
		if (response != null) {
			if (response.isSuccess()) {
				adminConnInfo = new MQCConnectionInfo();

				adminInfo = (WTOConnectionInfo) response.getData();
				// The IP string becomes a long for MQCConnectionInfo, and the id is narrowed to
				// int there while adminId keeps the long value.
				adminConnInfo.setIpAddress(Ipv4Utils.ipToLong(adminInfo.getServerIP()));
				adminConnInfo.setDoubleSsl(false);
				adminConnInfo.setConnectionId(adminInfo.getId().intValue());
				adminConnInfo.setPort(adminInfo.getServerPort());
				adminConnInfo.setTerminalId(adminInfo.getToken());

				this.adminId = adminInfo.getId();
				LOG.fine("openAdmin [Id="+deviceId+", Version="+appVersion+", Type="+((isClient) ? "Client" : "Server")+"] OK [Id="+this.adminId+"]");
			} else {
				LOG.fine("openAdmin [Id="+deviceId+", Version="+appVersion+", Type="+((isClient) ? "Client" : "Server")+"] Failed [Result="+response.getStatus()+", Error="+response.getError()+"]");
			}
		} else {
			LOG.fine("openAdmin [Id="+deviceId+", Version="+appVersion+", Type="+((isClient) ? "Client" : "Server")+"] Failed: No result");
		}
		return adminConnInfo;
	}
	private boolean startSession() {
		boolean started = false;

		//-- close existing session
		closeConnection();
		// The connection was just closed, so when the state is active this always requests fresh
		// details from the web service.
		started = ensureConnected();
		//-- start timer task
		this.timer = new MQCTimer("Admin");
		// Scheduled even when the connect attempt failed; first run after 5000 ms, then every 5000
		// ms.
		this.timer.schedule(new AdminTask(this), 5000L, 5000L);

		if (started) LOG.fine("Admin Start OK");
		else LOG.info("Admin Start Failed");

		return started;
	}

	private void closeConnection() {
		// The field is cleared before cancelling, so a later call finds null and cancels nothing
		// twice.
		MQCTimer timer = this.timer;
		this.timer = null;
		if (timer != null) {
			timer.cancel();
		}
		if (this.webConnection.isOpen()) {
			this.webConnection.close();
			LOG.fine("Admin Stop");
		}
	}

	/**
	 * Returns true at once if the connection is already open, without contacting the web service;
	 * returns false when stopped. Synchronized so that concurrent checks cannot open the
	 * connection twice.
	 */
	final synchronized boolean ensureConnected() {
		boolean open = false;
		MQCConnectionInfo adminConnInfo = null;

		if (!isActive()) {
			LOG.info("Check Failed: Closed");
			open = false;
		} else {

			if (!this.webConnection.isOpen()) {
				LOG.fine("Check: Connecting...");

				// On failure the state stays CONNECTING, which still counts as active, so a later
				// check retries.
				setState(STATE_CONNECTING);

				this.webConnection.setReadTimeout(READ_TIMEOUT_MS);
				// The delegate is created only once and reused on every reopen.
				if (this.webConnection.getDelegate() == null) {
					this.webConnection.setDelegate(new _AdminConnectionDelegate());
				}
				adminConnInfo = requestAdminConnection(isClient());

				if (adminConnInfo != null) {
					LOG.fine("Check: Info OK ["+Ipv4Utils.longToString(adminConnInfo.getIpAddress())+":"+adminConnInfo.getPort()+", AdminId="+adminConnInfo.getConnectionId()+"]...");

					open = this.webConnection.open(adminConnInfo);
					if (open) {
						// Only a successful open reaches CONNECTED, the one state for which
						// isConnected() is true.
						setState(STATE_CONNECTED);
					} else {
						LOG.warning("Check: Open Failed.");
					}
				} else {
					LOG.warning("Check: Info Failed");
				}
			} else {
				open = true;
			}
		}
		return open;
	}

	private void notifyListener(int type) {
		// The listener is read once into a local, so the null check and the call use the same
		// object.
		StatusListener listener = this.getListener();
		if (listener != null) listener.onEvent(type);
	}
}
