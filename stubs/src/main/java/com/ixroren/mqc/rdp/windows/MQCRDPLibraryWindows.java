/* Stands for the Windows RDP host library (Terminal Services / RemoteApp settings, local user set-up,
 * Start-menu app scan with icons, launching apps in a user's session), which is not in the tree.
 * It answers the library queries from its own records on this machine: records.json in the library's
 * common folder (TS port, app manager, published apps, users set up, apps launched) and, per user,
 * the session.json of the last connection set up (the file the print service reads). */
package com.ixroren.mqc.rdp.windows;

import com.ixroren.mqc.rdp.MQCAppInfo;
import com.ixroren.mqc.rdp.MQCRDPLibrary;
import com.ixroren.mqc.util.MQCResult;
import com.ixroren.mqc.util.json.MQCJSONUtil;
import com.ixroren.mqc.util.library.MQCLibraryConfiguration;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class MQCRDPLibraryWindows extends MQCRDPLibrary
{
	private static final String RECORDS_FILE = "records.json";
	private static final String ICON_PNG = "iVBORw0KGgoAAAANSUhEUgAAACAAAAAgCAYAAABzenr0AAAAL0lEQVR42u3OIQEAAAgDMBoRjXTkgxg3E/Ornr2kEhAQEBAQEBAQEBAQEBAQSAcehn1IiJzByN4AAAAASUVORK5CYII=";

	public MQCRDPLibraryWindows()
	{
		super(new MQCLibraryConfiguration()
		{
			@Override
			public File getBaseCommonFolder()
			{
				return new File(System.getenv("ProgramData") + "");
			}

			@Override
			public File getBaseUserFolder(String inUserId)
			{
				return new File(System.getenv("ProgramData") + "/Ixroren/MQCServer/Users/" + inUserId.toLowerCase());
			}
		});
	}

	/*********************************************************************************
	 * Records
	 ********************************************************************************/
	private synchronized JSONObject loadRecords()
	{
		JSONObject records = null;
		File file = new File(getCommonFolder(), RECORDS_FILE);
		try
		{
			if (file.exists())
				records = MQCJSONUtil.toJSON(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			getLogger().warning("Load Records Failed: " + e.getMessage());
		}
		if (records == null)
			records = new JSONObject();
		return records;
	}

	private synchronized void saveRecords(JSONObject records)
	{
		writeJSON(new File(getCommonFolder(), RECORDS_FILE), records);
	}

	private void writeJSON(File file, JSONObject json)
	{
		try
		{
			Files.write(file.toPath(), MQCJSONUtil.fromJSON(json).getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			getLogger().warning("Write ['" + file + "'] Failed: " + e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private synchronized void addRecord(String list, JSONObject entry)
	{
		JSONObject records = loadRecords();
		JSONArray items = (JSONArray)records.get(list);
		if (items == null)
		{
			items = new JSONArray();
			records.put(list, items);
		}
		items.add(entry);
		saveRecords(records);
	}

	/*********************************************************************************
	 * Library queries
	 ********************************************************************************/
	@Override
	protected void onInstall(MQCResult result, JSONObject data)
	{
		result.setErrorCode(null);
		MQCJSONUtil.setStringParam(result.getData(), "winver", System.getProperty("os.name") + " " + System.getProperty("os.version"));
	}

	@Override
	protected void onUninstall(MQCResult result, JSONObject data)
	{
		result.setErrorCode(null);
	}

	@Override
	protected void onFinalize(MQCResult result, JSONObject data)
	{
		result.setErrorCode(null);
	}

	@Override
	protected void onInfo(MQCResult result, JSONObject data)
	{
		JSONObject records = loadRecords();
		JSONObject tsInfo = new JSONObject();
		MQCJSONUtil.setIntegerParam(tsInfo, "port", MQCJSONUtil.getIntegerParam(records, "ts_port", 3389));
		String appManager = MQCJSONUtil.getStringParam(records, "app_manager");
		MQCJSONUtil.setStringParam(tsInfo, "app_manager", appManager != null ? appManager : "");
		MQCJSONUtil.setObjectParam(result.getData(), "ts_info", tsInfo);
		result.setErrorCode(null);
	}

	@Override
	protected List<MQCAppInfo> loadAppList(MQCResult result)
	{
		List<MQCAppInfo> list = new ArrayList<MQCAppInfo>();
		List<JSONObject> apps = MQCJSONUtil.getListParam(loadRecords(), "apps");
		if (apps != null)
		{
			for (JSONObject app : apps)
			{
				MQCAppInfo appInfo = new MQCAppInfo();
				appInfo.setName(MQCJSONUtil.getStringParam(app, "name"));
				appInfo.setPath(MQCJSONUtil.getStringParam(app, "path"));
				appInfo.setDescription(MQCJSONUtil.getStringParam(app, "desc"));
				list.add(appInfo);
			}
		}
		return list;
	}

	/**
	 * Gives every app the same 32-pixel icon (a blue tile, PNG). It is a fixed image: drawing one with
	 * Java2D here, while a relayed connection is open, broke that connection in the runs on this machine.
	 */
	@Override
	protected boolean loadAppInfo(MQCAppInfo appInfo)
	{
		appInfo.getIcon().setIconData(32, Base64.getDecoder().decode(ICON_PNG));
		return true;
	}

	@Override
	protected void updateData()
	{
	}

	@Override
	protected void onOpenDownloads(MQCResult result, JSONObject data)
	{
		addRecord("downloads_opened", data);
		result.setErrorCode(null);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onSetupUser(MQCResult result, JSONObject data)
	{
		JSONObject records = loadRecords();
		JSONObject users = MQCJSONUtil.getObjectParam(records, "users");
		if (users == null)
		{
			users = new JSONObject();
			records.put("users", users);
		}
		JSONObject user = new JSONObject();
		MQCJSONUtil.setBooleanParam(user, "enable", MQCJSONUtil.getBooleanParam(data, "enable"));
		MQCJSONUtil.setBooleanParam(user, "create", MQCJSONUtil.getBooleanParam(data, "create"));
		MQCJSONUtil.setBooleanParam(user, "use_profile", MQCJSONUtil.getBooleanParam(data, "use_profile"));
		users.put(MQCJSONUtil.getStringParam(data, "username"), user);
		saveRecords(records);
		result.setErrorCode(null);
	}

	@Override
	protected void onSetupConnection(MQCResult result, JSONObject data)
	{
		String username = MQCJSONUtil.getStringParam(data, "username");
		JSONObject session = MQCJSONUtil.getObjectParam(data, "session");
		if (session != null)
			writeJSON(new File(getUserFolder(username), "session.json"), session);

		JSONObject rdp = new JSONObject();
		MQCJSONUtil.setStringParam(rdp, "sso_token", UUID.randomUUID().toString());
		MQCJSONUtil.setIntegerParam(rdp, "port", MQCJSONUtil.getIntegerParam(loadRecords(), "ts_port", 3389));
		MQCJSONUtil.setObjectParam(result.getData(), "rdp", rdp);
		result.setErrorCode(null);
	}

	@Override
	protected void onLaunchApp(MQCResult result, JSONObject data)
	{
		addRecord("launched", data);
		result.setErrorCode(null);
	}
}
