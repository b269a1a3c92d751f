package com.ixroren.mqc.model.transport.impl;

import com.ixroren.mqc.model.transport.MQCEndpointInfo;
import com.ixroren.mqc.model.transport.MQCTransportModel;
import com.ixroren.mqc.model.transport.MQCTransportSocket;
import com.ixroren.mqc.model.transport.MQCTransportSocketSession;
import com.ixroren.mqc.util.MQCResult;

/**
 * The implementation behind a MQCTransportSocketSession: registration of the local endpoint,
 * messages and sockets to remote endpoints.
 */
public abstract class MQCTransportSocketProvider {

	private MQCTransportModel transportModel = null;

	public abstract MQCResult register();

	public abstract boolean isOpen();

	public abstract boolean isAvailable();

	public abstract void reset();

	public abstract MQCResult fetchMessages();

	public abstract boolean hasPendingMessages();

	/**
	 * Creates a socket connected to the target endpoint.
	 */
	public abstract MQCTransportSocket createSocket(MQCResult result, String targetEndpointUuid);

	/**
	 * Opens a socket for a connection a remote endpoint asked for.
	 */
	public abstract MQCTransportSocket openPendingSocket(MQCResult result);

	/**
	 * Creates a socket accepting an incoming connection.
	 */
	public MQCTransportSocket createSocket(MQCResult result) {
		return openPendingSocket(result);
	}

	public void setTransportModel(MQCTransportModel transportModel) {
		this.transportModel = transportModel;
	}

	public MQCTransportModel getTransportModel() {
		return this.transportModel;
	}

	public MQCEndpointInfo getEndpointInfo() {
		return getTransportModel().getEndpointInfo();
	}

	public String getEndpointUuid() {
		MQCEndpointInfo endpointInfo = getEndpointInfo();
		return (endpointInfo != null) ? endpointInfo.getUUID() : null;
	}

	public void notifySessionStatusChange() {
		getSocketSession().fire_onSessionStatusChange();
	}

	public void notifySessionSocketAvailable() {
		getSocketSession().fire_onSessionSocketAvailable();
	}

	public void notifyAccountInfoChange() {
		getSocketSession().fire_onAccountInfoChange();
	}

	private MQCTransportSocketSession getSocketSession() {
		return getTransportModel().getSocketSession();
	}
}
