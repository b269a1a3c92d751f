package com.ixroren.mqc.model.transport;

import com.ixroren.mqc.model.transport.impl.MQCTransportSocketProvider;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCResult;

import java.util.logging.Logger;

/**
 * Public facade over a socket provider. Every call is delegated to it, outcomes are logged, and
 * events go to at most one listener.
 */
public class MQCTransportSocketSession implements MQCPublicApi {
	private static final Logger logger = Logger.getLogger("com.ixroren.mqc.model.transport.SocketSession");

	private MQCTransportSocketSessionListener listener = null;
	private MQCTransportSocketProvider sessionImpl = null;

	public MQCTransportSocketSession(MQCTransportSocketProvider sessionImpl) {
        this.sessionImpl = sessionImpl;
	}

	/**
	 * <h3>getEndpointInfo()</h3>
	 * SocketSession Endpoint Information.
	 * @return MQCEndpointInfo
	 */
	public MQCEndpointInfo getEndpointInfo() {
		return sessionImpl.getEndpointInfo();
	}

	/**
	 * <h3>getEndpointId()</h3>
	 * Returns SocketSession Local Endpoint Identifier.
	 * @return	String, Endpoint Identifier.
	 */
	public String getEndpointId() {
		return sessionImpl.getEndpointUuid();
	}

	/**
	 * <h3>setListener()</h3>
	 * Set SocketSession Listner.
	 * @param listener - SocketSession Listener.
	 */
	public void setListener(MQCTransportSocketSessionListener listener) {
		this.listener = listener;
	}

	/**
	 * <h3>getListener()</h3>
	 * Returns currently set SocketSession Listener.
	 * @return	MQCTransportSocketSessionListener
	 */
	public MQCTransportSocketSessionListener getListener() {
		return this.listener;
	}

	/**
	 * <h3>open()</h3>
	 * Open Socket Session.
	 * <br />This function must be called before opening a Socket.
	 * @return MQCResult object.
	 */
	public MQCResult open() {
		// Registers with the provider. Until this succeeds, openSocket refuses with ERR_NOT_OPEN
		// and returns null.
		MQCResult result = sessionImpl.register();
		if (result.isSuccess()) {
			logger.info("Open [Id=" + getEndpointId() + "] OK");
		} else {
			logger.warning("Open Failed [Code=" + result.getErrorCode() + ", Msg=" + result.getErrorMsg() + "]");
		}
		return result;
	}

	/**
	 * <h3>isOpen()</h3>
	 * Checks if the SocketSession is ready for use.
	 * @return	true if the SocketSession is ready but it doesn't guarantee network availability.
	 */
	public boolean isOpen() {
		// Reports session readiness only; network reachability comes from isOnline().
		return sessionImpl.isOpen();
	}

	/**
	 * <h3>isOnline()</h3>
	 * Returns true if any network communication is available.
	 * @return	True if the session network is available.
	 */
	public boolean isOnline() {
		return sessionImpl.isAvailable();
	}

	/**
	 * <h3>close()</h3>
	 * Close Socket Session.
	 */
	public void close() {
		// Read before reset() so the log names the session that was just closed.
		String endpointUUID = getEndpointId();
		sessionImpl.reset();
		logger.info("Close [Id=" + endpointUUID + "] OK");
	}

	/**
	 * <h3>bind()</h3>
	 * Fetches and Stores pending messages.
	 * @return	MQCResult object.
	 */
	public MQCResult bind() {
		MQCResult result = sessionImpl.fetchMessages();
		if (result.isSuccess()) {
			logger.info("Bind [Id=" + getEndpointId() + "] OK");
		} else {
			logger.warning("Bind Failed [Code=" + result.getErrorCode() + ", Msg=" + result.getErrorMsg() + "]");
		}
		return result;
	}

	/**
	 * <h3>isBound()</h3>
	 * Check if SocketSession already fetched messages and stored them.
	 * <br />
	 * @return	True if there is pending messages to be processed.
	 */
	public boolean isBound() {
		// True only while fetched messages remain pending, not merely after a successful bind().
		return sessionImpl.hasPendingMessages();
	}

	/**
	 * <h3>openSocket()</h3>
	 * Create a Connecting Socket for Communication with Remote Endpoint.
	 * <br />Returns a new object configured to connect to the specified Remote Endpoint Identifier.
	 * @param result - MQCResult object.
	 * @param targetEndpointUuid - Target Endpoint Identifier.
	 * @return	MQCTransportSocket
	 */
	public MQCTransportSocket openSocket(MQCResult result, String targetEndpointUuid) {
		// Outcome travels through result only. On this path the return is null, so callers must
		// check result before using the socket.
		if (!isOpen()) {
			result.setError("ERR_NOT_OPEN", "SocketSession Not opened");
			return null;
		}
		//Open Socket
		MQCTransportSocket socket = sessionImpl.createSocket(result, targetEndpointUuid);
		if (result.isSuccess()) {
			logger.info("OpenSocket [Id=" + getEndpointId() + ", TargetId=" + targetEndpointUuid + "] OK " + "[EndpointId=" + getEndpointId() + "]");
		} else {
			logger.warning("OpenSocket [Id=" + getEndpointId() + ", TargetId=" + targetEndpointUuid + "] Failed [Code=" + result.getErrorCode() + ", Msg=" + result.getErrorMsg() + "]");
		}
		return socket;
	}

	/**
	 * <h3>acceptSocket()</h3>
	 * Create a Socket to accept incoming connections.
	 * @param result - MQCResult object.
	 * @return	MQCTransportSocket
	 */
	public MQCTransportSocket acceptSocket(MQCResult result) {
		// Errors come back only through result; check it before touching the returned socket.
		MQCTransportSocket socket = sessionImpl.createSocket(result);
		if (result.isSuccess()) {
			logger.info("OpenSocket [LocalId=" + getEndpointId() + "] OK");
		} else {
			logger.warning("OpenSocket [LocalId=" + getEndpointId() + "] Failed [Code=" + result.getErrorCode() + ", Msg=" + result.getErrorMsg() + "]");
		}
		return socket;
	}

	/**
	 * @return the sessionImpl
	 */
	private MQCTransportSocketProvider getSessionImpl() {
		return sessionImpl;
	}

	/**
	 * Each fire_ method logs the event, then calls the listener only if one is set. With none, the
	 * event is logged and dropped.
	 */
	public void fire_onSessionStatusChange() {
		logger.info("Status Change Event");
		//Call Listener
		MQCTransportSocketSessionListener listener = this.getListener();
		// The listener is copied to a local first. A concurrent setListener(null) between this
		// check and the call then cannot cause a NullPointerException.
		if (listener != null) {
			listener.onSessionStatusChange();
		}
	}

	public void fire_onAccountInfoChange() {
		logger.info("Account Info Change Event");
		//Call Listener
		MQCTransportSocketSessionListener listener = this.getListener();
		if (listener != null) {
			listener.onAccountInfoChange();
		}
	}

	public void fire_onSessionSocketAvailable() {
		logger.info("Socket Available Event");
		//Call Listener
		MQCTransportSocketSessionListener listener = this.getListener();
		if (listener != null) {
			listener.onSessionSocketAvailable();
		}
	}
}
