/*
 * Maps a user name to a registered user and to that user's live connection within a session, and
 * builds log-friendly summaries of the session's connections. findUser tries the user manager
 * directly and, failing that, goes through userFromSession, which reads an RDP session file on
 * disk or falls back to the only registered user. findConnection and listConnections both walk the
 * session's connection list and read the RDP service's last connection time.
 */
package com.ixroren.mqc.service.print;

import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.service.rdp.MQCRDPService;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.json.simple.JSONObject;

public final class SessionUtil {

	private static final Logger LOG = Logger.getLogger("com.ixroren.mqc.service.print.SessionUtil");

	/**
	 * Returns null when neither the given name nor the name resolved by userFromSession is known
	 * to the user manager.
	 */
	public static MQCUserInfo findUser(MQCSession session, String sUsername) {

		MQCUserInfo user = null;
		user = session.getUserManager().getUser(sUsername);

		if (user == null) {
			String sSessionUser = userFromSession(session, sUsername);
			if (sSessionUser != null) {
				user = session.getUserManager().getUser(sSessionUser);
			}
		}

		return user;
	}

	public static List<String> listConnections(MQCSession session) {

		List<String> sList = new ArrayList<>();

		if (session != null) {
			try {
				List<MQCConnection> sConnections = session.getConnectionList();
				if (sConnections != null && sConnections.size() > 0)
				{
					for (MQCConnection connection: sConnections)
					{
						// Each entry reads like "[cuid, Open] User:name Cuid:cuid", with the last
						// connection time added only for open connections that have an RDP
						// service.
						String sInfo = "[" + connection.getCUID() + ", " + (connection.isOpen() ? "Open" : "Closed")+ "]";
						sInfo += " User:" + connection.getRemoteInfo().getUsername();
						sInfo += " Cuid:" + connection.getRemoteInfo().getCUID();

						if (connection.isOpen()) {
							MQCRDPService rdpService = (MQCRDPService) connection.getService("RDP");
							if (rdpService != null) {
								long lLastConnectionTime = rdpService.getLastConnectionTime();
								sInfo += "LastCon:" + lLastConnectionTime;
							}
						}
						sList.add(sInfo);
					}
				} else {
					LOG.warning("Process Job Failed: No Connections");
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}

		return sList;
	}

	/**
	 * Picks the open connection whose remote username matches ignoring case and whose RDP service
	 * has the latest last connection time; with times 5 and 9 the one at 9 wins. Connections
	 * without an RDP service are never chosen.
	 */
	public static MQCConnection findConnection(MQCSession session, String sUsername) {

		MQCConnection selectedConnection = null;
		// Starting at 0 with a strict comparison means a connection whose time is 0 or less is
		// never selected.
		long selectedlastConnectionTime = 0;

		if (session != null && sUsername != null) {
			try {
				List<MQCConnection> sConnections = session.getConnectionList();
				if (sConnections != null && sConnections.size() > 0)
				{
					for (MQCConnection connection: sConnections)
					{
						String sUser = connection.getRemoteInfo().getUsername();
						if (sUsername.equalsIgnoreCase(sUser)
							&& connection.isOpen())
						{
							MQCRDPService rdpService = (MQCRDPService) connection.getService("RDP");

							if (rdpService != null) {
								long lastConnectionTime = rdpService.getLastConnectionTime();
								if (lastConnectionTime > selectedlastConnectionTime) {
									selectedlastConnectionTime = lastConnectionTime;
									selectedConnection = connection;
								}
							}
						}
					}
				} else {
					LOG.warning("Process Job Failed: No Connections");
				}
			} catch(Throwable e) {
				e.printStackTrace();
			}
		}

		return selectedConnection;
	}

	/**
	 * The name must not be null, because it is lowercased before the try block.
	 */
	private static String userFromSession(MQCSession session, String sSessionUser) {

		String sUser = null;

		// The session file sits under the ProgramData environment folder, in a per-user folder
		// named by the lowercased session user.
		String serverFolder = System.getenv("ProgramData")+"/Ixroren/MQCServer/";
		String usersFolder = serverFolder + "Users/" + sSessionUser.toLowerCase();
		String sessionFile = usersFolder + "/library/rdp/session.json";

		try
		{
			String sData = FileUtils.readFileToString(new File(sessionFile));
			JSONObject json = MQCJSONUtil.toJSON(sData);
			if (json != null) {
				sUser = MQCJSONUtil.getStringParam(json, "user.username");
			}
		} catch(Throwable e) {
			LOG.warning("UserFromSession [SessionUser:'"+sSessionUser+"'] Failed: '"+e.getMessage()+"'");
		}

		// If the file is missing or unreadable or lacks the field, a registered user is used only
		// when exactly one exists.
		if (sUser == null) {
			List<MQCUserInfo> uList = session.getUserManager().getUserList();
			if (uList.size() == 1) {
				sUser = uList.get(0).getUsername();
			}
		}

		if (sUser != null) {
			LOG.info("UserFromSession [SessionUser:'"+sSessionUser+"'] => '"+sUser+"'");
		} else {
			LOG.info("UserFromSession [SessionUser:'"+sSessionUser+"'] Failed.");
		}
		return sUser;
	}


}
