/*
 * Lists the session's published apps in a table and limits new ones by the account's app count.
 * onAttached builds the columns and wires AppListActions once. Each updateContent rebuilds every
 * row from the app manager, runs createApp when the content name asks for it, and shows a footer
 * warning when more apps exist than the account allows. Before starting PublishAppWizard,
 * createApp checks account expiry, then that at least one host exists, then the app count, in that
 * order.
 */
package com.ixroren.mqc.client.ui.app;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.app.wizard.PublishAppWizard;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.LinkAction;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.ui.panel.Theme;
import com.ixroren.mqc.ui.table.ColumnDef;
import com.ixroren.mqc.ui.table.ListTablePanel;
import com.ixroren.mqc.ui.table.Row;

import java.util.List;

import javax.swing.JPanel;

public final class AppsPanel extends RefreshablePanel {

	private static String PANEL_KEY = "apps";

	private ListTablePanel table = new ListTablePanel();

	private static final String COLUMN_ICON = "icon";
	private static final String COLUMN_NAME = "name";
	private static final String COLUMN_SERVER = "server";
	private static final String COLUMN_TYPE = "type";
	private static final String COLUMN_USERS = "users";

	public AppsPanel() {
		setName(PANEL_KEY);
		setTitle(MQCUILocale.getString("TITLE.APPS"));
		setSubtitle(PANEL_KEY);
	}

	@Override
	public final void onAttached() {
		JPanel panel = (JPanel) getBackgroundPanel();
		// VARY lets the table take the vertical space left in the background panel.
		panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS, 0));
		panel.add(table, JideBoxLayout.VARY);

		ColumnDef column;

		(column = table.addColumn(COLUMN_ICON, "")).setWidth(30);
		column.setType(2);

		column = table.addColumn(COLUMN_NAME, "Application");

		column = table.addColumn(COLUMN_SERVER, "Host");

		(column = table.addColumn(COLUMN_TYPE, "Type")).setAlignment(1);

		(column = table.addColumn(COLUMN_USERS, "Users")).setWidth(45);
		column.setAlignment(1);
		column.setType(1);

		table.setButtonVisible(true);
		table.setUpdatable(true);
		table.setRemovable(true);
		table.setListener(new AppListActions(this));
		table.setTitle(MQCUILocale.getString("TITLE.APPS"));
		// Caps the table at the account's app count. updateContent reads it again on each refresh,
		// so the cap follows the current account value.
		table.setMaxCount(isHostReady());
		table.rebuildColumns();
		table.setEmptyText(MQCUILocale.getString("MSG.APP.EMPTY_LIST"));
	}

	@Override
	public final void updateContent() {

		table.setMaxCount(isHostReady());
		table.clearRows();

		List apps = getApps();
		for (int i = 0; i < apps.size(); i++) {

			MQCAppInfo app = (MQCAppInfo) apps.get(i);
			Row row = new Row();

			row.putColumnValue(COLUMN_ICON, AppListActions.getAppIconKey(app));
			row.putColumnValue(COLUMN_NAME, app.getDisplayInfo().getTitle());
			row.putColumnValue(COLUMN_SERVER, app.getDisplayInfo().getLabel().toLowerCase());
			row.putColumnValue(COLUMN_TYPE, lookupToolTitle(app.getToolId()));

			// The users cell holds an OpenPermissionsAction for this app rather than a plain
			// number. Its label is the user count, "0" when the app has no user list.
			OpenPermissionsAction action = new OpenPermissionsAction(this, app);
			action.setMenu(this);
			action.setLabel("" + userCount(app));
			row.putColumnValue(COLUMN_USERS, action);

			// Only enabled apps get editable rows, and each row also carries the MQCAppInfo
			// itself.
			row.setEditable(app.isEnabled());
			row.setValue(app);

			table.addRow(row);
		}

		table.refresh();

		// A content name of "create" in any letter case opens the publish flow once the table is
		// filled. createApp still sees the name because it is cleared only afterwards. It presets
		// the "rda" tool only for exact lowercase "create", so "Create" opens the wizard without
		// it.
		if ("create".equalsIgnoreCase(getContentName())) {
			createApp();
		}

		// Clearing the name stops the next refresh from opening the publish flow again.
		setContentName(null);

		// Example: an account app count of 5 with 6 apps listed shows the red limit message and
		// upgrade link. With 5 or fewer apps the footer is cleared.
		if (notifyHostRefresh() > isHostReady()) {
			getFooter().setMessage(MQCIconUtil.getIcon("status-msg", 24), "Max Apps reached: some apps have been disabled.");

			LinkAction action = new LinkAction();
			action.setText("Upgrade now...");
			action.parseUrl(MQCUILocale.getString("URL.SUBSCRIBE"));

			getFooter().setMessageColor(Theme.getRed());
			getFooter().setLink(action);
		} else {
			getFooter().setMessage(null, null);
		}
	}

	/**
	 * Falls back to the raw tool id when the tool manager has no info for it.
	 */
	private String lookupToolTitle(String toolName) {
		String toolTitle = toolName;
		MQCSession session = (MQCSession) getHost().getSession();
		MQCToolInfo info = (MQCToolInfo) session.getToolManager().getInfo(toolName);
		if (info != null) {
			toolTitle = info.getDisplayInfo().getTitle();
		}

		return toolTitle;
	}

	/**
	 * Returns 0 rather than failing when the app's user list is null.
	 */
	private static int userCount(MQCAppInfo app) {

		int count = 0;
		List users = app.getUserList();
		if (users != null) {
			count = users.size();
		}

		return count;
	}

	/**
	 * Returns how many apps the session's app manager lists at the moment of the call.
	 */
	private int notifyHostRefresh() {
		return getApps().size();
	}

	/**
	 * Returns the app count from the account info, which this panel uses as the ceiling for both
	 * listing and creating apps.
	 */
	private int isHostReady() {
		MQCSession session = (MQCSession) getHost().getSession();
		return session.getAccount().getInfo().getAppCount();
	}

	/**
	 * Returns true, after showing a warning, only when the account is expired. createApp stops on
	 * true.
	 */
	final boolean updateTitle() {

		boolean erro = false;
		MQCSession session = (MQCSession) getHost().getSession();
		if (session.getAccount().getInfo().getExpired()) {
			showWarning(MQCUILocale.getString("TITLE.PUBLISH_APP"), MQCUILocale.getString("MSG.ERROR.ACCOUNT_EXPIRED"));
			erro = true;
		}

		return erro;
	}

	/**
	 * Each failed check shows its own warning and returns. The wizard needs strictly fewer apps
	 * than the account's count: with a count of 3 and 3 apps it shows the max-apps warning
	 * instead.
	 */
	final void createApp() {

		if (updateTitle()) {
			return;
		}

		MQCSession session = (MQCSession) getHost().getSession();
		boolean hostAvailable = session.getHostManager().getHostList().size() > 0;

		if (!hostAvailable) {
			showWarning(MQCUILocale.getString("TITLE.PUBLISH_APP"), MQCUILocale.getString("MSG.ERROR.APPS.NO_HOST_AVAILABLE"));
			return;
		}

		if (notifyHostRefresh() < isHostReady()) {
			PublishAppWizard wizard = new PublishAppWizard();
			wizard.setController(this);

			if ("create".equals(getContentName())) {
				wizard.setToolName("rda");
			}

			wizard.start();
		} else {
			showWarning(MQCUILocale.getString("TITLE.PUBLISH_APP"), MQCUILocale.getString("MSG.ERROR.ACCOUNT_MAX_APPS"));
		}
	}

	/**
	 * Reads the list from the app manager on every call, so the counts always follow the session.
	 */
	private List<MQCAppInfo> getApps() {
		MQCSession session = (MQCSession) getHost().getSession();
		return session.getAppManager().getAppList();
	}
}
