/*
 * Shows one host's details and lets the user act on it. onAttached builds a form for name, OS,
 * version and status, a column of console, restart and uninstall buttons, and a session table.
 * loadData connects lazily to the host, keeps an MQCHostConsumer in hostConsumer, and refills the
 * sessions list with entries that have a username. updateContent copies hostInfo and that list
 * into the form and table and enables the buttons from the host status. The listener,
 * confirm-action and task classes in this package read hostInfo, hostConsumer and the buttons
 * directly, so setHostInfo must come before any refresh.
 */
package com.ixroren.mqc.client.ui.host;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.tasks.OpenShortcutTask;
import com.ixroren.mqc.installer.ServerInstaller;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.host.MQCHostConsumer;
import com.ixroren.mqc.service.host.model.MQCHostSessionInfo;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.panel.CardAction;
import com.ixroren.mqc.ui.panel.FormPanel;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.ui.panel.Theme;
import com.ixroren.mqc.ui.table.ColumnDef;
import com.ixroren.mqc.ui.table.ListTablePanel;
import com.ixroren.mqc.ui.table.Row;
import com.ixroren.mqc.ui.table.TableListener;
import com.ixroren.mqc.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Host details panel: host information, host actions (console, restart,
 * uninstall) and the list of user sessions on the host.
 */

public final class HostPanel extends RefreshablePanel {

    /**
     * Static name passed to setName in the constructor, so every HostPanel gets the component name
     * host.
     */
    private static String toolName = "host";

    private FormPanel infoTable = new FormPanel();
    /**
     * Field keys for infoTable. onAttached registers each one with addField, and updateContent
     * fills them with setValue using the same key.
     */
    private static final String     COLUMN_NAME         = "NAME";
    private static final String     COLUMN_OS           = "OS";
    private static final String     COLUMN_VERSION      = "VERSION";
    private static final String     COLUMN_STATUS       = "STATUS";             // Status of the host Online/Offline
    
    private ListTablePanel sessionTable = new ListTablePanel();
    private static final String KEY_ID              = "id";
    private static final String KEY_USERNAME        = "username";
    private static final String KEY_TYPE            = "type";
    private static final String KEY_STATUS          = "status";
    private static final String KEY_CLIENT          = "client";
    
    /**
     * Package-private so the listener, confirm-action and task classes here can read them.
     * restartButton and uninstallButton also anchor the confirmation balloons.
     */
    MQCHostInfo hostInfo = null;
    JButton restartButton = null;
    JButton uninstallButton = null;
    private JButton consoleButton = null;
    ServerInstaller installer = null;
    MQCHostConsumer hostConsumer = null;
    
    /**
     * Never reassigned, so loadData clears and refills this same object in place and updateContent
     * reads it.
     */
    private List<MQCHostSessionInfo> sessions = new ArrayList<MQCHostSessionInfo>();

    
    /**
     * Constructor.
     */
    
    public HostPanel() {
        super();
        setName(toolName);
        setTitle3(Messages.getString("TITLE.HOST"));
        setSubtitle("cloud-flat");
    }
         
    /**
     * @param installer the installer to set
     */

    public void setInstaller(ServerInstaller installer) {
        this.installer = installer;
    }

    /**
     * Returns the installer given to setInstaller, or null if none was set.
     */
    private ServerInstaller isHostReady() {
        return this.installer;
    }

    public void setHostInfo(MQCHostInfo hostInfo) {
        this.hostInfo = hostInfo;
    }

    /**
     * Returns the current hostInfo field. RestartHostTask uses it to mark the host offline after a
     * restart.
     */
    public MQCHostInfo notifyHostRefresh() {
        return this.hostInfo;
    }

    /**
     * Returns the session of getHost() cast to MQCSession. loadData uses it to open the host
     * connection, and updateContent uses it to read its CUID.
     */
    private MQCSession updateTitle() {
        MQCSession session = (MQCSession) getHost().getSession();
        return session;
    }
    
    /**
     * Builds the whole UI. infoTable, sessionTable and the three buttons must be set up here
     * before updateContent runs, because it uses them without null checks.
     */
    @Override
    public void onAttached() {

        // Main layout
        
        JPanel backgroundPanel = (JPanel) this.getBackgroundPanel();
        backgroundPanel.setLayout(new BorderLayout());
        
        // Top Panel Container

        JPanel contentPanel = new JPanel();
        contentPanel.setOpaque(false);

        // Vertical box with a 5-pixel gap. The titled host block is added as FIX, keeping its
        // preferred height, and the session table as VARY, so the table takes the remaining
        // height.
        JideBoxLayout contentLayout = new JideBoxLayout(contentPanel, JideBoxLayout.Y_AXIS, 0);
        contentLayout.setGap(5);
        contentPanel.setLayout(contentLayout);
        
        // Top Panel
        
        JPanel topPanel = new JPanel();
        topPanel.setOpaque(false);
        topPanel.setLayout(new BorderLayout());
        
        // Info Table
        
        FormPanel hostForm = this.infoTable;

        hostForm.addField(COLUMN_NAME, Messages.getString("LABEL.HOST_NAME"));
        hostForm.addField(COLUMN_OS, Messages.getString("LABEL.HOST_OS"));
        hostForm.addField(COLUMN_VERSION, Messages.getString("LABEL.HOST_VERSION"));
        hostForm.addField(COLUMN_STATUS, Messages.getString("LABEL.HOST_STATUS"));
        
        topPanel.add(hostForm, BorderLayout.CENTER);
        
        JButton consoleBtn = new JButton(Messages.getString("BUTTON.HOST_CONSOLE"));
        consoleBtn.setOpaque(false);
        this.consoleButton = consoleBtn;
        // Each listener keeps this panel and reads its package-private fields when clicked.
        consoleBtn.addActionListener(new HostConsoleListener(this));
        
        JButton restartBtn = new JButton(Messages.getString("BUTTON.HOST_RESTART"));
        restartBtn.setOpaque(false);
        this.restartButton = restartBtn;
        restartBtn.addActionListener(new HostRestartListener(this));
        
        JButton uninstallBtn = new JButton(Messages.getString("BUTTON.HOST_UNINSTALL"));
        uninstallBtn.setOpaque(false);
        this.uninstallButton = uninstallBtn;
        uninstallBtn.addActionListener(new HostUninstallListener(this));
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        JideBoxLayout buttonLayout = new JideBoxLayout(buttonPanel, JideBoxLayout.Y_AXIS, 0);
        buttonPanel.setLayout(buttonLayout);
        buttonPanel.add(consoleBtn, JideBoxLayout.FIX);
        buttonPanel.add(restartBtn, JideBoxLayout.FIX);
        buttonPanel.add(uninstallBtn, JideBoxLayout.FIX);
        
        topPanel.add(buttonPanel, BorderLayout.EAST);
        
        // Panel Container Title
        
        contentPanel.add(Theme.createTitledPanel(Messages.getString("TITLE.HOST"), null, topPanel), JideBoxLayout.FIX);
        
        // Sessions
        
        contentPanel.add(sessionTable, JideBoxLayout.VARY);
        
        ColumnDef keyCol = sessionTable.addColumn2(KEY_ID, "Id");
        keyCol.setWidth(40);
        
        ColumnDef nameCol = sessionTable.addColumn2(KEY_USERNAME, "User Name");
        nameCol.setWidth(120);
        
        sessionTable.addColumn2(KEY_CLIENT, "Computer");
        sessionTable.addColumn2(KEY_STATUS, "Status");
        
        sessionTable.setButtonVisible(false);
        sessionTable.setUpdatable(false);
        sessionTable.setRemovable(true);

        // define a table listener to receive callbacks on table selections
        TableListener tableListener = new SessionSelectionListener(this);
        sessionTable.setListener(tableListener);
        
        sessionTable.setTitle(Messages.getString("TITLE.HOST_SESSIONS"));
        sessionTable.setEmptyText(Messages.getString("MSG.HOST.NO_SESSION"));
        sessionTable.rebuildColumns();
        
        // Footer panel

        ButtonPanel sessionFooter = new ButtonPanel(SwingConstants.CENTER);
        sessionFooter.setBorder(new EmptyBorder(5,0,0,0));
        JButton okButton = new JButton();
        okButton.setText("OK");
        okButton.setOpaque(false);
        okButton.addActionListener(new HostCloseListener(this));
        sessionFooter.addButton(okButton);
                
        // Assembly and build
        
        backgroundPanel.add(contentPanel, BorderLayout.CENTER);
        backgroundPanel.setPreferredSize(new Dimension(450, 300));
        
        this.setAutoRefresh(true);

    }
    
    /**
     * Updates the host information, the session table and the action buttons.
     */

    @Override
    public void updateContent() {
                
        // hostReady is true only for status 2, and a null hostInfo leaves it false. For example,
        // status 1 gives false and later disables restart, uninstall and console.
        boolean hostReady = false;
        MQCHostInfo hostInfo = notifyHostRefresh();
        if (hostInfo != null) {
            // status 2: online
            hostReady = (hostInfo.getStatus() == 2);
        }
        
        String systemID = updateTitle().getCUID();
        
        // Case-insensitive CUID match between the logged-in session and the host, so abc matches
        // ABC. Uninstall is enabled only when this is true and the host is online.
        boolean matchingID = systemID.equalsIgnoreCase(this.hostInfo.getCUID());
        
        MQCHostInfo hinfo = this.hostInfo;
        infoTable.setValue(COLUMN_NAME, hinfo.getHostname());
        // Concatenating with an empty string turns a null OS name or version into the text null
        // instead of throwing.
        infoTable.setValue(COLUMN_OS, "" + hinfo.getOSName());
        infoTable.setValue(COLUMN_VERSION, "" + hinfo.getHostVersion());

        int hostStatus = this.hostInfo.getStatus();
        // Status 1 shows Offline and 2 shows Online; any other value leaves the field blank.
        String status = "";
        if (1 == hostStatus) status = "Offline";
        if (2 == hostStatus) status = "Online";
        infoTable.setValue(COLUMN_STATUS, status);
        
        // Rows are cleared on every update so the table mirrors the sessions list. When the host
        // is offline the table stays empty and only the empty text changes.
        sessionTable.clearRows();
        
        if (hostReady) {
            List<MQCHostSessionInfo> sessions = getSessions();
            if (sessions != null) {
                for (MQCHostSessionInfo session : sessions) {

                    int id = session.getId();
                    String username = session.getUsername();
                    String type = session.getType();
                    String sstatus = session.getStatus();

                    String status2 = "";
                    // Matching ignores case, so status_active also shows Active. Any status other
                    // than these two leaves the Status cell blank.
                    if ("STATUS_ACTIVE".equalsIgnoreCase(sstatus))
                        status2 = "Active";
                    else if ("STATUS_DISCONNECTED".equalsIgnoreCase(sstatus)) 
                        status2 = "Disconnected";
                
                    String computer = session.getClientName();
                    
                    Row row = new Row();
                    row.putColumnValue(KEY_ID, "" + id);
                    row.putColumnValue(KEY_USERNAME, username);
                    row.putColumnValue(KEY_TYPE, type);
                    row.putColumnValue(KEY_STATUS, status2);
                    row.putColumnValue(KEY_CLIENT, computer);
                    // Keeps the MQCHostSessionInfo itself on the row alongside its display
                    // columns.
                    row.setValue(session);
                
                    sessionTable.addRow(row);
                }
                // The no-session text is set only once isDataLoaded is true, so an empty table
                // before the first load keeps the text set in onAttached.
                if (isDataLoaded()) {
                    sessionTable.setEmptyText("No user session");
                }
            }
            else {
                sessionTable.setEmptyText("Unable to get user information");
            }
        }
        else sessionTable.setEmptyText("Host is currently offline");
        
        // Restart and console need the host online. Uninstall also needs the session CUID to match
        // the host's.
        restartButton.setEnabled(hostReady);
        uninstallButton.setEnabled(hostReady && matchingID);

        consoleButton.setEnabled(hostReady);
        
        // Redraws the table after all rows and the empty text are in place.
        sessionTable.refresh();
    }

    /**
     * Builds the same shortcut as HostConsoleListener (tool id rds, this host's id, no dashboard)
     * and opens it with an OpenShortcutTask in the background.
     */
    private void openRemoteDesktop() {
        MQCAppInfo appInfo = new MQCAppInfo();
        appInfo.setToolId("rds");
        appInfo.setHostId(this.hostInfo.getId());
        OpenShortcutTask task = new OpenShortcutTask();
        MQCShortcut shortcut = new MQCShortcut();
        shortcut.setAppInfo(appInfo);
        shortcut.setDashboard(null);
        task.setShortcut(shortcut);
        runBackgroundTask(task);
    }

    /**
     * Shows a confirm balloon anchored on the restart button. Confirming runs
     * RestartConfirmAction.
     */
    private void confirmRestart() {
        
        String message = "<html>Users will be disconnected while the host restarts.<br/>" +
                "<center>Do yo want to proceed?</center></html>";

        CardAction action = new RestartConfirmAction(this);
        
        Theme.showConfirmBalloon(message, this.restartButton, action);
        
    }
    
    /**
     * Same pattern for uninstall: a balloon on the uninstall button with an
     * UninstallConfirmAction.
     */
    private void confirmUninstall() {
        String message = "<html>After uninstalling this host, applications published will not<br/>" +
                             "be accessible anymore.<br/>" +
                             "<center>Do yo want to proceed?</center></html>";
        CardAction action = new UninstallConfirmAction(this);
        
        Theme.showConfirmBalloon(message, this.uninstallButton, action);
    }

    /**
     * Asks through the host's confirm dialog before logging off one session. The title carries its
     * username, and the action button is labelled OK and runs LogoffConfirmAction.
     */
    private void confirmLogoff(MQCHostSessionInfo session) {
        
        String msg = "Closing the user session will close all the open applications.\nDo yo want to proceed?";
        CardAction action = new LogoffConfirmAction(this, session);
                
        action.setLabel("OK");

        String title = "Logoff '" + session.getUsername() + "'";
        getHost().showConfirmDialog(title, msg, action);
    }

    /**
     * Does nothing until loadData has created hostConsumer; otherwise it runs RestartHostTask with
     * the message Restarting Host...
     */
    private void restartHost() {
        MQCHostConsumer consumer = this.hostConsumer;
        if (consumer != null) {
            RestartHostTask task = new RestartHostTask(this, consumer);
            task.setMessage("Restarting Host...");
            runBackgroundTask(task);
        }
    }
    
    private static void doNothing() {
        
    }
    
    /**
     * Same guard as restartHost: without a consumer, no task is started.
     */
    private void logoffSession(MQCHostSessionInfo session) {
        MQCHostConsumer consumer = this.hostConsumer;
        if (consumer != null) {
            LogoffSessionTask task = new LogoffSessionTask(this, consumer, session);
            task.setMessage("Logoff user '" + session.getUsername() + "'...");
            runBackgroundTask(task);
        }
    }
    
    // RefreshablePanel implementation
    
    @Override
    public void loadData() {
        
        // Connects lazily. The consumer is created at most once, on the first load where the
        // session and hostInfo exist and checkConnection returns a connection for the host CUID;
        // later loads reuse it.
        MQCHostConsumer consumer = this.hostConsumer;
        if (consumer == null) {
            
            MQCHostInfo hinfo = this.hostInfo;
        
            MQCSession session = updateTitle();
            if (session != null && hostInfo != null) {
                // Connect to the host
            
                MQCConnection conn = session.checkConnection(hinfo.getCUID());
                // A null connection leaves hostConsumer null, so the next load tries again and
                // this load yields no sessions.
                if (conn != null) {
                    consumer = new MQCHostConsumer(conn);
                    this.hostConsumer = consumer;
                }
            }
        }
        
        // List user sessions
        
        List<MQCHostSessionInfo> appRefList = getSessions();
        // Cleared before fetching. With no consumer the list ends up empty, and a failure part-way
        // keeps only the sessions added before it.
        appRefList.clear();
        
        if (consumer != null) {
            try {
                List<MQCHostSessionInfo> sessions = consumer.listSessions();  
                if (sessions != null) {
                    for (MQCHostSessionInfo session : sessions) {
                        String username = session.getUsername();
                        // Sessions whose username StringUtil.isEmpty reports as empty are dropped.
                        // For example, three returned sessions with one blank name give two rows.
                        if (StringUtil.isEmpty(username) == false) {
                            appRefList.add(session);
                        }
                    }
                }
            }
            catch(Throwable t) {
                // session list stays as loaded so far
            }
        }
    }

    /**
     * @return the sessions
     */
    
    private List<MQCHostSessionInfo> getSessions() {
        return this.sessions;
    }

    /**
     * @return the hostConsumer
     */

    private MQCHostConsumer getHostConsumer() {
        return hostConsumer;
    }

    /**
     * Same test as the start of updateContent: true only when hostInfo is set and its status is 2.
     */
    private boolean isHostOnline() {
        boolean hostReady = false;
        MQCHostInfo hinfo = this.hostInfo;
        if (hinfo != null) {
            // status 2: online
            hostReady = (hinfo.getStatus() == 2);
        }
        return hostReady;
    }

}
