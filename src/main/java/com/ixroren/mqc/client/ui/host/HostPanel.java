package com.ixroren.mqc.client.ui.host;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.session.OpenShortcutTask;
import com.ixroren.mqc.table.ColumnDef;
import com.ixroren.mqc.table.DynamicTablePanel;
import com.ixroren.mqc.table.RowItem;
import com.ixroren.mqc.table.RowListener;
import com.ixroren.mqc.installer.ServiceInstaller;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.host.MQCHostConsumer;
import com.ixroren.mqc.service.host.model.MQCHostSessionInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCAction;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCPropertyPane;
import com.ixroren.mqc.ui.util.MQCTask;
import com.ixroren.mqc.ui.util.MQCUIUtil;
import com.ixroren.mqc.util.MQCStringUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public final class HostPanel extends MQCPanel
{
    private static String PANEL_NAME                = "host";
    
    private MQCPropertyPane propertyPane            = new MQCPropertyPane();
    private static final String PROP_NAME           = "NAME";
    private static final String PROP_OS             = "OS";
    private static final String PROP_VERSION        = "VERSION";
    private static final String PROP_STATUS         = "STATUS";

    private DynamicTablePanel sessionTable          = new DynamicTablePanel();
    private static final String ID_KEY              = "id";
    private static final String USERNAME_KEY        = "username";
    private static final String TYPE_KEY            = "type";
    private static final String STATUS_KEY          = "status";
    private static final String CLIENT_KEY          = "client";

    private MQCHostInfo hostInfo                    = null;

    private JButton restartButton                   = null;
    private JButton uninstallButton                 = null;
    private JButton consoleButton                   = null;
    
    ServiceInstaller installer = null;
    
    MQCHostConsumer consumer = null;
    private List<MQCHostSessionInfo> sessions   = new ArrayList<MQCHostSessionInfo>();

    public HostPanel()
    {
        setName(PANEL_NAME);
        setTitle(MQCUILocale.getString("TITLE.HOST"));
        setIcon("cloud-flat");
    }
    
    public final void setInstaller (ServiceInstaller installer)
    {
        this.installer = installer;
    }
    
    private ServiceInstaller getInstaller()
    {
        return this.installer;
    }

    public final void setHostInfo (final MQCHostInfo hostInfo)
    {
        this.hostInfo = hostInfo;
    }

    public final MQCHostInfo getHostInfo()
    {
        return hostInfo;
    }

    private MQCSession getSession()
    {
        return (MQCSession) this.getFrame().getUserObject();
    }

    @Override
    public final void onInitialize()
    {
        JPanel innerPanel = (JPanel) this.getInnerComponent();
        innerPanel.setLayout(new BorderLayout());

        JPanel contentPanel = new JPanel();
        contentPanel.setOpaque(false);
        JideBoxLayout layout2 = new JideBoxLayout(contentPanel, JideBoxLayout.Y_AXIS, 0);
        layout2.setGap(5);
        contentPanel.setLayout(layout2);

        JPanel hostComponent = new JPanel();
        hostComponent.setOpaque(false);
        hostComponent.setLayout(new BorderLayout());
        
        MQCPropertyPane propertyPane = this.propertyPane;
        propertyPane.addProperty(PROP_NAME, MQCUILocale.getString("LABEL.HOST_NAME"));
        propertyPane.addProperty(PROP_OS, MQCUILocale.getString("LABEL.HOST_OS"));
        propertyPane.addProperty(PROP_VERSION, MQCUILocale.getString("LABEL.HOST_VERSION"));
        propertyPane.addProperty(PROP_STATUS, MQCUILocale.getString("LABEL.HOST_STATUS"));

        hostComponent.add(propertyPane, BorderLayout.CENTER);

        JButton consoleBtn = new JButton(MQCUILocale.getString("BUTTON.HOST_CONSOLE"));
        consoleBtn.setOpaque(false);
        consoleButton = consoleBtn;
        consoleBtn.addActionListener(new ActionListener()
        {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                openConsole();
            }
        });

        JButton restartBtn = new JButton(MQCUILocale.getString("BUTTON.HOST_RESTART"));
        restartBtn.setOpaque(false);
        restartButton = restartBtn;
        restartBtn.addActionListener(new ActionListener()
        {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                confirmRestart();
            }
        });
        
        JButton uninstallBtn = new JButton(MQCUILocale.getString("BUTTON.HOST_UNINSTALL"));
        uninstallBtn.setOpaque(false);
        uninstallButton = uninstallBtn;
        uninstallBtn.addActionListener(new ActionListener()
        {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                confirmUninstall();
            }
        });

        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        buttonPanel.setLayout(new JideBoxLayout(buttonPanel, JideBoxLayout.Y_AXIS, 0));

        buttonPanel.add(consoleBtn, JideBoxLayout.FIX);
        buttonPanel.add(restartBtn, JideBoxLayout.FIX);
        buttonPanel.add(uninstallBtn, JideBoxLayout.FIX);

        hostComponent.add(buttonPanel, BorderLayout.EAST);

        contentPanel.add(MQCUIUtil.createTitledPane(MQCUILocale.getString("TITLE.HOST"), null, hostComponent), JideBoxLayout.FIX);

        contentPanel.add(sessionTable, JideBoxLayout.VARY);

        ColumnDef idColumn = sessionTable.addColumn(ID_KEY, "Id");
        idColumn.setWidth(40);

        ColumnDef userColumn = sessionTable.addColumn(USERNAME_KEY, "User Name");
        userColumn.setWidth(120);

        sessionTable.addColumn(CLIENT_KEY, "Computer");
        sessionTable.addColumn(STATUS_KEY, "Status");
        
        sessionTable.setCreateVisible(false);
        sessionTable.setUpdateEnabled(false);
        sessionTable.setRemoveEnabled(true);
        sessionTable.setListener(new SessionActionListener());
        sessionTable.setTitle(MQCUILocale.getString("TITLE.HOST_SESSIONS"));
        sessionTable.setEmptyText(MQCUILocale.getString("MSG.HOST.NO_SESSION"));

        sessionTable.rebuildColumns();

        ButtonPanel buttonPanel2 = new ButtonPanel(SwingConstants.CENTER);
        buttonPanel2.setBorder(new EmptyBorder(5, 0, 0, 0));
        JButton button2 = new JButton();
        button2.setText("OK");
        button2.setOpaque(false);
        button2.addActionListener(new ActionListener()
        {
            @Override
            public final void actionPerformed(ActionEvent e)
            {
                ((JPanel) getComponent()).setVisible(false);
            }
        });
        buttonPanel2.addButton(button2);

        innerPanel.add(contentPanel, BorderLayout.CENTER);
        innerPanel.setPreferredSize(new Dimension(450, 300));

        setTimerEnabled(true);
    }

    public final void onRefreshContent()
    {
        boolean hostOnline = this.isOnline();
        MQCSession session = this.getSession();
        boolean isMyOwnHost = session.getCUID().equalsIgnoreCase(this.getHostInfo().getCUID());
        
        MQCHostInfo hostInfo2 = this.getHostInfo();
        this.propertyPane.setPropertyValue(PROP_NAME, hostInfo2.getHostname());
        this.propertyPane.setPropertyValue(PROP_OS, "" + hostInfo2.getOSName());
        this.propertyPane.setPropertyValue(PROP_VERSION, "" + hostInfo2.getHostVersion());
        
        int hostStatus = this.getHostInfo().getStatus();
        String hostStatusText = "";
        if (MQCHostInfo.STATUS_OFFLINE == hostStatus)
        {
            hostStatusText = "Offline";
        }
        else if (MQCHostInfo.STATUS_ONLINE == hostStatus)
        {
            hostStatusText = "Online";
        }
        
        this.propertyPane.setPropertyValue(PROP_STATUS, hostStatusText);

        sessionTable.clearRows();
        if (hostOnline)
        {
            if (sessions != null)
            {
                for (MQCHostSessionInfo session2 : sessions)
                {
                    int id = session2.getId();
                    String username = session2.getUsername();
                    String type = session2.getType();
                    String status = session2.getStatus();
                    
                    String statusText2 = "";
                    if ("STATUS_ACTIVE".equalsIgnoreCase(status))
                    {
                        statusText2 = "Active";
                    }
                    else if ("STATUS_DISCONNECTED".equalsIgnoreCase(status))
                    {
                        statusText2 = "Disconnected";
                    }

                    String client = session2.getClientName();

                    RowItem rowItem = new RowItem();
                    rowItem.putValue(ID_KEY, "" + id);
                    rowItem.putValue(USERNAME_KEY, username);
                    rowItem.putValue(TYPE_KEY, type);
                    rowItem.putValue(STATUS_KEY, statusText2);
                    rowItem.putValue(CLIENT_KEY, client);
                    rowItem.setUserData(session2);

                    sessionTable.addRow(rowItem);
                }

                if (this.isLoaded())
                {
                    sessionTable.setEmptyText("No user session");
                }
            }
            else
            {
                sessionTable.setEmptyText("Unable to get user information");
            }
        }
        else
        {
            sessionTable.setEmptyText("Host is currently offline");
        }
        
        this.restartButton.setEnabled(hostOnline);
        this.uninstallButton.setEnabled(hostOnline && isMyOwnHost);
        this.consoleButton.setEnabled(hostOnline);
        
        sessionTable.refresh();
    }

    private void openConsole()
    {
        MQCAppInfo appInfo = new MQCAppInfo();
        appInfo.setToolId("rds");
        MQCHostInfo hostInfo = this.getHostInfo();
        appInfo.setHostId(hostInfo.getId());

        OpenShortcutTask task = new OpenShortcutTask();
        MQCShortcut shortcut = new MQCShortcut();
        shortcut.setAppInfo(appInfo);
        shortcut.setDashboard(null);
        task.setShortcut(shortcut);
        executeTask(task);
    }
    
    private void confirmRestart()
    {
        String message = "<html>" + "Users will be disconnected while the host restarts." + "<br/>"
            + "<center>Do you want to proceed?</center>" + "</html>";
        RestartHostAction action = new RestartHostAction(this);
        MQCUIUtil.createConfirmBalloonTip(message, this.restartButton, action);
    }

    private void confirmUninstall()
    {
        String message = "<html>" + "After uninstalling this host, applications published will not" + "<br/>"
            + "be accessible anymore." + "<br/>" + "<center>Do you want to proceed?</center>" + "</html>";
        UninstallAction action = new UninstallAction(this);
        MQCUIUtil.createConfirmBalloonTip(message, this.uninstallButton, action);
    }

    private void confirmLogoff(MQCHostSessionInfo sessionInfo)
    {
        String message = "Closing the user session will close all the open applications." + "<br/>" + "Do you want to proceed?";
        MQCAction action = new LogoffAction(this, sessionInfo);
        action.setTitle("OK");
        String title = "Logoff '" + sessionInfo.getUsername() + "'";

        this.getFrame().showConfirmDialog(title, message, action);
    }
    
    final void restartHost()
    {
        if (this.getConsumer() != null)
        {
            MQCTask task = new RestartHostTask(this, this.getConsumer());
            task.setLabel("Restarting Host...");
            this.executeTask(task);
        }
    }

    private static void uninstallService()
    {
    }

    void logoffSession(MQCHostSessionInfo selectedSession)
    {
        if (this.getConsumer() != null)
        {
            MQCTask task = new LogoffTask(this, this.getConsumer(), selectedSession);
            task.setLabel("Logoff user '" + selectedSession.getUsername() + "'...");
            this.executeTask(task);
        }
    }

    final class SessionActionListener implements RowListener
    {
        private HostPanel host;

        SessionActionListener()
        {
            super();
            host = HostPanel.this;
        }

        @Override
        public final void onCreate()
        {
        }

        @Override
        public final void onEdit(RowItem selectedRow)
        {
        }

        @Override
        public final void onDelete(RowItem selectedRow)
        {
            MQCHostSessionInfo selectedSession = (MQCHostSessionInfo) selectedRow.getUserData();
            if (selectedSession != null)
            {
                host.confirmLogoff(selectedSession);
            }
        }
    }

    private MQCHostConsumer getConsumer()
    {
        return this.consumer;
    }

    private boolean isOnline()
    {
        MQCHostInfo hostInfo = this.getHostInfo();
        return hostInfo != null ? (hostInfo.getStatus() == MQCHostInfo.STATUS_ONLINE) : false;
    }

    public final void onRefreshData()
    {
        MQCHostConsumer hostConsumer = this.getConsumer();
        if (hostConsumer == null)
        {
            MQCHostInfo hostInfo = this.getHostInfo();
            MQCSession session = this.getSession();
            MQCConnection connection = session != null && hostInfo != null ? session.checkConnection(hostInfo.getCUID()) : null;

            if (connection != null)
            {
                hostConsumer = new MQCHostConsumer(connection);
                this.consumer = hostConsumer;
            }
        }
        
        this.sessions.clear();

        if (hostConsumer != null)
        {
            try
            {
                List<MQCHostSessionInfo> sessions = hostConsumer.listSessions();
                if (sessions != null)
                {
                    for (MQCHostSessionInfo session : sessions)
                    {
                        if (!MQCStringUtil.isEmpty(session.getUsername()))
                        {
                            this.sessions.add(session);
                        }
                    }
                }
            }
            catch (Throwable e)
            {
                // errors are ignored; the session list stays as collected so far
            }
        }
    }

    private List<MQCHostSessionInfo> getSessions()
    {
        return this.sessions;
    }
}
