package com.ixroren.mqc.client.apps.dialog;

import com.ixroren.mqc.lib.api.AbstractTool;
import com.ixroren.mqc.lib.api.Connection;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.lib.account.Tenant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.SwingWorker;

final class AppLoadTask extends SwingWorker
{
    private ArrayList loadedApps  = new ArrayList();
    private AppListPanel owner;

    AppLoadTask(AppListPanel owner) {
        super();
        this.owner = owner;
    }
    private Void loadInBackground()
    {
        try {
            Session client = this.owner.getApiClient();
            client.getAutoConnectHelper().refresh();
            
            List items = client.getAutoConnectHelper().getSessions().getHosts();
            for(int i = 0; i < items.size(); i++) {
                com.ixroren.mqc.lib.account.Session s = (com.ixroren.mqc.lib.account.Session)items.get(i);
                this.owner.showOverlay("<html>Contacting servers ("+(i+1)+" of "+items.size()+")...</html>", null);
                Connection c = client.openConnection(s.getCuid());
                if(c != null) {
                    List modules = c.getTools();
                    Iterator it = modules.iterator();
                    while(it.hasNext()) {
                        AbstractTool core = (AbstractTool)it.next();
                        List apps = core.getAppList();
                        if(apps != null) {
                            Iterator ok = apps.iterator();
                            while(ok.hasNext()) {
                                Tenant app = (Tenant)ok.next();
                                if(app.getDisplayInfo().getLabel() == null) {
                                    app.getDisplayInfo().setLabel(s.getHostname().toLowerCase());
                                }
                                loadedApps.add(app);
                            }
                        }
                    }
                }
            }
            this.owner.showOverlay("<html>Building app list...</html>", null);
        } catch(Throwable t) {
            t.printStackTrace();
        }

        return null;
    }

    @Override
    protected final void done() {
        if(this.loadedApps.size() > 0) {
            this.owner.showOverlay(null, null);
            DefaultListModel model = this.owner.listModel;
            model.clear();
            Iterator it = this.loadedApps.iterator();
            while(it.hasNext()) {
                Tenant app = (Tenant)it.next();
                model.addElement(app);
            }
        }
        else {
            this.owner.showOverlay("No Available App", null);
        }
    }
    @Override
    protected final Object doInBackground()
    {
         return loadInBackground();
    }
}
