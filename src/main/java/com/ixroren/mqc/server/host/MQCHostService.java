/*
 * Runs the local console endpoint of the host service. open() loads saved proxy settings from
 * ./px, starts a socket server and writes its port as PORT into the service info file so a console
 * client can find it. Each accepted socket, once enableSSL(false) succeeds, is wrapped in an info
 * connection that replaces and closes any earlier console connection. Requests on that connection
 * reach handleRequest, which switches on the request name to log in, log out or report account
 * info. All requests share one MQCServer and one proxy info object.
 */
package com.ixroren.mqc.server.host;

import com.ixroren.mqc.api.MQCServer;
import com.ixroren.mqc.api.model.MQCStatus;
import com.ixroren.mqc.api.model.account.MQCAccountInfo;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.core.data.MQCInfoConnection;
import com.ixroren.mqc.core.data.MQCInfoConnectionDelegate;
import com.ixroren.mqc.core.net.MQCSocket;
import com.ixroren.mqc.core.net.MQCSocketServer;
import com.ixroren.mqc.core.net.MQCSocketServerDelegate;
import com.ixroren.mqc.core.util.MQCProxyInfo;
import com.ixroren.mqc.core.util.MQCProxyUtil;
import com.ixroren.mqc.installer.MQCInstallerUtil;
import com.ixroren.mqc.server.console.MQCServiceClient;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Logger;

public final class MQCHostService {
	/**
	 * Static so the static proxy helpers and the nested delegates can log through it too.
	 */
	static Logger logger = Logger.getLogger("com.ixroren.mqc.MQCHostService");
	
	private MQCSocketServer	socketServer	= new MQCSocketServer();
	
	private MQCServer		server			= new MQCServer();

	/**
	 * Login requests fill this with proxy settings, which are then installed in MQCProxyUtil and
	 * written to ./px.
	 */
	private MQCProxyInfo	proxyInfo		= new MQCProxyInfo();

	/**
	 * The single current console connection; setConnection swaps it under this object's lock.
	 */
	MQCInfoConnection	connection = null;
	
	// account info keys:
	private static final String KEY_TYPE		= "TYPE";
	private static final String KEY_NAME		= "NAME";
	private static final String KEY_DOMAIN		= "DOMAIN";
	private static final String KEY_ENFORCE_DOMAIN = "ENFORCE_DOMAIN";
	private static final String KEY_EXPIRY		= "EXPIRY";
	private static final String KEY_USERS		= "USERS";
	private static final String KEY_APPS		= "APPS";
	private static final String KEY_HOSTS		= "HOSTS";
	private static final String KEY_EXPIRED		= "EXPIRED";

	public MQCHostService() {
		logger.info("MQCServiceServer V" + MQCInstallerUtil.getVersion());
	}
		
	/**
	 * Returns true only if the socket server opened and the port file was written. If the file
	 * write fails, the result is false even though the socket server stays open. A missing or
	 * unreadable ./px only logs and does not stop opening. The delegate is set before open() so
	 * that accept events are handled.
	 */
	public final boolean open() {
		logger.fine("Open...");

		// load px:
		loadProxyInfo();
				
		boolean result	= false;
		socketServer.setDelegate(new _SocketServerDelegate(this));
		
		if (socketServer.open()) {
			try {
				// write port info:
				Properties properties	= new Properties();
				// The port is stored as a decimal string, so port 5000 gives the entry PORT=5000.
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
	
	/**
	 * Stops only the socket server; the MQCServer and the current console connection are left as
	 * they are.
	 */
	private void close() {
		logger.fine("Close...");
		socketServer.close();
		logger.info("Close OK");
	}
	
	private MQCServer getServer() {
		return server;
	}
	
	// --- proxy info:

	private static void loadProxyInfo() {
		MQCProxyInfo proxyInfo		= new MQCProxyInfo();
		String path				= "./px";
		
		try {
			proxyInfo.readFromStream(new FileInputStream(path));
			MQCProxyUtil.setProxyInfo(proxyInfo);
		} catch (IOException e) {
			logger.info("load failed: " + e.getMessage());
		}
	}

	/**
	 * Persists whatever MQCProxyUtil currently holds, so a later loadProxyInfo can restore it.
	 */
	private static void saveProxyInfo() {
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
		
		if (requestName.equals(MQCServiceClient.LOGIN_REQUEST)) {
			// If the server is already open, this default is returned and the proxy settings are
			// not applied.
			int status	= MQCServiceClient.STATUS_UNKNOWN_ERROR;
			
			String userName	= request.getAttributeString(MQCServiceClient.USER_NAME_KEY);
			String password	= request.getAttributeString(MQCServiceClient.PASSWORD_KEY);

			// This runs before the open check, so the proxyInfo field is overwritten even when the
			// login is then refused.
			request.getAttributeInfo(MQCServiceClient.PROXY_INFO_KEY, proxyInfo);

			if (!server.isOpen()) {
				MQCProxyUtil.setProxyInfo(proxyInfo);
				saveProxyInfo();
	
				if (userName == null || password == null) {
					// Missing credentials are reported with code 6 and no open attempt is made.
					status = 6;
				} else if (server.open(false, userName, password)) {
					status = MQCServiceClient.STATUS_OK;
				} else {
					// A failed open reports the code of MQCStatus's most recently recorded status.
					status = MQCStatus.getLastStatus().getCode();
				}
			}
			
			response.setAttributeInt(MQCServiceClient.STATUS_KEY, status);
			
		} else if (requestName.equals(MQCServiceClient.LOGOUT_REQUEST)) {
			// Logout always reports OK, whether or not the server was open.
			server.close();
			response.setAttributeInt(MQCServiceClient.STATUS_KEY, MQCServiceClient.STATUS_OK);

		} else if (requestName.equals(MQCServiceClient.ACCOUNT_INFO_REQUEST)) {
			// Account data is read even when the server is not open; only USER_ID below shows the
			// open state (1 open, 0 not).
			MQCAccountInfo accountInfo	= server.getAccount().getInfo();
			
			MQCGenericInfo info		= new MQCGenericInfo();
			info.setAttributeString(KEY_NAME, 		accountInfo.getName());
			info.setAttributeString(KEY_DOMAIN,		accountInfo.getDomain());
			info.setAttributeLong	(KEY_EXPIRY, 	accountInfo.getExpiry());
			info.setAttributeInt	(KEY_APPS, 		accountInfo.getAppCount());
			info.setAttributeInt	(KEY_USERS, 	accountInfo.getUserCount());
			info.setAttributeInt	(KEY_HOSTS, 	accountInfo.getHostCount());
			info.setAttributeInt	(KEY_TYPE, 		accountInfo.getType());
			
			response.setAttributeInfo(MQCServiceClient.INFO_KEY, info);

			// The user info entry is always an empty object.
			info		= new MQCGenericInfo();
			response.setAttributeInfo(MQCServiceClient.USER_INFO_KEY, info);
			
			response.setAttributeInt(MQCServiceClient.USER_ID_KEY, server.isOpen() ? 1 : 0);

			response.setAttributeInt(MQCServiceClient.STATUS_KEY, MQCServiceClient.STATUS_OK);
		}
	}
	
	/**
	 * The lock covers only the swap, and the old connection is closed outside it. A new console
	 * therefore displaces the previous one.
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
		private MQCHostService hostService;
		
		_InfoConnectionDelegate(MQCHostService hostService) {
			this.hostService = hostService;
		}

		// --- MQCInfoConnectionDelegate:

		public void onRequest(MQCInfoConnection connection, MQCGenericInfo request, MQCGenericInfo response) {
			hostService.handleRequest(request, response);
		}

		public void onData(MQCInfoConnection connection, MQCGenericInfo data) {
		}

		public void onClose() {
		}
	}
	
	// --- delegate of ServerSocket:

	static class _SocketServerDelegate implements MQCSocketServerDelegate {
		private MQCHostService hostService;

		_SocketServerDelegate(MQCHostService hostService) {
			this.hostService	= hostService;
		}

		// --- MQCSocketServerDelegate:

		public void serverSocketEvent(MQCSocketServer server, int eventMask) {
			// 2: incoming connection
			if (eventMask == 2) {
				// accept() may return null, which is only logged.
				MQCSocket socket	= server.accept();
				if (socket != null) {
					if (socket.enableSSL(false)) {
						MQCInfoConnection connection	= new MQCInfoConnection();
						connection.open(socket);
						connection.setDelegate(new _InfoConnectionDelegate(hostService));
						hostService.setConnection(connection);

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
