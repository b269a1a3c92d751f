/*
 * Opens the settings pages. Each activation builds a new page group, fills it according to the
 * session's current user and connection state, and makes it the frame's page.
 */
package com.ixroren.mqc.client.windows;

import com.ixroren.mqc.client.gui.AccountPanel;
import com.ixroren.mqc.client.apps.AppsPage;
import com.ixroren.mqc.client.hosts.HostListPanel;
import com.ixroren.mqc.client.tool.ToolPanel;
import com.ixroren.mqc.client.users.UsersPanel;
import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.lib.api.ModuleInfo;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Link;
import com.ixroren.mqc.ui.layout.PageGroup;

/**
 * SettingsAction
 */
public final class SettingsAction extends Link
{
	/**
	 * Key of the child page to select; stays null unless setAppName is called.
	 */
	private String appName = null;

	public final void setAppName(final String appName)
	{
		this.appName = appName;
	}

	private String getAppName()
	{
		return this.appName;
	}

	/**
	 * Constructor
	 */
	public SettingsAction()
	{
		setText(MQCUILocale.getString("TITLE.SETTINGS"));
		setIcon("settings");
	}

	/**
	 * activate
	 */
	@Override
	public final void activate()
	{
		final Session session = (Session) getPage().getFrame().getUserData();
		final PageGroup container = new PageGroup();
		container.setTitle("MyQuickCloud Configuration");
		container.setPageKey("settings");
		container.addChild(new AccountPanel());
		final User profile = session.getAutoConnectHelper().getUser();
		// Only admins get the users, apps and hosts pages; others see just the account page.
		if (profile.isAdmin())
		{
			container.addChild(new UsersPanel());
			container.addChild(new AppsPage());
			container.addChild(new HostListPanel());
		}
		// The selection is applied before the tool page is added below.
		container.setSelectedKey(this.appName);

		ModuleInfo module;
		// The tool page appears only when the session is connected and the tool manager reports an
		// "rdp" module.
		if (session.isConnected()
				&& (null != (module = session.getToolManager().getModuleInfo("rdp"))))
		{
			container.addChild(new ToolPanel(module));
		}
		container.setSelectable(true);
		getPage().getFrame().setPage(container);
		getPage().onRefresh();
	}
}
