/*
 * Runs a local service that accepts console connections over a socket and answers their requests
 * against one shared server-mode session. open reads saved proxy settings from ./px, starts the
 * socket server, and writes its port under the key PORT to the file named by
 * MQCServiceClient.SERVICE_INFO_FILE. On each incoming connection, the socket delegate wraps the
 * socket in an info connection whose delegate forwards every request to handleRequest, and that
 * connection replaces any earlier one. Login, logout, info and account requests all read or change
 * the same session, and a login also stores the proxy settings it carries.
 */
package com.ixroren.mqc.server.service;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;
import com.ixroren.mqc.core.net.MQCSocket;
import com.ixroren.mqc.core.net.MQCSocketServer;
import com.ixroren.mqc.core.net.MQCSocketServerDelegate;
import com.ixroren.mqc.core.util.MQCProxyInfo;
import com.ixroren.mqc.core.util.MQCProxyUtil;
import com.ixroren.mqc.installer.MQCInstallerUtil;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAccountInfo;
import com.ixroren.mqc.lib.info.MQCInfoConverterUtil;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.server.console.MQCServiceClient;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

public final class MQCServiceServer {
	static Logger logger = Logger.getLogger("MQCServiceServer");
	
	private MQCSocketServer	socketServer	= new MQCSocketServer();
	
	private MQCSession		session			= new MQCSession();

	private MQCProxyInfo	proxyInfo		= new MQCProxyInfo();

	/**
	 * The single current console connection; it is swapped under this object's monitor in
	 * setConnection.
	 */
	MQCInfoConnection	connection = null;
	
	/**
	 * Puts the session in server mode and stamps its client version with the installer version
	 * before open is ever called.
	 */
	public MQCServiceServer() {
		logger.info("MQCServiceServer V" + MQCInstallerUtil.getVersion());
		session.setServerMode(true);
		session.getClientVersionInfo().setVersion(MQCInstallerUtil.getVersion());
	}
		
	/**
	 * Returns true only when the socket opens and the port file is written; if writing the file
	 * throws, the socket stays open but the result is false.
	 */
	public final boolean open() {
		logger.fine("Open...");

		// load px:
		loadProxyInfo();
				
		session.setAutoConnect(true);
		
		boolean result	= false;
		// The delegate is installed before open, so it is already in place when the socket starts
		// accepting.
		socketServer.setDelegate(new _SocketServerDelegate(this));
		
		if (socketServer.open()) {
			try {
				// write port info:
				Properties properties	= new Properties();
				// The port is stored as a decimal string, so port 5123 is written as "5123".
				properties.setProperty("PORT", socketServer.getPort() + "");
				properties.store(new FileOutputStream(MQCServiceClient.SERVICE_INFO_FILE), "");
				result	= true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		logger.info("Open [Port=" + socketServer.getPort() + "] " + (result ? "OK" : "Failed"));
		
		return result;
	}
	
	private void close() {
		logger.fine("Close...");
		socketServer.close();
		logger.info("Close OK");
	}
	
	private MQCSession getSession() {
		return session;
	}
	
	// --- proxy info:

	private static void loadProxyInfo() {
		// Reads ./px relative to the working directory; on an IOException, such as a missing file,
		// the global proxy setting is left unchanged and only a log line is written.
		MQCProxyInfo proxyInfo		= new MQCProxyInfo();
		String path				= "./px";
		
		try {
			proxyInfo.readFromStream(new FileInputStream(path));
			MQCProxyUtil.setProxyInfo(proxyInfo);
		} catch (IOException e) {
			logger.info("load failed: " + e.getMessage());
		}
	}

	private static void saveProxyInfo() {
		// Saves the globally set proxy info to the same ./px path that loadProxyInfo reads, so a
		// login's proxy is picked up again on the next open.
		MQCProxyInfo proxyInfo		= MQCProxyUtil.getProxyInfo();
		String path				= "./px";
		
		try {
			proxyInfo.writeToStream(new FileOutputStream(path));
		} catch (IOException e) {
			logger.info("save failed: " + e.getMessage());
		}
	}

	// --- console requests:
	
	public final void handleRequest(MQCGenericInfo request, MQCGenericInfo response) {
		String requestName	= request.getAttributeString(MQCServiceClient.REQUEST_NAME_KEY);
		
		// A request name matching none of the four branches leaves the response without a status.
		if (requestName.equals(MQCServiceClient.LOGIN_REQUEST)) {
			int status;
			
			String userName	= request.getAttributeString(MQCServiceClient.USER_NAME_KEY);
			String password	= request.getAttributeString(MQCServiceClient.PASSWORD_KEY);
			boolean isToken	= request.getAttributeBool(MQCServiceClient.IS_TOKEN_KEY);

			// The request's proxy is copied into the shared field, applied globally and saved
			// before any login attempt, so it takes effect even when the login fails.
			request.getAttributeInfo(MQCServiceClient.PROXY_INFO_KEY, proxyInfo);
			MQCProxyUtil.setProxyInfo(proxyInfo);
			saveProxyInfo();

			// A token login always drops the current session and reconnects. A password login
			// reuses a live session only for the same user (status 8 otherwise) and returns 6 when
			// a credential is null. Other failures report the session's error code.
			if (isToken) {
				session.disconnect();
				if (session.connect(userName, password, true)) {
					status = MQCServiceClient.STATUS_OK;
				} else {
					status = session.error.getError();
				}
			} else {
				if (session.isConnected()) {
					if (session.checkCurrentUser(userName, password)) {
						status = MQCServiceClient.STATUS_OK;
					} else {
						status = 8;
					}
				} else if (userName == null || password == null) {
					status = 6;
				} else if (session.connect(userName, password)) {
					status = MQCServiceClient.STATUS_OK;
				} else {
					status = session.error.getError();
				}
			}
			
			response.setAttributeInt(MQCServiceClient.STATUS_KEY, status);
			
		} else if (requestName.equals(MQCServiceClient.LOGOUT_REQUEST)) {
			boolean result	= session.disconnect();
			
			// Uses 0 for success and 1 for failure, written as literals rather than through
			// STATUS_OK.
			response.setAttributeInt(MQCServiceClient.STATUS_KEY, result ? 0 : 1);

		} else if (requestName.equals(MQCServiceClient.INFO_REQUEST)) {
			response.setAttributeString(MQCServiceClient.HOST_ID_KEY, session.getCUID());
			response.setAttributeString(MQCServiceClient.HOST_VERSION_KEY, session.getVersionInfo().getVersion());
			response.setAttributeInt(MQCServiceClient.STATUS_KEY, MQCServiceClient.STATUS_OK);

		} else if (requestName.equals(MQCServiceClient.ACCOUNT_INFO_REQUEST)) {
			MQCAccountInfo accountInfo	= session.getAccount().getInfo();
			MQCUserInfo userInfo		= session.getAccount().getUserInfo();

			response.setAttributeInfo(MQCServiceClient.INFO_KEY, accountInfo);
			response.setAttributeInfo(MQCServiceClient.USER_INFO_KEY, MQCInfoConverterUtil.convertFromUserInfo(userInfo));
			
			// USER_ID_KEY carries the connection flag, 1 or 0, not a user id.
			response.setAttributeInt(MQCServiceClient.USER_ID_KEY, session.isConnected() ? 1 : 0);

			response.setAttributeInt(MQCServiceClient.STATUS_KEY, MQCServiceClient.STATUS_OK);
		}
	}
	
	/**
	 * Swaps the reference under the lock but closes the old connection outside it, so the monitor
	 * is held only for the swap.
	 */
	private void setConnection(MQCInfoConnection connection) {
		MQCInfoConnection oldConnection;
		synchronized (this) {
			oldConnection			= this.connection;
			this.connection			= connection;
		}
		
		if (oldConnection != null) {
			oldConnection.close();
		}
	}
	
	// --- delegate of InfoConnection:
	
	static class _InfoConnectionDelegate implements MQCInfoConnectionDelegate {
		private MQCServiceServer serviceServer;
		
		_InfoConnectionDelegate(MQCServiceServer serviceServer) {
			this.serviceServer = serviceServer;
		}

		// --- MQCInfoConnectionDelegate:

		public void onRequest(MQCInfoConnection connection, MQCGenericInfo request, MQCGenericInfo response) {
			serviceServer.handleRequest(request, response);
		}

		/**
		 * Unsolicited data and close notifications are ignored, so the server keeps its reference
		 * until a newer connection replaces it.
		 */
		public void onData(MQCInfoConnection connection, MQCGenericInfo data) {
		}

		public void onClose() {
		}
	}
	
	// --- delegate of ServerSocket:

	static class _SocketServerDelegate implements MQCSocketServerDelegate {
		private MQCServiceServer serviceServer;

		_SocketServerDelegate(MQCServiceServer serviceServer) {
			this.serviceServer	= serviceServer;
		}

		// --- MQCSocketServerDelegate:

		public void serverSocketEvent(MQCSocketServer server, int eventMask) {
			// 2: incoming connection
			if (eventMask == 2) {
				// The mask is compared by equality, not as a bit test, so a mask that has other
				// bits set alongside 2 is ignored.
				MQCSocket socket	= server.accept();
				if (socket != null) {
					// The socket is wrapped only if enableSSL(false) succeeds; otherwise it is
					// dropped with just a log line.
					if (socket.enableSSL(false)) {
						MQCInfoConnection connection	= new MQCInfoConnection();
						connection.open(socket);
						connection.setDelegate(new _InfoConnectionDelegate(serviceServer));
						// The new connection becomes current, and any earlier console connection
						// is closed.
						serviceServer.setConnection(connection);

						logger.info("Accept Console Connection OK");
					} else {
						logger.info("Accept Console Connection Failed: SSL Failed");
					}
				} else {
					logger.info("Accept Console Connection Failed: Accept Failed");
				}
			}
		}
	}
}
