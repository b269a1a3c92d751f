/*
 * Sends requests to a remote service named "RDP" over an MQCConnection and turns its replies into
 * MQCResult objects for callers. Each public method follows the same path: return an error if
 * there is no connection, build a request MQCGenericInfo tagged with a TYPE string and its
 * parameters, call sendServiceRequest, then read the reply's STATUS attribute. On an accepted
 * status, selected reply fields are copied into the result's JSON data under "info." keys;
 * otherwise an ERR_UNKNOWN error is set. Every outcome is logged. The only shared state is the
 * final connection, and nothing in this class enforces an order between calls.
 */
package com.ixroren.mqc.service.rdp;

import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.core.data.MQCGenericInfo;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.util.MQCIcon;
import com.ixroren.mqc.lib.util.MQCIconManager;
import com.ixroren.mqc.util.MQCPublicApi;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.MQCSystemUtil;
import com.ixroren.mqc.util.MQCStringUtil;
import com.ixroren.mqc.util.json.MQCJSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.json.simple.JSONObject;

public class MQCRDPServiceConsumer implements MQCPublicApi {
	private static final Logger log = Logger.getLogger("com.ixroren.mqc.service.rdp.RDPConsumer");
	
	public static final String DISPLAY_MODE_REMOTE_DESKTOP = "RemoteDesktop";
	public static final String DISPLAY_MODE_VIRTUAL_DESKTOP = "VirtualDesktop";
	public static final String DISPLAY_MODE_VIRTUAL_APP = "VirtualApp";

	/**
	 * Service name passed as the first argument of every sendServiceRequest call in this class.
	 */
	static final String NAME = "RDP";
	
	static final String ATTR_TYPE = "TYPE";
	static final String ATTR_STATUS = "STATUS";
	static final String ATTR_USERNAME = "USERNAME";
	static final String ATTR_ENABLE = "ENABLE";
	static final String ATTR_CREATE = "CREATE";
	static final String ATTR_USE_PROFILE = "USE_PROFILE";
	/**
	 * Key under which the optional encrypted-credentials data is attached to user and application
	 * setup requests; it is added only when the caller passes non-null data.
	 */
	static final String ATTR_EX = "EX";
	static final String ATTR_UPDATE_ONLY = "UPDATE_ONLY";
	
	static final String ATTR_TOKEN = "TOKEN";
	static final String ATTR_TS_PORT = "TSPORT";
	static final String ATTR_TS_INFO = "TSINFO";
	
	static final String ATTR_DEVICE_NAME = "DEVICE_NAME";
	static final String ATTR_DEVICE_OS = "DEVICE_OS";
	static final String ATTR_DISPLAY_MODE = "DISPLAY_MODE";
	static final String ATTR_APP_USERNAME = "APP-USERNAME";
	static final String ATTR_APP_ENABLE = "APP-ENABLE";
	/**
	 * Read both from request fields and from entries of the app list reply, so one key serves both
	 * directions.
	 */
	static final String ATTR_APP_PATH = "PATH";
	static final String ATTR_APP_NAME = "NAME";
	static final String ATTR_APP_PRIORITY = "APP-PRIORITY";
	static final String ATTR_APP_LIST = "APP-LIST";
	static final String ATTR_APP_ICON_LIST = "ICON-LIST";
	static final String ATTR_APP_ICON_NAME = "ICON-NAME";
	static final String ATTR_APP_VISIBLE = "APP-VISIBLE";
	static final String ATTR_APP_MANAGER = "APP-MANAGER";
	static final String ATTR_APP_SEARCH = "APP-SEARCH";
	static final String ATTR_APP_EXTENDED = "EXTENDED-MODE";
	
	static final String TYPE_USR_SETUP = "SetupUser";
	static final String TYPE_TS_INFO = "GetTSInfo";
	static final String TYPE_OPEN_DOWNLOADS_FOLDER = "OpenDownloadsFolder";
	static final String TYPE_APP_SETUP = "SetupApp";
	static final String TYPE_LIST = "GetAppList";
	static final String TYPE_ICONS = "GetAppIconList";
	static final String TYPE_APP_MNG = "SetAppVisible";
	
	/**
	 * Compared against the STATUS attribute of a reply, not against the sendServiceRequest return
	 * value, which is only checked for being negative.
	 */
	public static final int STATUS_OK = 0;
	public static final int STATUS_FAILED = -1;
	public static final int STATUS_INVALID_APP = 1;
	public static final int STATUS_FAILED_APP_VISIBLE = 2;

	/**
	 * Final and possibly null; every request method checks it first and returns
	 * ERR_INVALID_CONNECTION instead of throwing.
	 */
	private final MQCConnection connection;

	public MQCRDPServiceConsumer(MQCConnection connection) {
		this.connection = connection;
	}

	public MQCConnection getConnection() {
		return connection;
	}

	/**
	 * Only STATUS_OK and STATUS_FAILED_APP_VISIBLE count as success, and both copy the reply's
	 * APP-MANAGER string into "info.app-manager-path". Any other status, including
	 * STATUS_INVALID_APP, becomes an error.
	 */
	public MQCResult setAppVisible(boolean bVisible, String strUsername, String strPath) {
		if (connection == null) {
			return new MQCResult("ERR_INVALID_CONNECTION", "No connection");
		}

		MQCResult pResult = new MQCResult();
		
		// strUsername must be non-null, because toLowerCase throws NullPointerException on null.
		// The lowered name is the one sent and logged.
		strUsername = strUsername.toLowerCase();
		
		MQCGenericInfo request = new MQCGenericInfo();
		MQCGenericInfo response = new MQCGenericInfo();
		
		request.setAttributeString(ATTR_TYPE, TYPE_APP_MNG);
		request.setAttributeString(ATTR_APP_USERNAME, strUsername);
		request.setAttributeString(ATTR_APP_PATH, strPath);
		request.setAttributeBool(ATTR_APP_VISIBLE, bVisible);
		
		int iStatus = connection.sendServiceRequest(NAME, request, response);
		
		// A negative return from sendServiceRequest means the request itself failed. Only a
		// non-negative return lets the reply's STATUS replace iStatus. In either case the error
		// message reports whichever status was last held.
		if (iStatus >= 0) {
			iStatus = response.getAttributeInt(ATTR_STATUS);
			
			if (iStatus == STATUS_OK || iStatus == STATUS_FAILED_APP_VISIBLE) {
				String strAppManagerPath = response.getAttributeString(ATTR_APP_MANAGER);
				
				MQCJSONUtil.setStringParam(pResult.getData(), "info.app-manager-path", strAppManagerPath);
			} else {
				pResult.setError("ERR_UNKNOWN", "Service Request failed (status=" + iStatus + ")");
			}
		} else {
			pResult.setError("ERR_UNKNOWN", "Service Request failed (status=" + iStatus + ")");
		}
		
		String strLog = "setAppVisible [User=" + strUsername + ", Enabled=" + true + "] ";
		
		if (pResult.isSuccess()) {
			log.info(strLog + " OK");
		} else {
			log.warning(strLog + " Failed (" + pResult.getErrorCode() + " '" + pResult.getErrorMsg() + "')");
		}
		
		return pResult;
	}
	
	/**
	 * Reads the app list from the service and returns it as a JSON list under "info.app_list".
	 * Each entry carries the keys path, name, icon_id and priority.
	 */
	public MQCResult loadAvailableApps() {
		if (connection == null) {
			return new MQCResult("ERR_INVALID_CONNECTION", "No connection");
		}

		MQCResult pResult = new MQCResult();
		
		
		MQCGenericInfo request = new MQCGenericInfo();
		MQCGenericInfo response = new MQCGenericInfo();
		
		request.setAttributeString(ATTR_TYPE, TYPE_LIST);
		
		int iStatus = connection.sendServiceRequest(NAME, request, response);
		int iAppCount = 0;
		
		if (iStatus >= 0) {
			iStatus = response.getAttributeInt(ATTR_STATUS);
		
			if (iStatus == STATUS_OK) {
				List<MQCGenericInfo> pAppInfoList = response.getAttributeInfoList(ATTR_APP_LIST);
				
				// A successful reply with no APP-LIST leaves the result successful but without
				// "info.app_list". The log then reports 0 found.
				if (pAppInfoList != null) {
					iAppCount = pAppInfoList.size();
				
					List<JSONObject> pList = new ArrayList<JSONObject>();
					
					for (MQCGenericInfo pInfo : pAppInfoList) {
						String strPath = pInfo.getAttributeString(ATTR_APP_PATH);
						int iPriority = pInfo.getAttributeInt(ATTR_APP_PRIORITY);
						String strName = pInfo.getAttributeString(ATTR_APP_NAME);
						String strIconId = pInfo.getAttributeString(ATTR_APP_ICON_NAME);
						
						JSONObject pJSONInfo = new JSONObject();
						
						MQCJSONUtil.setStringParam(pJSONInfo, "path", strPath);
						MQCJSONUtil.setStringParam(pJSONInfo, "name", strName);
						MQCJSONUtil.setStringParam(pJSONInfo, "icon_id", strIconId);
						MQCJSONUtil.setIntegerParam(pJSONInfo, "priority", iPriority);
						
						pList.add(pJSONInfo);
					}
				
					// Set once after the loop, so a partial list is never stored. An empty reply
					// list stores an empty JSON list.
					MQCJSONUtil.setListParam(pResult.getData(), "info.app_list", pList);
				}
			} else {
				pResult.setError("ERR_UNKNOWN", "Service Request failed (status=" + iStatus + ")");
			}
		} else {
			pResult.setError("ERR_UNKNOWN", "Service Request failed (status=" + iStatus + ")");
		}
		
		String strLog = "loadAvailableApps ";
		
		if (pResult.isSuccess()) {
			log.info(strLog + " OK (" + iAppCount + " found)");
		} else {
			log.warning(strLog + " Failed (" + pResult.getErrorCode() + " '" + pResult.getErrorMsg() + "')");
		}
		
		return pResult;
	}

	/**
	 * Requests icons for the given ids and stores each returned icon in pIconManager instead of in
	 * the result data. pAppIconIdList must be non-null. pIconManager must be non-null whenever the
	 * reply carries icons.
	 */
	public MQCResult loadAppIcons(List<String> pAppIconIdList, MQCIconManager pIconManager) {
		if (connection == null) {
			return new MQCResult("ERR_INVALID_CONNECTION", "No connection");
		}

		MQCResult pResult = new MQCResult();
		
		
		MQCGenericInfo request = new MQCGenericInfo();
		MQCGenericInfo response = new MQCGenericInfo();
		
		request.setAttributeString(ATTR_TYPE, TYPE_ICONS);
		
		ArrayList<MQCGenericInfo> pIconIdList = new ArrayList<MQCGenericInfo>();
		
		// Each requested id is wrapped in its own MQCGenericInfo under ICON-NAME, and the wrappers
		// are sent together as the ICON-LIST attribute.
		for (String strIconName : pAppIconIdList) {
			MQCGenericInfo pIconInfo = new MQCGenericInfo();
			pIconInfo.setAttributeString(ATTR_APP_ICON_NAME, strIconName);
			pIconIdList.add(pIconInfo);
		}
		request.setAttributeInfoList(ATTR_APP_ICON_LIST, pIconIdList);
		
		int iStatus = connection.sendServiceRequest(NAME, request, response);
		int iAppCount = 0;
		
		if (iStatus >= 0) {
			iStatus = response.getAttributeInt(ATTR_STATUS);
		
			if (iStatus == STATUS_OK) {
				// The reply reuses the ICON-LIST key for the returned icons. iAppCount counts
				// those returned entries, not the ids requested.
				List<MQCGenericInfo> pIconInfoList = response.getAttributeInfoList(ATTR_APP_ICON_LIST);
				
				if (pIconInfoList != null) {
					iAppCount = pIconInfoList.size();
				
					for (MQCGenericInfo pInfo : pIconInfoList) {
						// The icon's id comes from the entry's NAME attribute, not from ICON-NAME.
						String strName = pInfo.getAttributeString(ATTR_APP_NAME);
						MQCIcon pIcon = new MQCIcon();
						MQCData pData;
						
						// Each of the five sizes, 16, 24, 32, 48 and 64, is optional. Only sizes
						// present in the reply are set, so an entry with none still yields an icon
						// that has an id but no image data.
						if ((pData = pInfo.getAttributeData("DATA-16")) != null) {
							pIcon.setData(pData, 16);
						}
						if ((pData = pInfo.getAttributeData("DATA-24")) != null) {
							pIcon.setData(pData, 24);
						}
						if ((pData = pInfo.getAttributeData("DATA-32")) != null) {
							pIcon.setData(pData, 32);
						}
						if ((pData = pInfo.getAttributeData("DATA-48")) != null) {
							pIcon.setData(pData, 48);
						}
						if ((pData = pInfo.getAttributeData("DATA-64")) != null) {
							pIcon.setData(pData, 64);
						}
						
						pIcon.setID(strName);
						
						pIconManager.setIcon(pIcon);
					}
				}
			} else {
				pResult.setError("ERR_UNKNOWN", "Service Request failed (status=" + iStatus + ")");
			}
		} else {
			pResult.setError("ERR_UNKNOWN", "Service Request failed (status=" + iStatus + ")");
		}
		
		String strLog = "loadAppIcons ";
		
		if (pResult.isSuccess()) {
			log.info(strLog + " OK (" + iAppCount + " found)");
		} else {
			log.warning(strLog + " Failed (" + pResult.getErrorCode() + " '" + pResult.getErrorMsg() + "')");
		}
		
		return pResult;
	}
	
	/**
	 * Uses the profile by default: it forwards to the full overload with bUseProfile set to true.
	 */
	public MQCResult setupUserAccount(String strUsername, MQCData pEncryptedCredentials, boolean bEnable, boolean bCreate) {
		return setupUserAccount(strUsername, pEncryptedCredentials, bEnable, bCreate, true);
	}

	/**
	 * Creates or updates a remote user account. On STATUS_OK the lowered username is returned as
	 * "info.username". Any other reply status, even a positive one, is an error here.
	 */
	public MQCResult setupUserAccount(String strUsername, MQCData pEncryptedCredentials, boolean bEnable, boolean bCreate, boolean bUseProfile) {
		if (connection == null) {
			return new MQCResult("ERR_INVALID_CONNECTION", "No connection");
		}

		MQCResult pResult = new MQCResult();
		
		strUsername = strUsername.toLowerCase();
		
		MQCGenericInfo request = new MQCGenericInfo();
		MQCGenericInfo response = new MQCGenericInfo();
		
		request.setAttributeString(ATTR_TYPE, TYPE_USR_SETUP);
		request.setAttributeString(ATTR_USERNAME, strUsername);
		request.setAttributeBool(ATTR_ENABLE, bEnable);
		request.setAttributeBool(ATTR_CREATE, bCreate);
		request.setAttributeBool(ATTR_USE_PROFILE, bUseProfile);
		
		// When the credentials are null, the EX attribute is left out entirely rather than sent
		// empty.
		if (pEncryptedCredentials != null) {
			request.setAttributeData(ATTR_EX, pEncryptedCredentials);
		}
		
		int iStatus = connection.sendServiceRequest(NAME, request, response);
		
		if (iStatus >= 0) {
			iStatus = response.getAttributeInt(ATTR_STATUS);
			
			if (iStatus == STATUS_OK) {
				JSONObject jsonResponse = pResult.getData();
				
				MQCJSONUtil.setStringParam(jsonResponse, "info.username", strUsername);
			} else {
				pResult.setError("ERR_UNKNOWN", "Service Request failed (status=" + iStatus + ")");
			}
		} else {
			pResult.setError("ERR_UNKNOWN", "Service Request failed (status=" + iStatus + ")");
		}
		
		String strLog = "setupUserAccount [User=" + strUsername + ", Enabled=" + true + "] ";
		
		if (pResult.isSuccess()) {
			log.info(strLog + " OK");
		} else {
			log.warning(strLog + " Failed (" + pResult.getErrorCode() + " '" + pResult.getErrorMsg() + "')");
		}
		
		return pResult;
	}

	/**
	 * Forwards to the full overload with bUseProfile set to true.
	 */
	public MQCResult setupApplication(String strUsername, MQCData pEncryptedCredentials, String strAppPath, String strDisplayMode, boolean bUpdateOnly) {
		return setupApplication(strUsername, pEncryptedCredentials, strAppPath, strDisplayMode, bUpdateOnly, true);
	}
	
	/**
	 * Registers an application for a user and returns the connection details: the username,
	 * "info.port" and "info.domain". Unlike setupUserAccount, strUsername is sent as given,
	 * without lowercasing.
	 */
	public MQCResult setupApplication(String strUsername, MQCData pEncryptedCredentials, String strAppPath, String strDisplayMode, boolean bUpdateOnly, boolean bUseProfile) {
		if (connection == null) {
			return new MQCResult("ERR_INVALID_CONNECTION", "No connection");
		}
		
		MQCResult pResult = new MQCResult();
		
		MQCGenericInfo request = new MQCGenericInfo();
		MQCGenericInfo response = new MQCGenericInfo();
		
		request.setAttributeString(ATTR_TYPE, TYPE_APP_SETUP);
		// APP-ENABLE is always sent as true from this method.
		request.setAttributeBool(ATTR_APP_ENABLE, true);
		request.setAttributeString(ATTR_APP_PATH, strAppPath);
		request.setAttributeString(ATTR_APP_USERNAME, strUsername);
		request.setAttributeBool(ATTR_USE_PROFILE, bUseProfile);
		
		if (pEncryptedCredentials != null) {
			request.setAttributeData(ATTR_EX, pEncryptedCredentials);
		}
		
		request.setAttributeString(ATTR_DISPLAY_MODE, strDisplayMode);
		// The local machine's name and OS are added to every request. The service therefore sees
		// which device set up the application.
		String strDeviceName = MQCSystemUtil.getComputerName();
		String strDeviceOS = MQCSystemUtil.getOSName();
		request.setAttributeString(ATTR_DEVICE_NAME, strDeviceName);
		request.setAttributeString(ATTR_DEVICE_OS, strDeviceOS);
		request.setAttributeBool(ATTR_UPDATE_ONLY, bUpdateOnly);
		
		int iStatus = connection.sendServiceRequest(NAME, request, response);
		
		if (iStatus >= 0) {
			iStatus = response.getAttributeInt(ATTR_STATUS);
			
			// Any non-negative reply status counts as success. A reply of STATUS_INVALID_APP (1)
			// still fills the connection details, and only a negative status such as STATUS_FAILED
			// (-1) becomes an error.
			if (iStatus >= 0) {
				MQCJSONUtil.setStringParam(pResult.getData(), "info.username", strUsername);
				
				// 3389 is passed as the fallback port for replies that omit TSPORT.
				int iTSPort = response.getAttributeInt(ATTR_TS_PORT, 3389);
				MQCJSONUtil.setIntegerParam(pResult.getData(), "info.port", iTSPort);
				
				String strToken = response.getAttributeString(ATTR_TOKEN);
				String strDomain = null;
				
				// An empty or missing token gives an empty domain. For example, a token "42" gives
				// the domain "MQC42".
				if (MQCStringUtil.isEmpty(strToken)) {
					strDomain = "";
				} else {
					strDomain = "MQC" + strToken;
				}
				
				MQCJSONUtil.setStringParam(pResult.getData(), "info.domain", strDomain);
			} else {
				pResult.setError("ERR_UNKNOWN", "Service Request failed (status=" + iStatus + ")");
			}
		} else {
			pResult.setError("ERR_UNKNOWN", "Service Request failed (status=" + iStatus + ")");
		}
		
		// The log line includes the app path, display mode and update flag, so a failed setup can
		// be traced back to its exact request.
		String strLog = "setupApplication [User=" + strUsername + ", App='" + strAppPath + "', Mode='" + strDisplayMode + "', UpdateOnly=" + bUpdateOnly + "] ";
		
		if (pResult.isSuccess()) {
			log.info(strLog + " OK");
		} else {
			log.warning(strLog + " Failed (" + pResult.getErrorCode() + " '" + pResult.getErrorMsg() + "')");
		}
		
		return pResult;
	}

}
