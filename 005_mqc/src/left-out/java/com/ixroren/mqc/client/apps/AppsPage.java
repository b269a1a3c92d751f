package com.ixroren.mqc.client.apps;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Page;
import com.ixroren.mqc.ui.layout.table.ColumnSpec;
import com.ixroren.mqc.ui.layout.table.ItemTablePanel;
import com.ixroren.mqc.ui.layout.table.Row;

import java.util.List;

import javax.swing.JPanel;

/**
 * Page listing the published apps.
 */
public final class AppsPage extends Page
{
    private ItemTablePanel appList = new ItemTablePanel();

    private static String pageName  = "apps";

    private final static String ICON_COLUMN   = "icon";
    private final static String NAME_COLUMN   = "name";
    private final static String SERVER_COLUMN = "server";
    private final static String TYPE_COLUMN   = "type";
    private final static String USERS_COLUMN  = "users";

    public AppsPage()
    {
        super();
        
        this.setPageKey(pageName);
        this.setTitle("MyQuickCloud");
        this.setSubtitle("apps");
        this.setBodyText(MQCUILocale.getString("TITLE.APPS"));
    }

    @Override
    public final void onAttach()
    {
        JPanel p = (JPanel) this.getBodyContent();
        p.setLayout(new JideBoxLayout(p, JideBoxLayout.Y_AXIS, 0));
        p.add(this.appList, JideBoxLayout.VARY);
        
        ColumnSpec iconColumn = this.appList.addColumn2(ICON_COLUMN, "");
        iconColumn.setWidth(30); 
        iconColumn.setKind(2);
        
        this.appList.addColumn2(NAME_COLUMN, "Application");
        ColumnSpec sColumn = this.appList.addColumn2(SERVER_COLUMN, "Server");
        sColumn.setWidth(90);
        
        ColumnSpec tColumn = this.appList.addColumn2(TYPE_COLUMN, "Type");
        tColumn.setWidth(50); 
        tColumn.setAlign(1);
        
        ColumnSpec uColumn = this.appList.addColumn2(USERS_COLUMN, "Users");
        uColumn.setWidth(45); 
        uColumn.setAlign(1);
        uColumn.setKind(1);
        
        this.appList.showCreateButton(true);
        this.appList.enableUpdate(true);
        this.appList.enableRemove(true);
        
        this.appList.setListener(new AppActionHandler(this));
        this.appList.setTitle(MQCUILocale.getString("TITLE.APPS"));
        this.appList.setMaxCount(this.getPublishLimit());
        this.appList.rebuildTable();
    }

    @Override
    public final void onRefresh()
    {
        this.appList.clearRows();
        List apps = this.getApps();
        
        for(int i = 0; i < apps.size(); i++) {
            Tenant app = (Tenant) apps.get(i);
            Row row = new Row();
            row.putValue(ICON_COLUMN, AppActionHandler.getIconKey(app));
            row.putValue(NAME_COLUMN, app.getDisplayInfo().getTitle());
            row.putValue(SERVER_COLUMN, app.getDisplayInfo().getLabel().toLowerCase());
            row.putValue(TYPE_COLUMN, app.getToolId());
            
            AppUsersAction action = new AppUsersAction(this, app);
            action.setPage(this);
            action.setText(Integer.toString(countUsers(app)));
            row.putValue(USERS_COLUMN, action);
            row.setData(app);

            this.appList.addRow(row);
        }
        
        this.appList.refreshRows();
    }

    private static int countUsers(Tenant app) {
        int result = 0;
        List users = app.getUsers();
        if(users != null) result = users.size();
        
        return result;
    }
    private int isOverlayVisible() {
        int result = this.getApps().size();
        
        return result;
    }

    final int getPublishLimit() {
        Session session = (Session) this.getFrame().getSession();
        int limit = session.getAutoConnectHelper().getAccount().getApps();
        
        return limit;
    }
    boolean checkAccountExpired() {
        boolean expired = false;
        Session session = (Session) this.getFrame().getSession();
        if(session.getAutoConnectHelper().getAccount().isExpired()) {
            expired = true;
            this.showMessage(MQCUILocale.getString("TITLE.PUBLISH_APP"), MQCUILocale.getString("MSG.ERROR.ACCOUNT_EXPIRED"));
        }
        
        return expired;
    }
    final List getApps()
    {
        Session session = (Session) this.getFrame().getSession();
        List result = session.getAutoConnectHelper().getAppStore().getApps();
        
        return result;
    }
}
