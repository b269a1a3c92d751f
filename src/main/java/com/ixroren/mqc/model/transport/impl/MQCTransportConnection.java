package com.ixroren.mqc.model.transport.impl;

import com.ixroren.mqc.util.MQCResult;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A connection to a remote endpoint, behind a MQCTransportSocket.
 */
public abstract class MQCTransportConnection {

	/**
	 * Connects to the remote endpoint.
	 * @param remoteEndpointId - Remote Endpoint Identifier.
	 */
	public abstract MQCResult connect(String remoteEndpointId);

	public abstract boolean isClient();

	public abstract boolean isConnected();

	public abstract boolean isClosed();

	public abstract void disconnect();

	public abstract InputStream getInputStream();

	public abstract OutputStream getOutputStream();
}
