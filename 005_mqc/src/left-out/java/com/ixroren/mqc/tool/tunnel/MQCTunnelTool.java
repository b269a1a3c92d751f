/*
 * Runs TCP tunnels over the platform connection. createInstance turns a contact's LOCAL-PORT,
 * TARGET-HOST and TARGET-PORT parameters into a TunnelToolInstance that listens locally, reusing
 * one already open under the same name. Data arriving on the connection's socket channel is routed
 * by socket ID through tunnelsById, which instances fill as they accept sockets and empty as they
 * close them; onStart registers this tool as a connection listener so that data reaches
 * onServiceData.
 */
package com.ixroren.mqc.tool.tunnel;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.api.AbstractTool;
import com.ixroren.mqc.lib.api.Connection;
import com.ixroren.mqc.lib.api.MQCServiceListener;
import com.ixroren.mqc.lib.api.ToolInstance;
import com.ixroren.mqc.util.IntegerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

public class MQCTunnelTool extends AbstractTool implements MQCServiceListener
{
	private static final Logger logger = Logger.getLogger("com.ixroren.mqc.tool.TunnelTool");

	/**
	 * Maps a tunneled socket's ID to the instance that owns it, so onServiceData finds the owner
	 * without searching every tunnel.
	 */
	private ConcurrentHashMap
		tunnelsById;

	public MQCTunnelTool()
	{
		
		this.tunnelsById = new ConcurrentHashMap();
	}

	@Override
	protected final ToolInstance createInstance(Tenant contact)
	{
		TunnelToolInstance tunnel;
		String localHost;
		int localPort;
		String remoteHost;
		int remotePort;
		String name;
		ToolInstance existing;

		tunnel = null;
		remoteHost = contact.getParam("TARGET-HOST");
		localHost = contact.getParam("LOCAL-HOST");
		// Missing or unparsable ports fall back to 0; a local port of 0 is passed on to the
		// server, while a target port of 0 or less rejects the contact.
		remotePort = IntegerUtil.parseInt(contact.getParam("TARGET-PORT"), 10, 0);
		localPort = IntegerUtil.parseInt(contact.getParam("LOCAL-PORT"), 10, 0);

		if (remotePort <= 0)
		{
			return null;
		}

		// The name is the reuse key, e.g. local port 8080 to db:5432 gives ":8080=>db:5432"; the
		// local host is not part of it.
		name = ":" + localPort + "=>" + remoteHost + ":" + remotePort;
		existing = getInstanceByName(name);
		// An instance that exists but is not open is passed over, and a new one is built under the
		// same name.
		if ((existing != null) && (existing.isOpen()))
		{
			if (!existing.isActive()) existing.open();
			tunnel = (TunnelToolInstance)existing;
			logger.info("Tunnel [Local=:" + tunnel.getLocalPort() + ", Remote=" + remoteHost + ":" + remotePort + "] Launch OK (Already Running)");
		}

		if (tunnel == null)
		{
			tunnel = new TunnelToolInstance();
			tunnel.setLocalPort(localPort);
			tunnel.setLocalHost(localHost);
			tunnel.setRemoteHost(remoteHost);
			tunnel.setRemotePort(remotePort);
			if (tunnel.open())
			{
				tunnel.setName(name);
				// These values are read back after open, which takes them from the server socket.
				tunnel.getParams().setAttributeString("LOCAL-HOST", tunnel.getLocalHost());
				tunnel.getParams().setAttributeInt("LOCAL-PORT", tunnel.getLocalPort());
				contact.setNote("Port " + tunnel.getLocalPort());
			} else
			{
				tunnel = null;
				logger.info("Tunnel [Local=:" + localPort + ", Remote=" + remoteHost + ":" + remotePort + "] Launch Failed: Cannot start local server");
			}
		}

		return tunnel;
	}

	/**
	 * Both enable methods accept every call and change nothing.
	 */
	@Override
	public final boolean enableApp(Tenant contact, String paramsString, boolean enable)
	{
		return true;
	}

	@Override
	public final boolean enableUser(String username)
	{
		return true;
	}

	/**
	 * On Tunnel Tool start. register the Connection event listener.
	 */
	@Override
	protected final void onStart()
	{
		super.onStart();
		getConnection().addListener(this);
	}

	@Override
	protected final void onStop()
	{
	}

	/**
	 * Returns the tunnel service entry for the current connection, or null when there is no connection.
	 */
	@Override
	public final List getAppList()
	{
		List noOpData;
		Connection conn;
		String localService;
		Tenant contact;

		noOpData = null;
		if ((conn = getConnection()) != null)
		{
			noOpData = new ArrayList();
			// The single entry is bound to the connection host's identifier and the tunnel tool
			// id.
			localService = conn.getHostInfo().getCuid();
			contact = new Tenant();
			contact.setHostId(localService);
			contact.setToolId("tunnel");

			contact.getDisplayInfo().setLabel("TCP Tunnel");
			noOpData.add(contact);
		}

		return noOpData;
	}
	
	@Override
	public final void onServiceData(String channelName, MQCGenericInfo data)
	{
		int socketId;
		String dataType;

		if (channelName.equalsIgnoreCase("socket")) // Socket Service
		{
			MQCData d;
			TunnelToolInstance tunnel;
			boolean handled;

			handled = false;
			socketId = data.getAttributeInt("ID");
			dataType = data.getAttributeString("TYPE");
			d = data.getAttributeData("DATA");
			// A tunnel missing from the map, or a socket the tunnel no longer holds, leaves
			// handled false.
			if ((tunnel = getTunnel(socketId)) != null)
			{
				handled = tunnel.writeToSocket(socketId, dataType, d);
			}

			if (!handled)
			{
				logger.info("Process Socket Data[SocketId=" + socketId + ", Type=" + dataType + ", Remote] Error: Socket does not exist or has been closed");

				// If data was received for a nonexistent socket, need to send a close message to corresponding remote socket.
				{
					MQCGenericInfo closeInfo;
					Connection conn;
					int status;

					// The close tells the peer to shut its end, so it stops sending for an ID this
					// side cannot deliver; this also happens when the incoming message was itself
					// a close.
					if (((conn = getConnection()) != null) && (conn.isConnected()))
					{
						logger.fine("onServiceData Socket Close [Id=" + socketId + ", Type=Local]...");
						closeInfo = new MQCGenericInfo();
						closeInfo.setAttributeString("TYPE", "close");
						closeInfo.setAttributeInt("ID", socketId);
						status = conn.sendServiceData("Socket", closeInfo);
						if (status != 0) logger.info("onServiceData Socket Close [Id=" + socketId + ", Type=Local] Failed (Status=" + status + ")");
					}
					else
					{
						logger.info("onServiceData Socket Close [Id=" + socketId + ", Type=Local] Failed: No Connection");
					}
				}
			}
		}
	}

	public final void registerTunnel(int socketId, TunnelToolInstance tunnel)
	{
		this.tunnelsById.put(socketId, tunnel);
	}

	public final void unregisterTunnel(int socketId)
	{
		this.tunnelsById.remove(socketId);
	}

	private TunnelToolInstance getTunnel(int socketId)
	{
		return (TunnelToolInstance)this.tunnelsById.get(socketId);
	}
}
