package com.ixroren.mqc.client.ui.host;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.host.addwizard.AddHostWizard;
import com.ixroren.mqc.table.ColumnDef;
import com.ixroren.mqc.table.DynamicTablePanel;
import com.ixroren.mqc.table.RowItem;
import com.ixroren.mqc.table.RowListener;
import com.ixroren.mqc.installer.ServiceInstaller;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.util.MQCStringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public final class HostsPanel extends MQCPanel {
	private static String panelId = "hosts";
	
	private DynamicTablePanel table = new DynamicTablePanel();
	
    private static final String NAME_COLUMN = "name";
    private static final String OS_COLUMN = "os";
    private static final String VERSION_COLUMN = "version";
    private static final String USERS_COLUMN = "users";
    private static final String APPS_COLUMN = "apps";
    private static final String STATUS_COLUMN = "status";
	
    ServiceInstaller installer = new ServiceInstaller();	

    /**
     * Constructor
     */
    public HostsPanel() {
        setName(panelId);
        setTitle(MQCUILocale.getString("TITLE.HOSTS"));
        setIcon("hosts");
    }
    
    /**
     * Initialize 
     */
    @Override
	public void onInitialize() {
    	JPanel panel = (JPanel)this.getInnerComponent();
    	panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS, 0));
    	
    	// add everything
    	panel.add(table, JideBoxLayout.VARY);
    	
        // add table columns
    	ColumnDef nameCol = table.addColumn2(NAME_COLUMN,
                MQCUILocale.getString("LABEL.HOST_NAME"));
    	nameCol.setWidth(120);
    	
    	table.addColumn2(OS_COLUMN, MQCUILocale.getString("LABEL.HOST_OS"));
    	
    	ColumnDef cVersion = table.addColumn2(VERSION_COLUMN,
                MQCUILocale.getString("LABEL.HOST_VERSION"));
    	cVersion.setWidth(90);

    	ColumnDef cStatus = table.addColumn2(STATUS_COLUMN,
                "Status");
    	cStatus.setWidth(50);
    	
    	ColumnDef usersCol = table.addColumn2(USERS_COLUMN,
                "Users");
    	usersCol.setWidth(50);
    	usersCol.setAlign(1);

    	ColumnDef appsCol = table.addColumn2(APPS_COLUMN,
                "Apps");
    	appsCol.setWidth(50);
    	appsCol.setAlign(1);

    	// configure the table
    	// create
    	table.setCreateVisible(true);
    	
    	// edit
    	table.setUpdateEnabled(true);
    	
    	// delete
    	table.setRemoveEnabled(false);
    	
    	// setup listener
    	table.setListener(new HostTableListener());
    	
    	// some labels
    	table.setTitle(MQCUILocale.getString("TITLE.HOSTS"));
    	
    	// set host limit
    	table.setLimit(this.getHostLimit());
    	
    	// button text
    	table.setButtonText("Add this computer...");
    	
    	// "no item" label
    	table.setEmptyText(MQCUILocale.getString("MSG.HOST.NO_HOST"));
    	
    	// now build the columns
    	table.rebuildColumns();
    }
    
    /**
     * Override the refresh content method so we can 
     * expand the table contents
     */
    @Override
	public void onRefreshContent() {
    	// set the hosts limit
    	table.setLimit(this.getHostLimit());
    	
    	// clear list
    	table.clearRows();
    	    	
    	List<MQCHostInfo> hosts = this.getHostList2();
    	for (int ii = 0; ii < hosts.size(); ii++) {
    		MQCHostInfo hostInfo = hosts.get(ii);
    		
    		RowItem row = new RowItem();
    		
    		 // Host Name
    		row.putValue(NAME_COLUMN, hostInfo.getHostname().toLowerCase());
    		    		
    		 // Host OS
    		row.putValue(OS_COLUMN, hostInfo.getOSName());

    		// Host Version
    		row.putValue(VERSION_COLUMN, hostInfo.getHostVersion());

    		// Host Status
    		int status = hostInfo.getStatus();
    		String statusText = "";
    		if (status == MQCHostInfo.STATUS_OFFLINE) {
    			statusText = "Offline";
    		} else if (status == MQCHostInfo.STATUS_ONLINE) {
    			statusText = "Online";
    		} else if (status == MQCHostInfo.STATUS_CONNECTING) {
    			statusText = "Connecting";
    		}
    		row.putValue(STATUS_COLUMN, statusText);
    		
    		// Users count
    		int ucount = this.countHostUsers(hostInfo);
    		row.putValue(USERS_COLUMN, ucount);
    		
    		// apps count
    		int acount = this.countHostApps(hostInfo);
    		row.putValue(APPS_COLUMN, acount);
    		
    		// set the user data
    		row.setUserData(hostInfo);
    		
    		// now add the row to the table
    		table.addRow(row);
    	}
    	
    		    	
    	// repaint
    	table.refresh();
    	
    	// if there's an action
    	String action = this.getDefaultAction();
    	this.setDefaultAction(null);
    	    	
    	if ("create".equalsIgnoreCase(action)) {
    		this.startCreateHost();
    	}
    }
    
    /**
     * return hosts list from the host manager
     */
    private List<MQCHostInfo> getHostList2() {
    	MQCSession session = (MQCSession) this.getFrame().getUserObject();
		return session.getHostManager().getHostList();
    }
    
    /**
     * Count the number of apps in a host
     */
    private int countHostApps(MQCHostInfo hostInfo) {
		int count = 0;

		MQCSession session = (MQCSession) this.getFrame().getUserObject();
		List<MQCAppInfo> apps = session.getAppManager().getHostAppList(hostInfo.getCUID());
		if (apps != null) {
			count = apps.size();
		}
    	
    	return count;
    }
    
    /**
     * Count the number of users that host supports
     */
    private int countHostUsers(MQCHostInfo host) {
		int count = 0;
		ArrayList<String> userList = new ArrayList<String>();		

		MQCSession session = (MQCSession) this.getFrame().getUserObject();
		List<MQCAppInfo> apps = session.getAppManager().getAppList();
		if (apps != null) {
			for (MQCAppInfo appinfo : apps) {
				if (appinfo.getHostId().equalsIgnoreCase(host.getCUID())) {
					// this app runs on the host, so collect its users
					
					// let's now put them in the users list, make sure there are no dupe values
					List<String> usersList = appinfo.getUserList();
					if (usersList != null) {
						for (String username : usersList) {
							if (!userList.contains(username)) {
								userList.add(username);
							}
						}
					}
				}
			}
			count = userList.size();
		}
    	
    	return count;
    }
    
    /**
     * Get the HOST Limit
     */
    private int getHostLimit() {
    	MQCSession session = (MQCSession)this.getFrame().getUserObject();
    	return session.getAccount().getInfo().getHostCount();
    }
    
    /**
     * Get HOST Count from the HostManager
     */
    private int getHostCount2() {
    	return this.getHostList2().size();
    }
    
    /**
     * 
     * Check if the account has been expired or not
     */
    private boolean checkAccountExpired() {
    	MQCSession session = (MQCSession)this.getFrame().getUserObject();
    	boolean expired = session.getAccount().getInfo().getExpired();
    	
    	if (expired) {
    		this.showAlertDialog(MQCUILocale.getString("TITLE.CREATE_HOST"), 
    				MQCUILocale.getString("MSG.ERROR.ACCOUNT_EXPIRED"));
    	}
    	
    	return expired;
    }
    
    /**
     * Start the create host process here
     */
    private void startCreateHost() {
    	// check if account has expired or not
    	if (this.checkAccountExpired())
    		return;
    	
        boolean supported = installer.isSupported();
        boolean loggedIn = installer.isLoggedIn();
       
        if (supported && !loggedIn) {
        	if (this.getHostList2().size() < this.getHostLimit()) {
                AddHostWizard wiz = new AddHostWizard();
                wiz.setParentPanel(this);
                wiz.showWizard();
        	} else {
        		this.showAlertDialog(MQCUILocale.getString("TITLE.HOST.CREATE"), 
        				MQCUILocale.getString("MSG.ERROR.ACCOUNT_MAX_HOSTS"));
        	}
        } else if (loggedIn) {
        	MQCSession session = (MQCSession)this.getFrame().getUserObject();
        	if (!MQCStringUtil.compareStringsNoCase(installer.getAccountDomain(), session.getAccount().getInfo().getDomain())) {
                this.showAlertDialog(MQCUILocale.getString("TITLE.HOST.CREATE"), 
                		MQCUILocale.getString("MSG.ERROR.HOST.LOCKED_HOST"));
        	} else {
                this.showAlertDialog(MQCUILocale.getString("TITLE.HOST.CREATE"), 
                		MQCUILocale.getString("MSG.ERROR.HOST.ALREADY_CONFIGURED"));           		
        	}
        } else {
            this.showAlertDialog(MQCUILocale.getString("TITLE.HOST.CREATE"), 
            		MQCUILocale.getString("MSG.ERROR.HOST.UNSUPPORTED"));
        }

    }
    
	/**
	 * Internal Row Listener, this is used to listen for changes inside the table
	 * 
	 */
	final class HostTableListener implements RowListener {
		/**
		 * the host panel
		 */
		private HostsPanel host;
		
		HostTableListener() {
			host = HostsPanel.this;
		}
		
		@Override
		public void onCreate() {
			// bring the add host wizard
			host.startCreateHost();
		}
		
		/**
		 * When a row is selected for editing, open the host's detail panel
		 */
		@Override
		public void onEdit(RowItem row) {
			// perform operation here
	    	if (host.checkAccountExpired())
	    		return;
			
			MQCHostInfo info = (MQCHostInfo)row.getUserData();
			if (info != null) {
				HostPanel panel = new HostPanel();
				panel.setHostInfo(info);
				
				// set the host installer
				panel.installer = host.installer;
				
				// navigate to the panel
				host.navigate(panel);				
			}
		}
		
		/**
		 * When a row is deleted, do nothing right now
		 */
		@Override
		public void onDelete(RowItem row) {
		}
	}
}
