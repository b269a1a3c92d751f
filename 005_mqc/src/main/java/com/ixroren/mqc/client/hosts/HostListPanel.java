package com.ixroren.mqc.client.hosts;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Page;
import com.ixroren.mqc.ui.layout.table.ColumnSpec;
import com.ixroren.mqc.ui.layout.table.ItemTablePanel;
import com.ixroren.mqc.ui.layout.table.Row;

import java.util.List;

import javax.swing.JPanel;

/**
 * Page listing the hosts of the account.
 */
public final class HostListPanel extends Page
{
    private ItemTablePanel hostList = new ItemTablePanel();

    private static String pageName = "hosts";

    private final static String NAME_COLUMN    = "name";
    private final static String OS_COLUMN      = "os";
    private final static String VERSION_COLUMN = "version";

    public HostListPanel()
    {
        super();

        this.setPageKey(pageName);
        this.setTitle("MyQuickCloud");
        this.setSubtitle("hosts");
        this.setBodyText(MQCUILocale.getString("TITLE.HOSTS"));
    }

    @Override
    public final void onAttach()
    {
        JPanel p = (JPanel) this.getBodyContent();
        p.setLayout(new JideBoxLayout(p, JideBoxLayout.Y_AXIS, 0));
        p.add(this.hostList, JideBoxLayout.VARY);

        ColumnSpec nColumn = this.hostList.addColumn2(NAME_COLUMN, MQCUILocale.getString("LABEL.HOST_NAME"));
        nColumn.setWidth(120);
        this.hostList.addColumn2(OS_COLUMN, MQCUILocale.getString("LABEL.HOST_OS"));
        ColumnSpec vColumn = this.hostList.addColumn2(VERSION_COLUMN, MQCUILocale.getString("LABEL.HOST_VERSION"));
        vColumn.setWidth(90);

        this.hostList.setTitle(MQCUILocale.getString("TITLE.HOSTS"));
        this.hostList.rebuildTable();
    }

    @Override
    public final void onRefresh()
    {
        this.hostList.clearRows();
        Session session = (Session) this.getFrame().getSession();
        List hosts = session.getAutoConnectHelper().getHostManager().getHosts();

        for(int i = 0; i < hosts.size(); i++) {
            com.ixroren.mqc.lib.account.Session host = (com.ixroren.mqc.lib.account.Session) hosts.get(i);
            Row row = new Row();
            row.putValue(NAME_COLUMN, host.getClientName().toLowerCase());
            row.putValue(OS_COLUMN, host.getRole());
            row.putValue(VERSION_COLUMN, host.getClientType());
            row.setData(host);

            this.hostList.addRow(row);
        }

        this.hostList.refreshRows();
    }
}
