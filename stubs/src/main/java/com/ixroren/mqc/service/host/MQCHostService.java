/* Stands for the host-side "HOST" service (Windows sessions, log off, restart, user accounts); the
 * maker's Windows host service is not in the tree. It keeps records of what it is asked and never logs
 * anyone off or restarts the machine: the session list starts with the console session of the user
 * running the host, a log-off removes the session from the list and is recorded, a restart is recorded;
 * the user accounts are the login accounts of this machine (/etc/passwd, admin = sudo/wheel/admin group). */
package com.ixroren.mqc.service.host;

import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCService;
import com.ixroren.mqc.service.host.model.MQCHostSessionInfo;
import com.ixroren.mqc.service.host.model.MQCHostUserAccountInfo;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

public class MQCHostService extends MQCService
{
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.service.host.HostService");

	// Records kept for the whole host process
	private static final List<MQCHostSessionInfo> SESSIONS = new ArrayList<MQCHostSessionInfo>();
	private static final List<String> REQUESTS = new ArrayList<String>();

	static
	{
		MQCHostSessionInfo pSession = new MQCHostSessionInfo();
		pSession.setId(1);
		pSession.setUsername(MQCSystemUtil.getLocalUsername());
		pSession.setStartTime(new Date().toString());
		pSession.setStatus(MQCHostSessionInfo.STATUS_ACTIVE);
		pSession.setType(MQCHostSessionInfo.TYPE_CONSOLE);
		pSession.setClientName(MQCSystemUtil.getComputerName());
		SESSIONS.add(pSession);
	}

	@Override
	protected void onStart()
	{
	}

	@Override
	protected void onReset()
	{
	}

	@Override
	protected void onStop()
	{
	}

	@Override
	protected void onData(MQCGenericInfo pData)
	{
	}

	@Override
	public void onRequest(MQCGenericInfo pRequest, MQCGenericInfo pResponse)
	{
		int iStatus = MQCHost.STATUS_OK;
		String strType = pRequest.getAttributeString(MQCHost.TYPE);
		synchronized (SESSIONS)
		{
			if (MQCHost.TYPE_SESSION_LIST.equals(strType))
			{
				List<MQCGenericInfo> pList = new ArrayList<MQCGenericInfo>();
				for (MQCHostSessionInfo pSession : SESSIONS)
				{
					pList.add(pSession.genericInfo());
				}
				pResponse.setAttributeInfoList(MQCHost.ATTR_SESSIONS, pList);
			}
			else if (MQCHost.TYPE_SESSION_LOGOFF.equals(strType))
			{
				MQCHostSessionInfo pAsked = new MQCHostSessionInfo(pRequest.getAttributeInfo(MQCHost.ATTR_SESSION));
				MQCHostSessionInfo pFound = null;
				for (MQCHostSessionInfo pSession : SESSIONS)
				{
					if (pSession.getId().equals(pAsked.getId()))
					{
						pFound = pSession;
					}
				}
				if (pFound != null)
				{
					SESSIONS.remove(pFound);
					REQUESTS.add("logoff " + pFound.getId() + " " + pFound.getUsername());
				}
				else
				{
					iStatus = MQCHost.STATUS_FAILED;
					pResponse.setAttributeString(MQCHost.ATTR_ERROR, "No session " + pAsked.getId());
				}
			}
			else if (MQCHost.TYPE_HOST_RESTART.equals(strType))
			{
				REQUESTS.add("restart");
			}
			else if (MQCHost.TYPE_USER_ACCOUNT_LIST.equals(strType))
			{
				pResponse.setAttributeInfoList(MQCHost.ATTR_USER_ACCOUNTS, listUserAccounts());
			}
			else
			{
				iStatus = MQCHost.STATUS_FAILED;
				pResponse.setAttributeString(MQCHost.ATTR_ERROR, "Not supported: " + strType);
			}
		}
		log.info("Request [Type=" + strType + ", Status=" + iStatus + ", Done=" + REQUESTS + "]");
		pResponse.setAttributeInt(MQCHost.ATTR_STATUS, iStatus);
	}

	private List<MQCGenericInfo> listUserAccounts()
	{
		List<MQCGenericInfo> pList = new ArrayList<MQCGenericInfo>();
		List<String> admins = new ArrayList<String>();
		try
		{
			for (String line : Files.readAllLines(Paths.get("/etc/group")))
			{
				String[] f = line.split(":", -1);
				if ((f.length > 3) && (f[0].equals("sudo") || f[0].equals("wheel") || f[0].equals("admin")))
				{
					for (String user : f[3].split(","))
					{
						admins.add(user);
					}
				}
			}
			for (String line : Files.readAllLines(Paths.get("/etc/passwd")))
			{
				String[] f = line.split(":", -1);
				if ((f.length > 6) && ((Integer.parseInt(f[2]) >= 1000 && !f[6].endsWith("nologin") && !f[6].endsWith("false")) || f[0].equals(MQCSystemUtil.getLocalUsername())))
				{
					MQCHostUserAccountInfo pAccount = new MQCHostUserAccountInfo();
					pAccount.setUsername(f[0]);
					pAccount.setName(f[4].split(",")[0].isEmpty() ? f[0] : f[4].split(",")[0]);
					pAccount.setAdmin(admins.contains(f[0]) || f[2].equals("0"));
					pAccount.setPasswordProtected(true);
					pList.add(pAccount.genericInfo());
				}
			}
		}
		catch (Exception e)
		{
			log.info("User Accounts Failed: " + e.getMessage());
		}
		return pList;
	}
}
