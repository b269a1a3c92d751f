/*
 * Caches tool and app icons in the shared MQCIconUtil store under string keys, and turns row
 * events from the apps table into panel actions. Tool icons are stored under keys built by
 * toolIconKey, and app icons under a host/tool/icon-ID key with a fallback to the tool's default
 * key. The row handlers read an MQCAppInfo from the row and pass it to a remove action or a
 * configure wizard, with the panel as their target.
 */
package com.ixroren.mqc.client.ui.app;

import com.ixroren.mqc.client.ui.actions.RemoveAppAction;
import com.ixroren.mqc.client.ui.app.wizard.ConfigureAppWizard;
import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.api.MQCUtilityInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.util.MQCIcon;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.table.Row;
import com.ixroren.mqc.ui.table.TableListener;

import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AppListActions implements TableListener {

	/**
	 * Set only by the package constructor; after the public no-arg constructor it stays null, and
	 * the row handlers dereference it.
	 */
	AppsPanel panel;

	public AppListActions() {
	}

	AppListActions(AppsPanel panel) {
		this.panel = panel;
	}

	/**
	 * For each tool whose display info has an icon ID, stores the "default" image at 24, 32 and 48
	 * pixels and the "flat" image at 24, 32 and 64 pixels, keyed by tool name and type.
	 */
	public static void loadToolIcons(MQCSession session) {
		for (Iterator i = session.getToolManager().getInfoList().iterator(); i.hasNext();) {
			MQCUtilityInfo utilityInfo = (MQCUtilityInfo) i.next();
			MQCToolInfo info = (MQCToolInfo) utilityInfo;

			if (info.getDisplayInfo().getIconID() != null) {
				cacheToolIcon(info, "default", 24);
				cacheToolIcon(info, "default", 32);
				cacheToolIcon(info, "default", 48);

				cacheToolIcon(info, "flat", 24);
				cacheToolIcon(info, "flat", 32);
				cacheToolIcon(info, "flat", 64);
			}
		}
	}

	public static ImageIcon getToolIcon(MQCToolInfo toolInfo, String type, int size) {
		String toolName = toolInfo.getName();
		String keyName = null;
		int iconSize = 32;

		ImageIcon icon = null;
		String iconKey = toolIconKey(toolName, keyName);
		if (MQCIconUtil.containsIcon(iconKey, iconSize)) {
			icon = MQCIconUtil.getIcon(iconKey, iconSize);
		}

		return icon;
	}

	private static ImageIcon getIconIfPresent(String toolName, String keyName, int size) {
		ImageIcon icon = null;
		String iconKey = toolIconKey(toolName, keyName);
		if (MQCIconUtil.containsIcon(iconKey, size)) {
			icon = MQCIconUtil.getIcon(iconKey, size);
		}

		return icon;
	}

	/**
	 * Loads "icons/<type>" relative to the tool info's class and stores it only when the load
	 * returns an icon.
	 */
	private static void cacheToolIcon(MQCToolInfo info, String type, int size) {

		ImageIcon icon;
		if ((icon = MQCIconUtil.getIcon(info.getClass(), "icons/" + type, size, 0, false)) != null) {
			final String iconKey = toolIconKey(info.getName(), type);
			MQCIconUtil.setIcon(iconKey, icon, size);
		}
	}

	/**
	 * A null keyName becomes "default", so ("ed", null) gives "tool-ed-default".
	 */
	public static String toolIconKey(String toolName, String keyName) {
		if (keyName == null) {
			keyName = "default";
		}
		return "tool-" + toolName + "-" + keyName;
	}

	public static Icon getAppIcon(MQCAppInfo app, int size) {

		String iconKey = getAppIconKey(app);
		return MQCIconUtil.getIcon(iconKey, size);
	}

	/**
	 * An app with an icon ID whose icon holds at least one size gets its own key, and all five
	 * sizes are cached on the first call. Presence of the 32-pixel entry marks that key as already
	 * filled.
	 */
	public static String getAppIconKey(MQCAppInfo app) {

		String iconKey = null;
		String iconID = app.getDisplayInfo().getIconID();
		if (iconID != null) {

			MQCIcon icon = app.getDisplayInfo().getIcon();
			iconKey = app.getHostId() + "/" + app.getToolId() + "/" + app.getDisplayInfo().getIconID();
			if (icon != null && icon.getSizeCount() > 0) {
				if (!MQCIconUtil.containsIcon(iconKey, 32)) {
					cacheIcon(iconKey, icon, 16);
					cacheIcon(iconKey, icon, 24);
					cacheIcon(iconKey, icon, 32);
					cacheIcon(iconKey, icon, 48);
					cacheIcon(iconKey, icon, 64);
				}
			} else {
				iconKey = null;
			}
		}

		// No icon ID, or an icon with no sizes, falls back to the tool's default key.
		if (iconKey == null) {
			String toolId = app.getToolId();
			iconKey = AppListActions.toolIconKey(toolId, null);
		}

		return iconKey;
	}

	private static void cacheIcon(String iconKey, MQCIcon icon, int size) {
		MQCData imageData = null;
		if ((imageData = icon.getData(size)) != null) {
			// Copies only the first getDataSize bytes of the buffer before building the image.
			byte[] data = new byte[imageData.getDataSize()];
			System.arraycopy(imageData.getBuffer(), 0, data, 0, data.length);
			MQCIconUtil.setIcon(iconKey, new ImageIcon(data), size);
		}
	}

	@Override
	public void onRowDelete(Row row) {

		// A true result from updateTitle ends the handler without acting on the row.
		if (panel.updateTitle()) {
			return;
		}

		// Rows with a null value are ignored.
		MQCAppInfo app = (MQCAppInfo) row.getValue();
		if (app != null) {
			RemoveAppAction action = new RemoveAppAction(app);
			action.setMenu(panel);
			panel.showDetails(MQCUILocale.getString("TITLE.REMOVE_APP"), MQCUILocale.getString("TEXT.REMOVE_APP"), action);
		}
	}

	@Override
	public void onRowEdit(Row row) {
		if (panel.updateTitle()) {
			return;
		}

		MQCAppInfo app = (MQCAppInfo) row.getValue();
		if (app != null) {
			ConfigureAppWizard wizard = new ConfigureAppWizard();
			wizard.setApp(app);
			wizard.setController(panel);
			wizard.start();
		}
	}

	@Override
	public void onCreate() {
		panel.createApp();
	}
}
