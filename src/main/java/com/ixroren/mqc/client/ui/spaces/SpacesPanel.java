/*
 * Shows the spaces of every connected host in a table and starts the create, update and delete
 * flows for them. Loading happens in two steps: onRefreshData asks each host's space consumer for
 * its spaces and stores host-and-space pairs in the entries list, then onRefreshContent turns that
 * list into table rows. Row callbacks and the users-column action open wizards or a confirmed
 * delete task, and each first checks that the session account has not expired.
 */
package com.ixroren.mqc.client.ui.spaces;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.space.wizard.CreateSpaceWizard;
import com.ixroren.mqc.client.ui.space.wizard.UpdateSpaceWizard;
import com.ixroren.mqc.client.ui.spaces.task.DeleteSpaceTask;
import com.ixroren.mqc.table.ColumnDef;
import com.ixroren.mqc.table.DynamicTablePanel;
import com.ixroren.mqc.table.RowItem;
import com.ixroren.mqc.table.RowListener;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;
import com.ixroren.mqc.ui.util.MQCPanel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

/**
* Implements the Spaces panel.
* 
*/

public final class SpacesPanel extends MQCPanel
{
	/**
	 * Static name given to the panel through setName in the constructor.
	 */
	private static String panelName;
	
	static
	{
		panelName = "workspaces";
	}
	
	private DynamicTablePanel table;
	private static final String NAME_COLUMN = "name";
	private static final String HOST_COLUMN = "host";
	private static final String USERS_COLUMN = "users";
	
	/**
	* Initializes a newly created SpacesPanel object.
	*/
	
	public SpacesPanel()
	{
		super();
		
		// Created here rather than in onInitialize, because onInitialize adds it to the inner
		// panel and configures it, so it must already exist.
		table = new DynamicTablePanel();
		
		// Set panel name.
		
		super.setName(panelName);
		
		// Set panel title.
		
		super.setTitle(MQCUILocale.getString("TITLE.SPACES"));
		
		// Set panel icon.
		
		super.setIcon("spaces");
	}
	
	/**
	 * Lays out the table and defines its three columns. The column keys are the same keys
	 * onRefreshContent uses when filling rows, so renaming one means changing both.
	 */
	@Override
	public final void onInitialize()
	{
		JPanel panel;
		
		panel = (JPanel) getInnerComponent();
		
		// Use a vertical box layout for the inner panel.
		
		panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS, 0));
		
		// Add the table to the panel.
		
		panel.add(table, JideBoxLayout.VARY);
		
		// Create the name column.
		
		ColumnDef column;
		
		column = table.addColumn(NAME_COLUMN, "Name");
		column.setWidth(120);
		
		// Create the host column.
		
		table.addColumn(HOST_COLUMN, "Host");
		
		// Create the users column.
		
		column = table.addColumn(USERS_COLUMN, "Users");
		column.setWidth(45);
		column.setAlign(1);
		column.setKind(1);
		
		// Set table parameters.
		
		table.setCreateVisible(true);
		table.setUpdateEnabled(false);
		// Row removal is enabled, but whether a given row may be deleted is still decided by the
		// deletable flag set in onRefreshContent.
		table.setRemoveEnabled(true);
		
		table.setListener(new RowActions());
		
		table.setTitle(MQCUILocale.getString("TITLE.SPACE"));
		table.rebuildColumns();
		table.setEmptyText(MQCUILocale.getString("MSG.SPACE.EMPTY_LIST"));
		
		// Show table loading message.
		
		table.setLoading(true);
	}
	
	/**
	 * Rebuilds every row from the entries list and contacts no host. Clearing rows first keeps
	 * repeated refreshes from stacking duplicates.
	 */
	public final void onRefreshContent()
	{
		table.clearRows();
		
		int i;
		List<SpaceEntry> list;
		
		for(i = 0, list = entries; i < list.size(); i++)
		{
			SpaceEntry entry;
			
			entry = list.get(i);
			
			RowItem row;
			
			row = new RowItem();
			row.putValue(NAME_COLUMN, entry.getSpace().getName());
			
			String hostName;
			
			hostName = entry.getHost().getHostname();
			// The name is lowercased for display only; the entry keeps the original host info for
			// wizards and tasks.
			hostName = hostName.toLowerCase();
			
			row.putValue(HOST_COLUMN, hostName);
			
			// The users column shows the authorized users count as an action.
			
			SpaceAction action;
			
			action = new SpaceAction(entry.getSpace(), entry.getHost());
			action.setPanel(this);
			
			int users;
			
			users = 0;
			
			Set authorizedUsers;
			
			authorizedUsers = entry.getSpace().getAuthorizedUsers();
			
			// A null authorized-user set shows 0, while a set of three users shows "3" as the
			// action title.
			if (authorizedUsers != null)
				users = authorizedUsers.size();
			
			action.setTitle(String.valueOf(users));
			
			row.putValue(USERS_COLUMN, action);
			// onDelete and onEdit cast this user data back to SpaceEntry.
			row.setUserData(entry);
			
			boolean deletable;
			
			// Only a status exactly equal to "EMPTY" makes the row deletable; any other status,
			// including null, does not.
			deletable = "EMPTY".equals(entry.getSpace().getStatus());
			row.setDeletable(deletable);
			
			table.addRow(row);
		}
		
		table.refresh();
	}
	
	/**
	 * Handles table row callbacks. Delete and edit read the SpaceEntry stored on the row and do
	 * nothing if it is null.
	 */
	final class RowActions implements RowListener
	{
		@Override
		public final void onDelete(RowItem row)
		{
			if (isAccountExpired())
				return;
			
			SpaceEntry entry;
			
			entry = (SpaceEntry) row.getUserData();
			
			if (entry != null)
			{
				DeleteSpaceTask task;
				
				task = new DeleteSpaceTask();
				task.setHost(entry.getHost());
				task.setSpace(entry.getSpace());
				
				MQCAction action;
				
				// The delete task runs only through this action, which is handed to the
				// confirmation dialog rather than executed here.
				action = new MQCAction()
				{
					@Override
					public final void onAction()
					{
						SpacesPanel.this.executeTask(task);
					}
				};
				
				// Set panel title.
								
				setTitle(MQCUILocale.getString("TITLE.SPACE.REMOVE"));
				
				// Ask for confirmation.
				
				showConfirmDialog(MQCUILocale.getString("TITLE.SPACE.REMOVE"), 
									MQCUILocale.getString("TEXT.SPACE.REMOVE"),
									action);
			}
		}
		
		@Override
		public final void onEdit(RowItem row)
		{
			if (isAccountExpired())
				return;
				
			SpaceEntry entry;
			
			entry = (SpaceEntry) row.getUserData();
			
			if (entry != null)
			{
				UpdateSpaceWizard wizard;
				
				wizard = new UpdateSpaceWizard();
				wizard.setSpaceInfo(entry.getSpace());
				wizard.setHostInfo(entry.getHost());
				
				wizard.setPanel(SpacesPanel.this);
				wizard.show();
			}
		}
		
		@Override
		public final void onCreate()
		{
			showCreateDialog();
		}
	}
	
	/**
	 * Action placed in the users column of each row. It keeps its row's space and host and opens
	 * the update wizard with the name locked, which onEdit does not do.
	 */
	final class SpaceAction extends MQCAction
	{
		private MQCSpaceInfo space = null;
		private MQCHostInfo host = null;
		private SpacesPanel panel;
		
		public SpaceAction(MQCSpaceInfo space, MQCHostInfo host)
		{
			super();
			
			panel = SpacesPanel.this;
			
			this.host = host;
			this.space = space;
		}
		
		@Override
		public final void onAction()
		{
			if (panel.isAccountExpired())
				return;
				
			UpdateSpaceWizard wizard;
				
			wizard = new UpdateSpaceWizard();
			wizard.setSpaceInfo(space);
			wizard.setHostInfo(host);
				
			wizard.setPanel(panel);
			wizard.lockName(true);
			wizard.show();
		}
	}
	
	/**
	 * Shows an alert and returns true when the session account is expired, so callers just return.
	 * It expects the frame's user object to be a session with account info.
	 */
	private boolean isAccountExpired()
	{
		MQCSession app;
		
		app = (MQCSession) getFrame().getUserObject();
		
		if (app.getAccount().getInfo().getExpired())
		{
			showAlertDialog(MQCUILocale.getString("TITLE.SPACE.MANAGE"),
							MQCUILocale.getString("MSG.ERROR.ACCOUNT_EXPIRED"));
							
			return true;
		}
		
		return false;
	}
	
	private void showCreateDialog()
	{
		MQCSession session;
		
		if (isAccountExpired())
			return;
			
		session = (MQCSession) getFrame().getUserObject();
		
		boolean hostAvailable;
		
		hostAvailable = false;
		
		// Only the size of the host list is checked, so creation is offered even when no host has
		// a live connection.
		if (session.getHostManager().getHostList().size() > 0)
			hostAvailable = true;
			
		if (!hostAvailable)
		{
			// No host available.
			
			showAlertDialog(MQCUILocale.getString("TITLE.SPACE.CREATE"), 
							MQCUILocale.getString("MSG.ERROR.SPACE.NO_HOST_AVAILABLE"));
			
			return;
		}
		
		CreateSpaceWizard wizard;
		
		wizard = new CreateSpaceWizard();
		wizard.setPanel(this);
		wizard.show();
	}
	
	/**
	 * Collects entries host by host into a local list, then swaps them into the shared field.
	 * Unconnected hosts, and hosts whose listing is null, are skipped. For example, with two
	 * hosts, one unconnected and one listing three spaces, three entries result.
	 */
	protected final void onRefreshData()
	{
		int i;
		List<MQCHostInfo> hosts;
		List<SpaceEntry> entries;
		
		entries = new ArrayList<SpaceEntry>();
		
		MQCSession session;
		
		session = (MQCSession) getFrame().getUserObject();
		
		if (session != null)
		{
			hosts = session.getHostManager().getHostList();
			
			for(i = 0; i < hosts.size(); i++)
			{
				MQCHostInfo host;
				MQCConnection connection;
				MQCSpaceConsumer consumer;
				
				host = hosts.get(i);
				
				// Get host connection.
				
				connection = session.getConnection(host.getCUID());
				
				if (connection == null)
					continue;
					
				consumer = new MQCSpaceConsumer(connection);
				
				List<MQCSpaceInfo> spaces;
				
				spaces = consumer.listSpaces();
				
				if (spaces == null)
				{
					// Error while getting the spaces list.
					
					continue;
				}
				
				int j;
				
				for(j = 0; j < spaces.size(); j++)
				{
					MQCSpaceInfo space;
					
					space = spaces.get(j);
					
					SpaceEntry entry;
					
					entry = new SpaceEntry();
					entry.setSpace(space);
					entry.setHost(host);
					
					entries.add(entry);
				}
			}
		}
	
		// The local list shadows the field, so this.entries is needed here. Filling the local list
		// first leaves the shared list unchanged while the host calls run.
		this.entries.clear();
		this.entries.addAll(entries);
		table.setLoading(false);
	}
	
	/**
	 * Shared between the refresh methods, which replace its contents, and onRefreshContent, which
	 * reads it.
	 */
	private List<SpaceEntry> entries = new CopyOnWriteArrayList<SpaceEntry>();
	
	private List<SpaceEntry> getEntries()
	{
		return this.entries;
	}
	
	/**
	* Reloads spaces from servers.
	*/
	
	private void reloadEntries()
	{
		int i;
		List<MQCHostInfo> hosts;
		List<SpaceEntry> entries;
		
		// Same steps as onRefreshData: gather entries per host into a local list, skip unconnected
		// or failed hosts, then replace the shared entries and clear the loading message.
		entries = new ArrayList<SpaceEntry>();
		
		MQCSession session;
		
		session = (MQCSession) getFrame().getUserObject();
		
		if (session != null)
		{
			hosts = session.getHostManager().getHostList();
			
			for(i = 0; i < hosts.size(); i++)
			{
				MQCHostInfo host;
				MQCConnection connection;
				MQCSpaceConsumer consumer;
				
				host = hosts.get(i);
				
				// Get host connection.
				
				connection = session.getConnection(host.getCUID());
				
				if (connection == null)
					continue;
					
				consumer = new MQCSpaceConsumer(connection);
				
				List<MQCSpaceInfo> spaces;
				
				spaces = consumer.listSpaces();
				
				if (spaces == null)
				{
					// Error while getting the spaces list.
					
					continue;
				}
				
				int j;
				
				for(j = 0; j < spaces.size(); j++)
				{
					MQCSpaceInfo space;
					
					space = spaces.get(j);
					
					SpaceEntry entry;
					
					entry = new SpaceEntry();
					entry.setSpace(space);
					entry.setHost(host);
					
					entries.add(entry);
				}
			}
		}
	
		this.entries.clear();
		this.entries.addAll(entries);
		table.setLoading(false);
	}
}
