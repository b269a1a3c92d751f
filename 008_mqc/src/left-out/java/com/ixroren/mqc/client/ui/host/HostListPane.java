/*
 * Lists the session's hosts in a table and lets the user start adding this computer as a new host.
 * onAttached sets up the layout, columns and table options. updateContent rebuilds every row from
 * the session's host manager and app manager, and sets the table's row limit to the account's host
 * count. If the content name was "create" before a refresh, host setup runs once the rows are
 * loaded. startHostSetup checks whether the account has expired, the installer's state and the
 * host limit before opening AddHostWizard, and shows a warning in every other case.
 */
package com.ixroren.mqc.client.ui.host;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.host.wizard.AddHostWizard;
import com.ixroren.mqc.installer.ServerInstaller;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.ui.table.ColumnDef;
import com.ixroren.mqc.ui.table.ListTablePanel;
import com.ixroren.mqc.ui.table.Row;
import com.ixroren.mqc.util.MQCStringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public final class HostListPane extends RefreshablePanel {
	private static String hostsKey = "hosts";
	private ListTablePanel hostTable = new ListTablePanel();
	
	private static final String nameColumn = "name"; 
	private static final String osColumn = "os";
	private static final String versionColumn = "version";
	private static final String usersColumn = "users";
	private static final String appsColumn = "apps";
	private static final String statusColumn = "status";
	
	ServerInstaller installer = new ServerInstaller();

	public HostListPane() {
		super();
		setName("hosts");
		setTitle(MQCUILocale.getString("TITLE.HOSTS"));
		setSubtitle("hosts");
	}
	
	@Override
	public final void onAttached() {
		// The background panel is cast so it can take a vertical JideBoxLayout, and VARY lets the
		// table fill the spare height.
		JPanel panel = (JPanel)getBackgroundPanel();
		panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS, 0));
		panel.add(hostTable, JideBoxLayout.VARY);

		ColumnDef nameCol = hostTable.addColumn(nameColumn, 
				MQCUILocale.getString("LABEL.HOST_NAME"));
		nameCol.setWidth(120);

		hostTable.addColumn(osColumn, 
				MQCUILocale.getString("LABEL.HOST_OS"));

		ColumnDef versionCol = hostTable.addColumn(versionColumn, 
				MQCUILocale.getString("LABEL.HOST_VERSION"));
		versionCol.setWidth(90);
		
		ColumnDef statusCol = hostTable.addColumn(statusColumn, "Status");
		statusCol.setWidth(50);
		
		ColumnDef usersCol = hostTable.addColumn(usersColumn, "Users");
		usersCol.setWidth(50);
		usersCol.setAlignment(1);

		ColumnDef appsCol = hostTable.addColumn(appsColumn, "Apps");
		appsCol.setWidth(50);
		appsCol.setAlignment(1);
				
		hostTable.setButtonVisible(true);
		hostTable.setUpdatable(true);
		hostTable.setRemovable(false);
		hostTable.setListener(new HostListListener(this));
		hostTable.setTitle(MQCUILocale.getString("TITLE.HOSTS"));
		// isHostReady returns the account's host count, which is used as the table's row limit;
		// updateContent sets it again on every refresh.
		hostTable.setMaxCount(isHostReady());
		hostTable.setCreateButtonText("Add this computer...");
		hostTable.setEmptyText(MQCUILocale.getString("MSG.HOST.NO_HOST"));
		hostTable.rebuildColumns();
	}

	@Override
	public final void updateContent() {
		hostTable.setMaxCount(isHostReady());
		// Clearing first means each refresh rebuilds the whole list instead of adding to the old
		// rows.
		hostTable.clearRows();
		List<MQCHostInfo> list = notifyHostRefresh();
		int n = list.size();
		for (int i = 0; i < n; i++) {
			MQCHostInfo info = (MQCHostInfo)list.get(i);
			Row row = new Row();
			row.putColumnValue(nameColumn, info.getHostname().toLowerCase());
			row.putColumnValue(osColumn, info.getOSName());
			row.putColumnValue(versionColumn, info.getHostVersion());
			// Status 1 maps to Offline, 2 to Online and 3 to Connecting; any other value leaves
			// the cell empty.
			int status = info.getStatus();
			String statusText = "";
			if (status == 1) {
				statusText = "Offline";
			} else if (status == 2) {
				statusText = "Online";
			} else if (status == 3) {
				statusText = "Connecting";
			}
			row.putColumnValue(statusColumn, statusText);
			
			row.putColumnValue(usersColumn, hostUserCount(info)); 
			row.putColumnValue(appsColumn, hostAppCount(info)); 
			// The host info object is stored on the row, so handlers can reach the host behind a
			// row.
			row.setValue(info);
			hostTable.addRow(row);
		}
		hostTable.refresh();
		// The name is read and then cleared before it is acted on, so a "create" request starts
		// setup only once and not again on later refreshes.
		String name = getContentName();
		setContentName(null);
		if ("create".equalsIgnoreCase(name)) {
			startHostSetup();
		}
	}

	private List<MQCHostInfo> notifyHostRefresh() {
		MQCSession session = (MQCSession)this.getHost().getSession();
		return session.getHostManager().getHostList();
	}
	
	/**
	 * A host with no app list from the app manager, null, counts as 0 apps.
	 */
	private int hostAppCount(MQCHostInfo info) {
		MQCSession session = (MQCSession)this.getHost().getSession();
		int result = 0;
		List<MQCAppInfo> appList = session.getAppManager().getHostAppList(info.getCUID());
		if (appList != null) {
			result = appList.size();
		}
		return result;
	}
	
	/**
	 * Counts distinct user names across all apps whose host id matches the host's CUID, ignoring
	 * case. For example, apps with users [a, b] and [b, c] give 3. The duplicate check uses
	 * List.contains, so it is case-sensitive. A null app list gives 0, and apps with no user list
	 * add nothing.
	 */
	private int hostUserCount(MQCHostInfo info) {
		MQCSession session = (MQCSession)this.getHost().getSession();
		int result = 0;
		List<String> alreadyContainsKeys = new ArrayList<String>();
		List<MQCAppInfo> appList = session.getAppManager().getAppList();
		if (appList != null) {
			for (MQCAppInfo appInfo : appList) {
				if (appInfo.getHostId().equalsIgnoreCase(info.getCUID())) {
					List<String> users = appInfo.getUserList();
					if (users != null) {
						for (String user : users) {
							if (!alreadyContainsKeys.contains(user)) {
								alreadyContainsKeys.add(user);
							}
						}
					}
				}
			}
			result = alreadyContainsKeys.size();
		}		
		return result;
	}
	
	private int isHostReady() {
		MQCSession session = (MQCSession)this.getHost().getSession();
		return session.getAccount().getInfo().getHostCount();
	}
	
	private int updateTitle() {
		return notifyHostRefresh().size();
	}
	
	/**
	 * Returns true after warning the user, which makes startHostSetup stop before any installer
	 * check.
	 */
	final boolean checkAccountExpired() {
		boolean result = false;
		MQCSession session = (MQCSession)this.getHost().getSession();
		if (session.getAccount().getInfo().getExpired()) {
			String title = MQCUILocale.getString("TITLE.CREATE_HOST");
			String message = MQCUILocale.getString("MSG.ERROR.ACCOUNT_EXPIRED");
			showWarning(title, message);
			result = true;
		}
		return result;
	}
	
	final void startHostSetup() {
		if (checkAccountExpired()) {
			return;
		}
		boolean updateEnabled = installer.isUpdateEnabled();
		boolean configured = installer.isEnabled();
		// The wizard opens only when updates are enabled, the installer is not yet configured and
		// the listed hosts are below the account limit. For example, with a limit of 3 and 3 hosts
		// listed, the max-hosts warning is shown instead.
		if (updateEnabled && !configured) {
			if (notifyHostRefresh().size() < isHostReady()) {
				AddHostWizard wizard = new AddHostWizard();
				wizard.setController(this);
				wizard.start();
			} else {
				String title = MQCUILocale.getString("TITLE.HOST.CREATE");
				String message = MQCUILocale.getString("MSG.ERROR.ACCOUNT_MAX_HOSTS");
				showWarning(title, message);
			}
		} else {
			if (configured) {
				// locked host ?
				MQCSession session = (MQCSession)this.getHost().getSession();
				String domain = session.getAccount().getInfo().getDomain();
				// A configured installer whose download path differs from the account domain,
				// ignoring case, is reported as locked to another account.
				if (MQCStringUtil.compareStringsNoCase(installer.getDownloadPath(), domain) == false) {
					String title = MQCUILocale.getString("TITLE.HOST.CREATE");
					String message = MQCUILocale.getString("MSG.ERROR.HOST.LOCKED_HOST");
					showWarning(title, message);
				} else {
					String title = MQCUILocale.getString("TITLE.HOST.CREATE");
					String message = MQCUILocale.getString("MSG.ERROR.HOST.ALREADY_CONFIGURED");
					showWarning(title, message);
				}
			} else {
				// This branch is reached only when updates are disabled and the installer is not
				// configured.
				String title = MQCUILocale.getString("TITLE.HOST.CREATE");
				String message = MQCUILocale.getString("MSG.ERROR.HOST.UNSUPPORTED");
				showWarning(title, message);
			}
		}

	}
}
