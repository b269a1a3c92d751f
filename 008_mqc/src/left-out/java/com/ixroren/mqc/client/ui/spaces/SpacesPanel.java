/*
 * Refreshable panel that lists the spaces of each connected host in the session, showing name,
 * lowercased host name and a users cell. loadData, or the identical scan in reloadEntries, asks
 * each connected host's MQCSpaceConsumer for its spaces and swaps the results into the shared
 * entries list, then ends the table's loading state. updateContent turns that list into rows whose
 * users cell is an UpdateSpaceAction. notifyHostRefresh is the guard that blocks space management
 * when the account has expired.
 */
package com.ixroren.mqc.client.ui.spaces;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.space.wizard.CreateSpaceWizard;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.space.MQCSpaceConsumer;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.ui.table.ColumnDef;
import com.ixroren.mqc.ui.table.ListTablePanel;
import com.ixroren.mqc.ui.table.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;

public final class SpacesPanel extends RefreshablePanel
{
    public SpacesPanel()
    {
        setName(workspaceKey);
        setTitle3(Messages.getString("TITLE.SPACES"));
        setSubtitle("spaces");
    }
    
    /**
     * Guards space creation: stops if notifyHostRefresh reports an expired account, warns and
     * stops when the host manager lists no hosts, and otherwise starts a CreateSpaceWizard
     * controlled by this panel.
     */
    private void isHostReady()
    {
        if (notifyHostRefresh())
        {
            return;
        }
        
        MQCSession session = (MQCSession) getHost().getSession();
        
        boolean available = session.getHostManager()
                .getHostList()
                .size() > 0;

        if (! available)
        {
            showWarning(Messages.getString("TITLE.SPACE.CREATE"),
                    Messages.getString("MSG.ERROR.SPACE.NO_HOST_AVAILABLE"));
            
            return;
        }
        
        CreateSpaceWizard wizard = new CreateSpaceWizard();
        
        wizard.setController(this);
        
        wizard.start();
    }
    
    @Override
    public void onAttached()
    {
        // Sets up the table once the panel is attached, filling the background panel vertically;
        // the table starts in the loading state, which only loadData or reloadEntries end.
        JPanel panel = (JPanel) getBackgroundPanel();
        
        panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS, 0));
        
        panel.add(table, JideBoxLayout.VARY);
        
        // These column keys are the ones updateContent writes row values under, so the two must
        // stay in step.
        ColumnDef column = table.addColumn2(NAME_KEY, "Name");
        column.setWidth(120);
        
        table.addColumn2(HOST_KEY, "Host");
        
        column = table.addColumn2(USERS_KEY, "Users");
        column.setWidth(45);
        column.setAlignment(1);
        column.setType(1);
        
        // Rows may be removed but not updated; which rows can go is decided per row in
        // updateContent through setDeletable.
        table.setButtonVisible(true);
        table.setUpdatable(false);
        table.setRemovable(true);
        table.setListener(new SpacesPanelListener(this));
        table.setTitle(Messages.getString("TITLE.SPACE"));
        table.rebuildColumns();
        table.setEmptyText(Messages.getString("MSG.SPACE.EMPTY_LIST"));
        table.setLoading(true);
    }
    
    @Override
    protected void loadData()
    {
        // Results collect in a local list and reach the shared entries only after every host has
        // been queried; hosts without a connection, or whose listSpaces returns null, add nothing,
        // and a null session leaves the shared list empty. For example, host A with spaces x and y
        // plus unconnected host B yields two entries, both tied to host A.
        List<SpaceEntry> entries = new ArrayList<SpaceEntry>();
        
        MQCSession session = (MQCSession) getHost().getSession();
        
        if (session != null)
        {
            List<MQCHostInfo> hosts = session.getHostManager()
                    .getHostList();
            
            for (MQCHostInfo host : hosts)
            {
                MQCConnection connection = session
                    .getConnection(host.getCUID());
                
                if (connection != null)
                {
                    MQCSpaceConsumer consumer = new MQCSpaceConsumer(connection);
                    
                    List<MQCSpaceInfo> spaces = consumer.listSpaces();
                    
                    if (spaces != null)
                    {
                        for (MQCSpaceInfo space : spaces)
                        {
                            SpaceEntry entry = new SpaceEntry();
                            
                            entry.setSpaceInfo(space);
                            
                            entry.setHost(host);
                            
                            entries.add(entry);
                        }
                    }
                }
            }
        }
        
        this.entries.clear();
        
        this.entries.addAll(entries);
        
        table.setLoading(false);
    }
    
    private List<SpaceEntry> updateTitle()
    {
        return entries;
    }
    
    /**
     * Repeats the host scan of loadData step for step, replacing the entries and clearing the
     * loading flag the same way, so a change to one scan must be made in both.
     */
    private void reloadEntries()
    {
        List<SpaceEntry> entries = new ArrayList<SpaceEntry>();
        
        MQCSession session = (MQCSession) getHost().getSession();
        
        if (session != null)
        {
            List<MQCHostInfo> hosts = session.getHostManager()
                    .getHostList();
            
            for (MQCHostInfo host : hosts)
            {
                MQCConnection connection = session
                    .getConnection(host.getCUID());
                
                if (connection != null)
                {
                    MQCSpaceConsumer consumer = new MQCSpaceConsumer(connection);
                    
                    List<MQCSpaceInfo> spaces = consumer.listSpaces();
                    
                    if (spaces != null)
                    {
                        for (MQCSpaceInfo space : spaces)
                        {
                            SpaceEntry entry = new SpaceEntry();
                            
                            entry.setSpaceInfo(space);
                            
                            entry.setHost(host);
                            
                            entries.add(entry);
                        }
                    }
                }
            }
        }
        
        this.entries.clear();
        
        this.entries.addAll(entries);
        
        table.setLoading(false);
    }
    
    @Override
    public void updateContent()
    {
        // Clearing first keeps rows from an earlier load from piling up; refresh runs once, after
        // all rows are added.
        table.clearRows();
        
        List<SpaceEntry> entries = this.entries;
        
        for (int i = 0; i < entries.size(); ++ i)
        {
            SpaceEntry entry = entries.get(i);
            
            Row row = new Row();
            
            row.putColumnValue(NAME_KEY, entry.getSpaceInfo().getName());
            
            row.putColumnValue(HOST_KEY, entry.getHost()
                    .getHostname()
                    .toLowerCase());
            
            UpdateSpaceAction action = new UpdateSpaceAction(this, entry.getSpaceInfo(), entry.getHost());
            
            action.setMenu(this);
            
            // The users cell shows the authorized-user count as text, 0 when the set is null; a
            // space with three users gets the label "3".
            int total = 0;

            Set<?> users = entry.getSpaceInfo().getAuthorizedUsers();

            if (users != null)
            {
                total = users.size();
            }
            
            action.setLabel(new StringBuilder()
                .append(total)
                .toString());
            
            row.putColumnValue(USERS_KEY, action);
            
            row.setValue(entry);
            
            // Only spaces whose status is exactly "EMPTY" may be deleted; any other status,
            // including null, leaves the row undeletable.
            row.setDeletable("EMPTY".equals(entry.getSpaceInfo().getStatus()));
            
            table.addRow(row);
        }
        
        table.refresh();
    }
    
    /**
     * Returns true, after showing a warning, when the session account's info reports it expired;
     * isHostReady and UpdateSpaceAction.execute then abort. The session is dereferenced without a
     * null check.
     */
    final boolean notifyHostRefresh()
    {
        MQCSession session = (MQCSession) getHost().getSession();
        
        if (session.getAccount()
            .getInfo()
            .getExpired())
        {
            showWarning(Messages.getString("TITLE.SPACE.MANAGE"),
                    Messages.getString("MSG.ERROR.ACCOUNT_EXPIRED"));
            
            return true;
        }
        
        return false;
    }
    
    private ListTablePanel table = new ListTablePanel();
    
    private static String workspaceKey = "workspaces";
    
    private static final String NAME_KEY = "name";
    
    private static final String HOST_KEY = "host";
    
    private static final String USERS_KEY = "users";
    
    /**
     * Written only by loadData and reloadEntries, read by updateContent and returned as is by
     * updateTitle; each clear or addAll on this CopyOnWriteArrayList makes a fresh internal copy.
     */
    private List<SpaceEntry> entries = new CopyOnWriteArrayList<SpaceEntry>();
}
