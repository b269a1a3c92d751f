/*
 * Remote desktop tool built on MQCMetaTool that gives each user on a host a separate launch id,
 * tracks and logs off user sessions through one shared MQCHostSessionUtil, and fetches virtual
 * apps and their icons from the host. onStart binds the session helper to the host.
 * checkRemoteSession loads that helper's sessions on first use, and resetSessionInfo clears them.
 * Enabling a user goes through an "rdp" service request. App lists and icons come through an
 * MQCRDPServiceConsumer on the current connection, and neither is fetched while the tool is not
 * running.
 */
package com.ixroren.mqc.tool.rdp;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.api.MQCToolInstance;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.util.MQCIcon;
import com.ixroren.mqc.lib.util.MQCIconManager;
import com.ixroren.mqc.service.rdp.MQCRDPServiceConsumer;
import com.ixroren.mqc.tool.meta.MQCMetaTool;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.MQCStringUtil;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.app.MQCRDPAppInfoUtil;
import com.ixroren.mqc.util.host.MQCHostSessionUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.simple.JSONObject;

public class MQCRDPTool
extends MQCMetaTool
{
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.tool.RDPTool");
	
	/**
	 * Session helper shared by onStart, checkRemoteSession, stopRemoteSession and
	 * resetSessionInfo, so they all work on the same cached session list.
	 */
	private MQCHostSessionUtil m_pHostSessionUtil = new MQCHostSessionUtil();
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		// Binds the helper to this tool's session and remote host id, so later lookups and logoffs
		// go to that host.
		m_pHostSessionUtil.initialize(
			getSession(),
			getRemoteCUID()
		);
	}

	@Override
	public MQCToolInstance launch(
		MQCAppInfo pAppInfo
	)
	{
		MQCAppInfo pNewAppInfo;
		pNewAppInfo = new MQCAppInfo();
		// setId below works on this fresh object, so the caller's app info keeps its own id.
		pNewAppInfo.copy(pAppInfo);
		String strID;
		strID = pNewAppInfo.getHostId();
		
		String strUsername;
		strUsername = MQCRDPAppInfoUtil.getAppUsername(this, pNewAppInfo);
		
		if (strUsername != null) {
			strUsername = strUsername.trim();
		}
		
		// For host id "H1" and username " bob ", trimming gives "bob" and the id becomes "H1-bob".
		// A null or empty username leaves "H1", so each user on a host gets its own instance id.
		if (MQCStringUtil.isEmpty(strUsername)) {
			strID = strID + "";
		} else {
			strID = strID + "-" + strUsername;
		}
		
		pNewAppInfo.setId(strID);

		MQCToolInstance pInstance;
		pInstance = super.launch(pNewAppInfo);
		
		return pInstance;
	}

	public void resetSessionInfo()
	{
		m_pHostSessionUtil.clearUserSessions();
	}
	
	@Override
	public boolean setUserEnabled(String username, boolean enabled) {
		boolean ok = false;
		// The username is lower-cased before it is sent and logged; a null username throws here.
		username = username.toLowerCase();

		MQCData ex = getEncryptedCredentials();

		if (isRunning()) {
			MQCGenericInfo request = new MQCGenericInfo();
			request.setAttributeString("TYPE", "SetupUser");
			request.setAttributeBool("ENABLE", enabled);
			request.setAttributeString("USERNAME", username);
			request.setAttributeData("EX", ex);

			MQCGenericInfo response = new MQCGenericInfo();
			int response_result;
			// A zero return means the request was exchanged. The user then counts as set up only
			// when the response STATUS is zero or more. A non-running tool or a failed send leaves
			// ok false.
			if ((response_result = sendServiceRequest("rdp", request, response)) == 0) {
				int status;
				if ((status = response.getAttributeInt("STATUS")) >= 0) {
					ok = true;
				} else {
					log(Level.INFO, "EnableUser [User="+username+", Enabled=true"+"] Failed: Status "+status);
				}
			}
		}

		log(ok ? Level.FINE : Level.INFO, "EnableUser [User="+username+", Enabled=true]"+" "+(ok?"OK":"Failed"));
		return ok;
	}
	
	public boolean checkRemoteSession(
		MQCShortcut pShortcut
	)
	{
		boolean         bActive;
		MQCAppInfo      pAppInfo;
		String          strUsername;

		bActive = false;

		pAppInfo = pShortcut.getAppInfo();
		
		// With no username the method returns false without asking the host.
		strUsername = MQCRDPAppInfoUtil.getAppUsername(this, pAppInfo);
		if (!MQCStringUtil.isEmpty(strUsername)) {
			// Sessions are loaded once, from this shortcut's host, and later calls reuse the
			// cached list until it is cleared.
			if (!m_pHostSessionUtil.isLoaded()) {
				m_pHostSessionUtil.loadUserSessions(getSession(), pAppInfo.getHostId());
			}
			bActive = m_pHostSessionUtil.isUserSessionRunning(strUsername);
		}

		return bActive;
	}
	
	public boolean stopRemoteSession(
		MQCShortcut pShortcut
	)
	{
		boolean         bSuccess;
		MQCAppInfo      pAppInfo;
		String          strUsername;

		bSuccess = false;

		pAppInfo = pShortcut.getAppInfo();
		
		strUsername = MQCRDPAppInfoUtil.getAppUsername(this, pAppInfo);
		if (!MQCStringUtil.isEmpty(strUsername)) {
			bSuccess = m_pHostSessionUtil.logoffUserSession(strUsername);
			if (bSuccess) {
					// Wait until the session is gone
					int iWaitTime = 5 * 1000;
					
					// Polls up to 6 times at 5 s apart, about 30 s in all, and returns as soon as
					// the user's session can no longer be found. If it is still there after the
					// last wait, the result is still true because the logoff call succeeded.
					for (int i = 0; i < 6; i++) {
						MQCSystemUtil.waitFixed(iWaitTime);
						
						if (
							m_pHostSessionUtil.lookupSessionInfo(strUsername) == null
						)
						{
							return bSuccess;
						}
					}
			}
		}

		return bSuccess;
	}

	public void updateAppList(
		List<MQCAppInfo> pAppList
	)
	{
		MQCIconManager                 pIconManager ;
		MQCToolInfo                    pToolInfo;
		HashMap<String, MQCAppInfo>    pAppInfoIconMap;
		String                         strProtocol;
		String                         strHostId;

		pIconManager    = getIconManager();
		pToolInfo       = (MQCToolInfo) (Object) getInfo();
		pAppInfoIconMap = new HashMap<String, MQCAppInfo>();
		strProtocol     = getName();
		strHostId       = getRemoteCUID();

		// First pass over apps on this host: icons already in the manager are set at once, and
		// missing icon ids are gathered. When two apps share an id, the map keeps the last one,
		// which only affects the logged count.
		for (MQCAppInfo pAppInfo : pAppList) {
			if (
				MQCStringUtil.compareStringsNoCase(pAppInfo.getHostId(), strHostId)
				&& pToolInfo.isProtocolSupported(strProtocol)
			)
			{
				MQCIcon pIcon;
				String  strIconId;

				strIconId = pAppInfo.getDisplayInfo().getIconID();

				if (strIconId != null) {
					pIcon = pIconManager.getIcon(strIconId);
					if (pIcon == null) {
						pAppInfoIconMap.put(strIconId, pAppInfo);
					} else {
						pAppInfo.getDisplayInfo().setIcon(pIcon);
					}
				}
			}
		}
		
		// Missing icons are fetched only while running; otherwise apps without cached icons keep
		// none.
		if (isRunning()) {
			// $TODO: Remove the isRunning check ?
			
			String strCUID;
			
			strCUID = getRemoteCUID();
			
			if (pAppInfoIconMap.size() > 0) {
				log.fine("UpdateAppList [Host=" + strCUID + ", Count=" + pAppInfoIconMap.size() + "]...");

				List<String> pAppIconIdList;
				
				pAppIconIdList = new ArrayList<String>(pAppInfoIconMap.keySet());
				
				// Load App Icons from Host
				MQCRDPServiceConsumer pConsumer = new MQCRDPServiceConsumer(getConnection());
				MQCResult pResult;

				// The icon manager is passed in, and the second pass reads the fetched icons back
				// from it.
				pResult = pConsumer.loadAppIcons(pAppIconIdList, pIconManager);
				
				String	strLog = "GetAppIcons [HostId=" + strCUID + ", Requested=" + pAppInfoIconMap.size() + "]";
				
				if (pResult.isSuccess()) {
					log.info(strLog + " OK");

				} else {
					log.info(strLog + " Failed (Error:" + pResult.getErrorCode() + " '" + pResult.getErrorMsg() + "')");
				}
			}

			// Second pass covers every app in the list, not only this host's, and sets whatever
			// icon the manager now holds. It runs even when the fetch failed.
			for (MQCAppInfo pAppInfo : pAppList) {
				MQCIcon pIcon;
				String  strIconId;

				strIconId = pAppInfo.getDisplayInfo().getIconID();

				if (strIconId != null) {
					pIcon = pIconManager.getIcon(strIconId);
					if (pIcon != null) {
						pAppInfo.getDisplayInfo().setIcon(pIcon);
					}
				}
			}
		}
	}

	@Override
	public List<MQCAppInfo> getAppList(
		String strType
	)
	{
		List<MQCAppInfo> pAppList;
		
		pAppList = null;

		// Only the type "VirtualApp", in any letter case, is read from the host; other types go to
		// the parent tool.
		if (MQCStringUtil.compareStringsNoCase(strType, "VirtualApp")) {
			// Get List of Available Virtual Apps
			if (isRunning()) {
				// $TODO: Remove the isRunning check ?
				
				String strCUID;
				
				strCUID = getRemoteCUID();
				
				// The list is created only while running, so a stopped tool returns null rather
				// than an empty list.
				pAppList = new ArrayList<MQCAppInfo>();
				
				// Load Available Apps from Host
				MQCRDPServiceConsumer pConsumer = new MQCRDPServiceConsumer(getConnection());
				
				MQCResult               pResult;

				pResult = pConsumer.loadAvailableApps();
				
				if (pResult.isSuccess()) {
					// Read App List Info
					List<JSONObject> pAppJSONList;
					// A missing "info.app_list" leaves the list empty, and success is still logged
					// with 0 found.
					pAppJSONList = MQCJSONUtil.getListParam(pResult.getData(), "info.app_list");
					
					if (pAppJSONList != null) {
						MQCAppInfo pAppInfo;
						
						for(JSONObject pAppJSON : pAppJSONList) {
							pAppInfo = new MQCAppInfo();
							
							pAppInfo.setHostId(strCUID);
							pAppInfo.setToolId("rda");
							// Apps without a "priority" field get priority 1.
							pAppInfo.setPriority(
								MQCJSONUtil.getIntegerParam(pAppJSON, "priority", 1)
							);
							
							pAppInfo.getParamManager().setParamValue(
								"PATH",
								MQCJSONUtil.getStringParam(pAppJSON, "path")
							);
							
							pAppInfo.getDisplayInfo().setTitle(
								MQCJSONUtil.getStringParam(pAppJSON, "name")
							);
							pAppInfo.getDisplayInfo().setIconID(
								MQCJSONUtil.getStringParam(pAppJSON, "icon_id")
							);
							
							pAppList.add(pAppInfo);
						}
					}

					log.info("GetAppList [Host=" + strCUID + "] OK (" + pAppList.size() + " Found)");

				} else {
					log.info("GetAppList [Host=" + strCUID + "] Failed (Error:" + pResult.getErrorCode() + " '" + pResult.getErrorMsg() + "')");
				}
			}
			
			// Filtering is skipped for a null or empty list.
			if (pAppList != null && pAppList.size() > 0) {
				_filterAppList(pAppList);
			}
		} else {
			pAppList = super.getAppList(strType);
		}
		
		return pAppList;
	}
	
	// Removes the Remote Desktop client itself from the list of apps
	private static void _filterAppList(List<MQCAppInfo> pAppList)
	{
		Iterator<MQCAppInfo>    i ;
		MQCAppInfo              pAppInfo;
		String                  strPath;
		
		i = pAppList.iterator();

		// Removing through the iterator lets entries be dropped during the walk without a
		// ConcurrentModificationException.
		while(i.hasNext()) {
			pAppInfo = i.next();
			
			strPath = pAppInfo.getParamManager().getParamValue("PATH");
			
			// The match is case-sensitive and on substrings, and entries with no PATH are kept.
			if (
				strPath != null
				&&	(
						strPath.contains("mstsc.exe")
					||	strPath.contains("Remote Desktop Connection")
				)
			)
			{
				i.remove();
			}
		}
	}
}
