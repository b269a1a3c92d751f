package com.ixroren.mqc.model.transport;

import com.ixroren.mqc.model.transport.impl.MQCTransportConnection;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCResult;

public class MQCTransportSocket implements MQCPublicApi {
	private String remoteEndpointId = null;
	private MQCTransportConnection socketImpl = null;

	public MQCTransportSocket(MQCTransportConnection socketImpl) {
		this.socketImpl = socketImpl;
	}

	/**
	 * <h3>getRemoteEndpointId()</h3>
	 * Returns Remote endpoint id.
	 * @return	String, Remote endpoint identifier.
	 */
	public String getRemoteEndpointId() {
		return remoteEndpointId;
	}

	/**
	 * <h3>connect()</h3>
	 * Connect to Remote Endpoint Id.
	 * <p>Initiate Connection Sequence.
	 * @param remoteEndpointId - Remote Endpoint Identifier.
	 * @return	MQCResult, returns MQC Result object.
	 */
	public MQCResult connect(String remoteEndpointId) {
		this.remoteEndpointId = remoteEndpointId;
		return socketImpl.connect(remoteEndpointId);
	}

	/**
	 * <h3>isClient()</h3>
	 * Returns true if this socket connects as a client, false otherwise.
	 * @return	boolean, True if socket is client.
	 */
	public boolean isClient() {
		return socketImpl.isClient();
	}

	/**
	 * <h3>isConnected()</h3>
	 * Method returns true if the socket is connected.
	 * @return	boolean, True if the socket is connected.
	 */
	public boolean isConnected() {
		return socketImpl.isConnected();
	}

	/**
	 * <h3>isClosed()</h3>
	 * Method returns true if the socket is closed.
	 * @return	boolean, True if the Socket is closed.
	 */
	public boolean isClosed() {
		return socketImpl.isClosed();
	}

	/**
	 * <h3>close()</h3>
	 * Closes socket connection.
	 */
	public void close() {
		socketImpl.disconnect();
	}

	/**
	 * <h3>getInputStream()</h3>
	 * Returns an input stream for this socket.
	 * @return	InputStream, Input stream object.
	 */
	public java.io.InputStream getInputStream() {
		return socketImpl.getInputStream();
	}

	/**
	 * <h3>getOutputStream()</h3>
	 * Returns an OutputStream for this socket.
	 * @return	OutputStream, Output stream Object
	 */
	public java.io.OutputStream getOutputStream() {
		return socketImpl.getOutputStream();
	}

	/**
	 * @return the socketImpl
	 */
	private MQCTransportConnection getSocketImpl() {
		return socketImpl;
	}
}
