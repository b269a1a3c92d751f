/*
 * Forwards local TCP connections through the tool's service channel. A local socket server accepts
 * clients, and each accepted socket is registered with the remote "Socket" service by an "open"
 * request and then a "start" request. After that, bytes read locally are sent as service data, and
 * data arriving for a socket id is written back to the matching local socket. The sockets map,
 * keyed by the id the remote side assigns, is shared by the accept path, the incoming-data path
 * and each socket handler, and the tool keeps a matching id mapping. onOpen or onActivate must
 * start the server before connections arrive, and onReset and onClose tear the server and the
 * tracked sockets down.
 */
package com.ixroren.mqc.tool.tunnel;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.net.MQCSocket;
import com.ixroren.mqc.core.net.MQCSocketDelegate;
import com.ixroren.mqc.core.net.MQCSocketServer;
import com.ixroren.mqc.core.net.MQCSocketServerDelegate;
import com.ixroren.mqc.lib.api.MQCError;
import com.ixroren.mqc.lib.api.MQCToolInstance;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * The Class MQCTunnelToolInstance.
 */
public class MQCTunnelToolInstance extends MQCToolInstance implements MQCSocketServerDelegate {
	
	/**
	 * The server's delegate is set to this instance before opening, so accept notifications arrive
	 * in serverSocketEvent.
	 */
	private final MQCSocketServer server = new MQCSocketServer();
	/**
	 * Keyed by the id returned in the remote "open" response, not by anything local. The
	 * concurrent map's iterators tolerate changes made while onReset or onClose walk it.
	 */
	private final Map<Integer,MQCSocket> sockets = new ConcurrentHashMap<Integer,MQCSocket>();
	
	/**
	 * Instantiates a new MQC tunnel tool instance.
	 */
	public MQCTunnelToolInstance() {
		super();
	}

	/**
	 * Gets the socket count.
	 *
	 * @return the socket count
	 */
	public int getSocketCount() {
		return (sockets.size());
	}


	/* (non-Javadoc)
	 * @see com.ixroren.mqc.lib.api.MQCToolInstance#onOpen()
	 */
	public boolean onOpen() {
		String host = getParameterManager().getParamValue(MQCTunnelToolInfo.ATTR_LOCAL_HOST);
		int remotePort = getParameterManager().getParamValueAsInt(MQCTunnelToolInfo.ATTR_TARGET_PORT);
		int localPort = getParameterManager().getParamValueAsInt(MQCTunnelToolInfo.ATTR_LOCAL_PORT);
		// Only the target port is checked. Zero or a negative value fails before the server is
		// touched, while the local port is passed through unchecked.
		if (remotePort <= 0) {
			log(Level.WARNING, "Open Failed: Invalid Remote Port");
			return (false);
		}
		// Closing first lets a reopen rebind with the newly read host and port.
		if (server.isOpen()) {
			server.close();
		}
		server.setDelegate(this);
		server.setPort(localPort);
		server.setHost(host);
		boolean status = server.open();
		if (status) {
			// The parameters are overwritten with the host and port the server reports after
			// opening, so they show what was actually bound.
			getParameterManager().setParamValue(MQCTunnelToolInfo.ATTR_LOCAL_HOST, server.getHost());
			getParameterManager().setParamValue(MQCTunnelToolInfo.ATTR_LOCAL_PORT, server.getPort());
		} else {
			error.setError(MQCError.MQCErrorUnknown);
		}
		return (status);
	}

	/* (non-Javadoc)
	 * @see com.ixroren.mqc.lib.api.MQCToolInstance#getStatusLabel()
	 */
	public String getStatusLabel() {
		// Returns null while the server is closed.
		String label = null;
		if (server.isOpen()) {
			label = "Port " + server.getPort();
		}
		return (label);
	}

	/* (non-Javadoc)
	 * @see com.ixroren.mqc.lib.api.MQCToolInstance#onActivate()
	 */
	public boolean onActivate() {
		// Unlike onOpen, this does not reapply the host and port parameters. It reopens with
		// whatever the server was last configured with.
		boolean status = startServer();
		if (status) {
			getParameterManager().setParamValue(MQCTunnelToolInfo.ATTR_LOCAL_HOST, server.getHost());
			getParameterManager().setParamValue(MQCTunnelToolInfo.ATTR_LOCAL_PORT, server.getPort());
		}
		return (status);
	}

	/* (non-Javadoc)
	 * @see com.ixroren.mqc.lib.api.MQCToolInstance#isActive()
	 */
	public boolean isActive() {
		return (server.isOpen());
	}

	/**
	 * Does nothing and reports success if the server is already open, so repeated calls are
	 * harmless.
	 */
	private boolean startServer() {
		boolean status = false;
		if (!server.isOpen()) {
			server.setDelegate(this);
			status = server.open();
		} else {
			status = true;
		}
		return (status);
	}

	/* (non-Javadoc)
	 * @see com.ixroren.mqc.lib.api.MQCToolInstance#onReset()
	 */
	public void onReset() {
		// While the tool is connected, only the server is restarted and existing tunnelled sockets
		// survive. Otherwise everything is torn down.
		if (getTool().isConnected()) {
			boolean status = startServer();
			if (!status) {
				log(Level.INFO, "Reset Failed: Unable to restart server");
			}
		} else {
			server.close();
			for (MQCSocket socket : sockets.values()) {
				// Detaching the delegate before closing keeps the handler's close branch from
				// running, so no "close" is sent to the remote side for each socket.
				socket.setDelegate(null);
				socket.close();
				log(Level.INFO, "Socket Close [SocketId=" + socket.getId() + "Port=" + socket.getPort() + "Trigger=Reset] OK.");
			}
			sockets.clear();
		}
	}

	/* (non-Javadoc)
	 * @see com.ixroren.mqc.lib.api.MQCToolInstance#onClose()
	 */
	public void onClose() {
		server.close();
		for (MQCSocket socket : sockets.values()) {
			socket.setDelegate(null);
			socket.close();
			log(Level.INFO, "Socket Close [SocketId=" + socket.getId() + "Port=" + socket.getPort() + "Trigger=Close] OK.");
		}
		sockets.clear();
	}
	
	/**
	 * The socket is dropped from the map before it is closed. If the handler's close branch then
	 * runs, it finds no entry and does nothing more.
	 */
	private void closeSocket(MQCSocket socket, String trigger) {
		int sid = socket.getId();
		removeSocket(sid);
		socket.setDelegate(null);
		socket.close();
		((MQCTunnelTool)getTool()).removeSocketInstanceMapping(sid);
		log(Level.INFO, "Socket Close [SocketId=" + socket.getId() + "Port=" + socket.getPort() + "Trigger=" + trigger + "] OK.");
	}
	
	/**
	 * Only event type 2 is handled. A tunnel is kept only if the open request succeeds, its STATUS
	 * is 0, its ID is nonzero, and the start request then succeeds with STATUS 0.
	 */
	public void serverSocketEvent(MQCSocketServer server, int eventType) {
		// 2: incoming connection pending
		if (eventType == 2) {
			log(Level.FINER, "Accept Pending");
			MQCSocket socket = server.accept();
			if (socket != null) {
				log (Level.FINE, "Socket Accept...");
				boolean opened = false;
				MQCGenericInfo reqInfo = new MQCGenericInfo();
				reqInfo.setAttributeString("TYPE", "open");
				reqInfo.setAttributeString("HOST", getParameterManager().getParamValue(MQCTunnelToolInfo.ATTR_TARGET_HOST));
				reqInfo.setAttributeInt("PORT", getParameterManager().getParamValueAsInt(MQCTunnelToolInfo.ATTR_TARGET_PORT));
				// ZIP is always requested as true in the open request.
				reqInfo.setAttributeBool("ZIP", true);
				MQCGenericInfo rspInfo = new MQCGenericInfo();
				log(Level.FINE, "Send Open Request...");
				int status = getTool().sendServiceRequest("Socket", reqInfo, rspInfo);
				log(Level.FINE, "Send Open Request " + (status==0?"OK":"Failed"));
				if (status == 0) {
					status = rspInfo.getAttributeInt("STATUS");
					if (status == 0) {
						int id = rspInfo.getAttributeInt("ID"); 
						if (id != 0) {
							rspInfo.getAttributeBool("ZIP");
							socket.setId(id);
							// The socket is registered and given its handler before the start
							// request, so data for this id that arrives once the remote side
							// starts can be routed by processServiceSocketData.
							addSocket(socket);
							socket.setDelegate(new _SocketHandler());
							reqInfo = new MQCGenericInfo();
							rspInfo = new MQCGenericInfo();
							reqInfo.setAttributeString("TYPE", "start");
							reqInfo.setAttributeInt("ID", id);
							log(Level.FINER, "Send Start Request [Id=" + id + "]...");
							status = getTool().sendServiceRequest("Socket", reqInfo, rspInfo);
							log(Level.FINE, "Send Start Request [Id=" + id + "] " + (status==0?"OK":"Failed"));
							if (status == 0) {
								status = rspInfo.getAttributeInt("STATUS");
								if (status == 0) {
									opened = true;
									log(Level.FINE, "Socket Open [SocketId=" + id + ", Port=" + socket.getPort() + "] OK");
								} else {
									log(Level.INFO, "Accept Socket Failed: Start Request refused (Status=" + status + ")");
								}
							} else {
								log(Level.INFO, "Accept Socket Failed: Start Request failed (Status=" + status + ")");
							}
						} else {
							log(Level.INFO, "Accept Socket Failed: Invalid Socket ID");
						}
					} else {
						log(Level.INFO, "Accept Socket Failed: Socket Refused");
					}
				} else {
					log(Level.INFO, "Accept Socket Failed: Open Request refused (Status=" + status + ")");
				}
				// cleanup
				if (!opened) {
					socket.close();
					log(Level.FINE, "Accept Socket [SocketId=" + socket.getId() + ", Port=" + socket.getPort() + "] Closed");
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.ixroren.mqc.lib.api.MQCToolInstance#processServiceSocketData(int, java.lang.String, com.ixroren.mqc.core.data.MQCData)
	 */
	public boolean processServiceSocketData(int socketId, String cmd, MQCData data) {
		// Returns true whenever the id is known, even if the write fails.
		boolean handled = false;
		MQCSocket socket = getSocket(socketId);
		if (socket != null) {
			handled = true;
			boolean hasError = false;
			// Non-empty data takes priority. The "close" command is honoured only when no data
			// comes with it.
			if ((data != null) && (data.getDataSize() > 0)) {
				try {
					socket.getOutputStream().write(data.getBuffer(), data.getDataOffset(), data.getDataSize());
					socket.getOutputStream().flush();
				} catch (IOException ex) {
					log(Level.INFO, "SocketHandler[SocketId=" + socket.getId() + ", Remote] Data Write Error: " + ex.getMessage());
					hasError = true;
				}
			} else if ("close".equalsIgnoreCase(cmd)) {
				closeSocket(socket, "Remote");
			}
			if (hasError) {
				// The socket is closed with its handler still attached, so the handler's close
				// branch can remove it and notify the remote side.
				socket.close();
			}
		}
		return (handled);
	}
	
	/**
	 * The id is recorded both in this map and in the tool's id mapping.
	 */
	private void addSocket(MQCSocket socket) {
		int sid = socket.getId();
		sockets.put(sid, socket);
		((MQCTunnelTool)getTool()).addSocketInstanceMapping(sid, this);
		log(Level.FINE, "Socket Add [SocketId=" + sid + ", Count=" + sockets.size() + "] OK");
	}
	
	private MQCSocket getSocket(int socketId) {
		return (sockets.get(socketId));
	}

	private void removeSocket(int socketId) {
		sockets.remove(socketId);
		log(Level.FINE, "Socket Remove [SocketId=" + socketId + ", Count=" + sockets.size() + "] OK");
	}

	/**
	 * Each accepted socket gets its own handler. Its info object is reused for every read and
	 * carries the socket's ID and a DATA buffer.
	 */
	class _SocketHandler implements MQCSocketDelegate {
		
		private MQCGenericInfo info;
		private MQCTunnelToolInstance owner;
		
		_SocketHandler() {
			this.owner = MQCTunnelToolInstance.this;
			this.info = new MQCGenericInfo();
		}

		public void socketEvent(MQCSocket s, int eventType) {
			// 2: data ready to read, 3: socket closed
			if (eventType == 2) {
				boolean hasError = false;
				// If the owner is not open, the local socket is closed instead of read.
				if (owner.isOpen()) {
					MQCData data = info.getAttributeData("DATA");
					if (data == null) {
						data = new MQCData();
						// Each read takes at most the buffer size, at least 50 KiB (51200 bytes).
						data.ensureCapacity(1024 * 50);
						info.setAttributeData("DATA", data);
						data = info.getAttributeData("DATA"); // the info keeps a copy: read into that one
						data.ensureCapacity(1024 * 50);
						info.setAttributeInt("ID", s.getId());
					}
					try {
						int read = 0;
						// The data is reset before each read, and its size is set only when read
						// returns more than zero. The check below then decides whether anything is
						// sent.
						data.reset();
						read = s.getInputStream().read(data.getBuffer(), 0, data.getBufferSize());
						if (read > 0) {
							data.setDataSize(read);
						}
					} catch (IOException ex) {
						owner.log(Level.INFO, "SocketHandler[SocketId=" + s.getId() + ", Local] Read Failed: " + ex.getMessage());
					}
					if (data.getDataSize() > 0) {
						// The same info is sent each time, holding the ID set on first use and the
						// bytes just read.
						int status = owner.getTool().sendServiceData("Socket", info);
						if (status != 0) {
							owner.log(Level.INFO, "SocketHandler[SocketId=" + s.getId() + ", Local] Send Service Data Failed [Status=" + status + "]");
							hasError = true;
						}
					} else {
						owner.log(Level.INFO, "SocketHandler[SocketId=" + s.getId() + ", Local] Read Failed: No Data");
					}
				} else {
					owner.log(Level.INFO, "SocketHandler[SocketId=" + s.getId() + ", Local] Error: No Connection");
					hasError = true;
				}
				if (hasError) {
					s.close();
				}
			} else if (eventType == 3) {
				int id = s.getId();
				owner.log(Level.FINER, "Close Socket [Id=" + id + "] (Local)...");
				MQCSocket socket = owner.getSocket(id);
				// Acts only if the socket is still tracked. A socket already closed through
				// closeSocket, for example on a remote "close", is not reported back.
				if (socket != null) {
					owner.closeSocket(s, "Local");
					if (owner.isOpen()) {
						owner.log(Level.FINE, "Socket Close [Id=" + id + ", Type=Local]...");
						// This local variable shadows the handler's info field, so the reusable
						// DATA/ID object is not altered by the close message.
						MQCGenericInfo info = new MQCGenericInfo();
						info.setAttributeString("TYPE", "close");
						info.setAttributeInt("ID", id);
						int status = owner.getTool().sendServiceData("Socket", info);
						if (status != 0) {
							owner.log(Level.INFO, "Socket Close [Id=" + id + ", Type=Local] Failed (Status=" + status + ")");
						}
					} else {
						owner.log(Level.INFO, "Socket Close [Id=" + id + ", Type=Local] Failed: No Connection");
					}
				} else {
					owner.log(Level.INFO, "Socket Close [Id=" + id + ", Type=Local] Failed: Socket does not exist");
				}
				owner.log(Level.FINE, "Close Socket [Id=" + id + "] (Local) Done.");
			}
		}
	}
}
