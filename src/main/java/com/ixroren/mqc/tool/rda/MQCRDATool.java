/*
 * Lists applications on the remote host connected through the inherited remote desktop tool, and
 * fills in their icons. getAppList sends a "GetAppList" request to the "rdp" service and builds
 * one MQCAppInfo per returned entry, tagged with the remote CUID and tool id "rda". It then drops
 * Remote Desktop client entries. updateAppList attaches icons already held by the icon manager and
 * fetches the rest in a single "GetAppIconList" request, caching what comes back. Service requests
 * are sent only while isRunning() is true.
 */
package com.ixroren.mqc.tool.rda;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.util.MQCIcon;
import com.ixroren.mqc.lib.util.MQCIconManager;
import com.ixroren.mqc.tool.rdp.MQCRDPTool;
import com.ixroren.mqc.util.MQCStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class MQCRDATool extends MQCRDPTool {
	private static final Logger LOGGER = Logger.getLogger("com.ixroren.mqc.tool.RDATool");
	
	public void updateAppList(List<MQCAppInfo> apps) {
		MQCIconManager iconManager = getIconManager();
		// Keyed by icon ID, so apps sharing an ID cause one request entry. The map keeps only the
		// last such app, so only that app gets the icon directly; the others can find it in the
		// icon manager on a later call.
		HashMap<String, MQCAppInfo> requests = new HashMap<String, MQCAppInfo>();
		String toolType = this.getName();
		String hostCUID = this.getRemoteCUID();
		for ( MQCAppInfo app : apps ) {
			// Case-insensitive match, so only apps from this tool's current host and with a tool
			// id equal to getName() are touched; getAppList tags its apps with "rda".
			if ( MQCStringUtil.compareStringsNoCase(app.getHostId(), hostCUID) && MQCStringUtil.compareStringsNoCase(app.getToolId(), toolType) ) {
				String iconID = app.getDisplayInfo().getIconID();
				if ( iconID != null ) {
					MQCIcon icon = iconManager.getIcon(iconID);
					if ( icon == null ) {
						requests.put(iconID, app);
					}
					else {
						app.getDisplayInfo().setIcon(icon);
					}
				}
			}
		}
		// The cache pass above runs regardless; only the network request depends on the tool
		// running.
		if ( this.isRunning() ) {
			hostCUID = this.getRemoteCUID();
			if ( requests.size() > 0 ) {
				LOGGER.fine("UpdateAppList [Host=" + hostCUID + ", Count=" + requests.size() + "]...");
				MQCGenericInfo request = new MQCGenericInfo();
				request.setAttributeString("TYPE", "GetAppIconList");
				ArrayList<MQCGenericInfo> iconList = new ArrayList<MQCGenericInfo>();
				// One ICON-LIST entry per distinct icon ID.
				for ( String iconID : requests.keySet() ) {
					MQCGenericInfo iconRequest = new MQCGenericInfo();
					iconRequest.setAttributeString("ICON-NAME", iconID);
					iconList.add(iconRequest);
				}
				request.setAttributeInfoList("ICON-LIST", iconList);
				MQCGenericInfo response_ = new MQCGenericInfo();
				int error = this.sendServiceRequest("rdp", request, response_);
				// Both the transport error and the service STATUS must be zero. Any other value
				// leaves the uncached apps without icons and logs nothing.
				if ( error == 0 ) {
					int status = response_.getAttributeInt("STATUS");
					if ( status == 0 ) {
						List<MQCGenericInfo> iconInfos = response_.getAttributeInfoList("ICON-LIST");
						if ( iconInfos != null ) {
							for ( MQCGenericInfo iconInfo : iconInfos ) {
								String iconID = iconInfo.getAttributeString("NAME");
								MQCIcon icon = new MQCIcon();
								MQCAppInfo app = requests.get(iconID);
								// Each size from 16 to 64 is optional, so the icon holds only the
								// sizes the response carries.
								MQCData data = iconInfo.getAttributeData("DATA-16");
								if ( data != null ) {
									icon.setData(data, 16);
								}
								data = iconInfo.getAttributeData("DATA-24");
								if ( data != null ) {
									icon.setData(data, 24);
								}
								data = iconInfo.getAttributeData("DATA-32");
								if ( data != null ) {
									icon.setData(data, 32);
								}
								data = iconInfo.getAttributeData("DATA-48");
								if ( data != null ) {
									icon.setData(data, 48);
								}
								data = iconInfo.getAttributeData("DATA-64");
								if ( data != null ) {
									icon.setData(data, 64);
								}
								app.getDisplayInfo().setIcon(icon);
								icon.setID(iconID);
								// Caching the icon lets later calls resolve this ID locally
								// instead of requesting it again.
								iconManager.setIcon(icon);
							}
							LOGGER.info("GetAppIcons [HostId=" + hostCUID + ", Requested=" + requests.size() + ", Received=" + iconInfos.size() + "] OK");
						}
					}
				}
			}
		}
	}

	public List<MQCAppInfo> getAppList() {
		// Stays null when the tool is not running. It is an empty list when running but the
		// request fails or returns no entries.
		List<MQCAppInfo> apps = null;
		if ( this.isRunning() ) {
			String hostCUID = this.getRemoteCUID();
			apps = new ArrayList<MQCAppInfo>();
			MQCGenericInfo request = new MQCGenericInfo();
			request.setAttributeString("TYPE", "GetAppList");
			MQCGenericInfo response_ = new MQCGenericInfo();
			int error = this.sendServiceRequest("rdp", request, response_);
			// service unavailable: wait a moment and retry once
			if ( error == 4 ) {
				LOGGER.info("GetAppList [Host=" + hostCUID + "] Failed: Service unavailable");
				try {
					Thread.sleep(1000);
				} catch ( Throwable e ) {}
				error = this.sendServiceRequest("rdp", request, response_);
			}
			if ( error == 0 ) {
				// A zero transport error can still carry a non-zero service STATUS, which is
				// logged below.
				int status = response_.getAttributeInt("STATUS");
				if ( status == 0 ) {
					List<MQCGenericInfo> appList = response_.getAttributeInfoList("APP-LIST");
					int count = ( appList != null ? appList.size() : 0 );
					LOGGER.info("GetAppList [Host=" + hostCUID + ", Count=" + count + "] OK");
					if ( appList != null ) {
						for ( MQCGenericInfo appInfo : appList ) {
							MQCAppInfo app = new MQCAppInfo();
							app.setHostId(hostCUID);
							app.setToolId("rda");
							// Identifier lookup order is PATH, then APP-ID, then ID; the first
							// non-null value wins.
							String id = appInfo.getAttributeString("PATH");
							if ( id == null ) {
								id = appInfo.getAttributeString("APP-ID");
							}
							if ( id == null ) {
								id = appInfo.getAttributeString("ID");
							}
							if ( id != null ) {
								String path = id.toLowerCase();
								// For example, a shortcut path ending in "Editor.LNK" lowercases
								// to contain ".lnk" and gets priority 2; other apps keep their
								// default priority.
								if ( path.contains(".lnk") ) {
									app.setPriority(2);
								}
							}
							// Stored even when every lookup returned null.
							app.getParamManager().setParamValue("PATH", id );
							String name = appInfo.getAttributeString("NAME");
							app.getDisplayInfo().setTitle(name);
							app.setName(name);
							String iconID = appInfo.getAttributeString("ICON-NAME");
							app.getDisplayInfo().setIconID(iconID);
							apps.add(app);
						}
					}
				}
				else {
					LOGGER.info("GetAppList [Host=" + hostCUID + "] Failed: Status " + status);
				}
			}
			else {
				LOGGER.info("GetAppList [Host=" + hostCUID + "] Failed: Error " + error);
			}
		}
		if ( ( apps != null ) && ( apps.size() > 0 ) ) {
			removeMstsc(apps);
		}
		return apps;
	}
	
	// drops the Remote Desktop client itself from the application list
	private static void removeMstsc(List<MQCAppInfo> apps) {
		// Removal goes through the iterator so the list can shrink during the loop. The match is
		// case-sensitive, so "MSTSC.EXE" would not be removed.
		Iterator<MQCAppInfo> it = apps.iterator();
		while ( it.hasNext() ) {
			MQCAppInfo app = it.next();
			String path = app.getParamManager().getParamValue("PATH");
			if ( path != null ) {
				if ( path.contains("mstsc.exe") || path.contains("Remote Desktop Connection") ) {
					it.remove();
				}
			}
		}
	}
}
