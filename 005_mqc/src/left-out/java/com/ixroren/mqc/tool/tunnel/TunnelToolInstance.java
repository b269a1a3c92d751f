/*
 * Serves one TCP tunnel: a local listening socket whose accepted connections are each carried to a
 * remote host and port over the platform connection. doOpen binds the listener; onEvent, called on
 * each pending accept, asks the peer to open the remote side, adopts the ID the peer returns as
 * the socket's session ID, registers the socket here and in MQCTunnelTool, and attaches a
 * LocalSocketHandler to send local bytes out. Bytes from the peer come back through
 * MQCTunnelTool.onServiceData into writeToSocket. closeSocket, doClose and doReset take sockets
 * out of the sockets map, and doOpen must succeed before any socket can be accepted.
 */
package com.ixroren.mqc.tool.tunnel;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.socket.ClientSocket;
import com.ixroren.mqc.core.socket.ServerEventListener;
import com.ixroren.mqc.core.socket.ServerSocketWrapper;
import com.ixroren.mqc.lib.api.Connection;
import com.ixroren.mqc.lib.api.ToolInstance;
import com.ixroren.mqc.util.log.MQCFormatter;
import com.ixroren.mqc.util.IntegerUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public final class TunnelToolInstance extends ToolInstance implements ServerEventListener
{
	static final Logger logger = Logger.getLogger("com.ixroren.mqc.tool.TunnelToolInstance");
	private final ServerSocketWrapper
		server;
	/**
	 * Accepted sockets keyed by the peer-assigned ID, which is also the key in the tool's
	 * tunnelsById.
	 */
	private final Map
	  sockets;
	private String
		localHost;
	private int localPort;
	private String
		remoteHost;
	private int remotePort;

	public TunnelToolInstance()
	{
		this.server = new ServerSocketWrapper();
		this.sockets = new ConcurrentHashMap();
		this.localHost = null;
		this.localPort = 0;
		this.remoteHost = null;
		this.remotePort = 0;

		this.server.setListener(this);
	}

	public final void setLocalHost(String localHost)
	{
		this.localHost = localHost;
	}

	public final String getLocalHost()
	{
		return this.localHost;
	}

	public final void setLocalPort(int localPort)
	{
		this.localPort = localPort;
	}

	public final int getLocalPort()
	{
		return this.localPort;
	}

	public final void setRemoteHost(String remoteHost)
	{
		this.remoteHost = remoteHost;
	}

	private String getRemoteHost()
	{
		return this.remoteHost;
	}

	public final void setRemotePort(int remotePort)
	{
		this.remotePort = remotePort;
	}

	private int getRemotePort()
	{
		return this.remotePort;
	}

	/**
	 * Registers the socket in both maps under its current session ID, so it must run after
	 * setSessionId has stored the peer's ID.
	 */
	private void registerSocket(ClientSocket socket)
	{
		int socketId;
		MQCTunnelTool tool;

		socketId = socket.getSessionId();
		this.sockets.put(socketId, socket);

		tool = (MQCTunnelTool)getTool();
		tool.registerTunnel(socketId, this);

		logger.fine("Socket Add [SocketId=" + socketId + ", Count=" + this.sockets.size() + "] OK");
	}

	public final int getSocketCount()
	{
		return this.sockets.size();
	}

	public final ClientSocket getSocket(int socketId)
	{
		return (ClientSocket)this.sockets.get(socketId);
	}

	private void removeSocket(int socketId)
	{
		this.sockets.remove(socketId);
		logger.fine("Socket Remove [SocketId=" + socketId + ", Count=" + this.sockets.size() + "] OK");
	}

	@Override
	public final boolean isActive()
	{
		// The base state alone is not enough: the listener must also be open, so a tunnel whose
		// server closed counts as inactive and createInstance reopens it.
		if ((super.isActive()) && (this.server.isOpen())) return true;
		return false;
	}

	@Override
	public final boolean doOpen()
	{
		boolean result;

		logger.finer("Open...");
		// Closing an open server first makes a reopen start from a fresh bind on the current
		// localPort.
		if (this.server.isOpen()) this.server.close();

		this.server.setListener(this);
		this.server.setPort(this.localPort);

		if (result = this.server.open())
		{
			// After a successful open the fields take the address and port the server actually
			// bound, which createInstance then publishes in the params.
			this.localHost = this.server.getBindAddress();
			this.localPort = this.server.getPort();
		}
		logger.info("Open [Local=" + this.localHost + ":" + this.localPort + ", Remote=" + this.remoteHost + ":" + this.remotePort + "] Launch OK");

		return result;
	}

	/**
	 * doReset and doClose do the same work and differ only in the Trigger value they log.
	 */
	@Override
	public final void doReset()
	{
		ClientSocket socket;

		logger.finer("Reset...");
		this.server.close();

		// Each listener is cleared before its socket closes, so no close event reaches the
		// LocalSocketHandler and no close message goes to the peer.
		for (Iterator itr = this.sockets.values().iterator(); itr.hasNext(); )
		{
			socket = (ClientSocket)itr.next();
			socket.setListener(null);
			socket.close();

			logger.info("Socket Close " + describe(new String[] { "SocketId=" + socket.getSessionId(), "Port=" + socket.getRemotePort(), "Trigger=Reset" }) + "OK.");
		}
		this.sockets.clear();

		logger.info("Reset [Local=" + this.localHost + ":" + this.localPort + ", Remote=" + this.remoteHost + ":" + this.remotePort + "] Launch OK");
	}

	@Override
	public final void doClose()
	{
		ClientSocket socket;

		logger.finer("Close...");
		this.server.close();

		for (Iterator itr = this.sockets.values().iterator(); itr.hasNext(); )
		{
			socket = (ClientSocket)itr.next();
			socket.setListener(null);
			socket.close();

			logger.info("Socket Close " + describe(new String[] { "SocketId=" + socket.getSessionId(), "Port=" + socket.getRemotePort(), "Trigger=Close" }) + "OK.");
		}
		this.sockets.clear();

		logger.info("Close [Local=" + this.localHost + ":" + this.localPort + ", Remote=" + this.remoteHost + ":" + this.remotePort + "] Launch OK");
	}

	/**
	 * Shared close path for both directions; peer is "Local" or "Remote" and appears only in the
	 * logs.
	 */
	void closeSocket(ClientSocket socket, String peer)
	{
		int socketId;
		MQCTunnelTool tool;

		socketId = socket.getSessionId();
		logger.fine("Socket Close [Id=" + socketId + ", Type=" + peer + "]...");

		// The socket leaves the map and loses its listener before it closes, so the handler sees
		// no further events for it; unregistering from the tool then makes later remote data for
		// this ID get a close reply.
		this.sockets.remove(socketId);
		logger.fine("Socket Remove [SocketId=" + socketId  + ", Count=" + this.sockets.size() + "] OK");

		socket.setListener(null);
		socket.close();

		tool = (MQCTunnelTool)getTool();
		tool.unregisterTunnel(socketId);
		logger.info("Socket Close " + describe(new String[] { "SocketId=" + socket.getSessionId(), "Port=" + socket.getRemotePort(), "Trigger=" + peer }) + "OK.");
	}

	@Override
	public final void onEvent(ServerSocketWrapper serverSocket, int accept_status)
	{
		ClientSocket socket;
		boolean ok;
		int socketId;
		MQCGenericInfo request;
		Connection conn;
		MQCGenericInfo reply;
		int status;
		MQCGenericInfo request2;
		MQCGenericInfo reply2;

		logger.finer("Accept Pending");
		// A null result from accept ends the call without action.
		if ((socket = serverSocket.accept()) != null)
		{
			logger.fine("Socket Accept " + describe(null) + "...");
			ok = false;

			// Without an open Connection the accepted local socket cannot be tunneled.
			if (((conn = getToolConfig()) != null) && (conn.isConnected()))
			{
				// Send Socket Open request.
				{
					// The open request names the remote target; the peer must answer with
					// transport status 0, reply STATUS 0 and a nonzero ID, and any other outcome
					// leaves ok false.
					request = new MQCGenericInfo();
					request.setAttributeString("TYPE", "open");
					request.setAttributeString("HOST", this.remoteHost);
					request.setAttributeInt("PORT", this.remotePort);
					request.setAttributeBool("ZIP", true);

					reply = new MQCGenericInfo();
					logger.fine("Send Open Request...");
					status = conn.sendRequest("Socket", request, reply);
					logger.fine("Send Open Request " + (status == 0 ? "OK" : "Failed"));
					if (status == 0)
					{
						if ((status = reply.getAttributeInt("STATUS")) == 0)
						{
							if ((socketId = reply.getAttributeInt("ID")) != 0)
							{
								reply.getAttributeBool("ZIP");
								// The peer's ID replaces the local session ID, so both ends and
								// both maps share one key, e.g. a reply ID of 7 makes this socket
								// ID 7 in every later message.
								socket.setSessionId(socketId);
								// Registration and the listener are in place before the start
								// request, so data the peer sends once started already finds this
								// socket.
								registerSocket(socket);
								socket.setListener(new LocalSocketHandler(this));

								// Send Socket Start request.
								{
									request2 = new MQCGenericInfo();
									reply2 = new MQCGenericInfo();

									request2.setAttributeString("TYPE", "start");
									request2.setAttributeInt("ID", socketId);
									logger.finer("Send Start Request [Id=" + socketId + "]...");
									status = conn.sendRequest("Socket", request2, reply2);
									logger.fine("Send Start Request [Id=" + socketId + "] " + (status == 0 ? "OK" : "Failed"));
									if (status == 0)
									{
										if ((status = reply2.getAttributeInt("STATUS")) == 0)
										{
											ok = true;
											logger.info("Socket Open  " + describe(new String[] { "SocketId=" + socketId + ", Port=" + socket.getRemotePort() }) + " OK");
										} else {
											logger.info("Accept Socket Failed: Start Request refused (Status=" + status + ")");
										}
									} else {
										logger.info("Accept Socket Failed: Start Request failed (Status=" + status + ")");
									}
								}
							}
							else
							{
								logger.info("Accept Socket Failed: Invalid Socket ID");
							}
						} else {
							logger.info("Accept Socket Failed: Socket Refused");
						}
					} else {
						logger.info("Accept Socket Failed: Open Request refused (Status=" + status + ")");
					}
				}
			}
			else
			{
				logger.info("Socket Accept " + describe(new String[] { "SocketId=" + socket.getSessionId() + ", Port=" + socket.getRemotePort() }) + "Failed: No Connection");
			}

			// Every failed step ends here, where the accepted socket is closed instead of being
			// left waiting.
			if (!ok)
			{
				socket.close();
				logger.fine("Accept Socket " + describe(new String[] { "SocketId=" + socket.getSessionId() + ", Port=" + socket.getRemotePort() }) + "Closed");
			}
		}
	}

	/**
	 * Returns true whenever this instance holds the socket, even if the write fails, so the tool
	 * sends no close reply for it.
	 */
	public final boolean writeToSocket(int SocketId, String dataType, MQCData data)
	{
		ClientSocket socket;
		boolean handled;
		boolean error;

		handled = false;
		if ((socket = getSocket(SocketId)) != null)
		{
			handled = true;
			error = false;

			// Data with a positive size is written from its offset and flushed at once; with no
			// data, only a close type acts, and any other type is ignored.
			if ((data != null) && (data.getDataSize() > 0))
			{
				try
				{
					socket.getOutputStream().write(data.getBuffer(), data.getDataOffset(), data.getDataSize());
					socket.getOutputStream().flush();
				}
				catch (IOException e)
				{
					logger.info("SocketHandler[SocketId=" + socket.getSessionId() + ", Remote] Data Write Error: " + e.getMessage());
					error = true;
				}
			}
			else if ("close".equalsIgnoreCase(dataType))
			{
				// The remote side has requested to close the socket.
				closeSocket(socket, "Remote");
			}

			if (error) socket.close();
		}

		return handled;
	}

	/**
	 * Builds a log attribute string from this instance's hash code in hex, its local and remote
	 * endpoints, then the caller's extra values, which may be null.
	 */
	private String describe(String[] inValues)
	{
		String id;
		String local;
		String remote;

		id = "ID=" + IntegerUtil.toHexString(hashCode(), 8, false);
		local = "Local=" + this.localHost + ":" + this.localPort;
		remote = "Remote=" + this.remoteHost + ":" + this.remotePort;

		return MQCFormatter.formatAttributes(new String[] { id, local, remote }, inValues);
	}
}
