package com.ixroren.mqc.client.apps.dialog;

import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.CheckListPanel;
import com.ixroren.mqc.ui.wizard.WizardStep;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressWarnings("serial")
public final class AppUserPanel extends WizardStep
{
    private Tenant app = null;
    private CheckListPanel userList = new CheckListPanel();

    public final void setApp(Tenant app)
    {
        this.app = app;
    }
    public final Tenant getApp() {
        return this.app;
    }

    private List getSelectedUsers() {
        ArrayList result = new ArrayList();
        List selection = this.userList.getCheckedValues();
        if(selection != null) {
            Iterator it = selection.iterator();
            while(it.hasNext()) {
                Object obj = it.next();
                if(obj instanceof String) {
                    result.add((String)obj);
                }
            }
        }

        return result;
    }
    @Override
    public final String getStepTitle() {
        return MQCUILocale.getString("TITLE.UPDATE_APP_USER_PERMISSION");
    }
    @Override
    public final String getHeaderText() {
        return MQCUILocale.getString("TEXT.UPDATE_APP_USER_PERMISSION");
    }
    @Override
    public final void onShow()
    {
        this.setLayout(new BorderLayout());
        this.add(this.userList);
    }

    @Override
    public final void onEnter()
    {
        Tenant target = this.getApp();
        Session client = (Session)this.getWizard().getNavigator().getFrame().getSession();
        List users = client.getAutoConnectHelper().getUserStore().getUsers();
        if(users != null) {
            Iterator it = users.iterator();
            while(it.hasNext()) {
                User user = (User)it.next();
                StringBuilder sb = new StringBuilder("<html><strong>");
                sb.append(user.getUsername());
                sb.append("</strong> (");
                sb.append(user.getDisplayName());
                sb.append(") - ");
                sb.append((user.isAdmin() ? "Admin" : "User"));
                sb.append("</html>");

                String value = sb.toString();
                boolean enabled = target.hasUser(user.getUsername());

                this.userList.addItem(user.getUsername(), null, value, enabled);
            }
        }
    }
    @Override
    public final boolean isComplete() {
        List selection = this.getSelectedUsers();
        Tenant target = this.getApp();
        if(selection != null && target != null) {
            target.clearUsers();

            Iterator it = selection.iterator();
            while(it.hasNext()) {
                String username = (String)it.next();
                target.addUser(username);
            }
        }

        return true;
    }
}
