package com.ixroren.mqc.client.apps;

import com.ixroren.mqc.client.apps.dialog.ConfigureAppDialog;
import com.ixroren.mqc.client.apps.dialog.PublishAppDialog;
import com.ixroren.mqc.client.windows.RemoveAppAction;
import com.ixroren.mqc.core.data.MQCData;
import com.ixroren.mqc.lib.util.MQCIcon;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.layout.table.Row;
import com.ixroren.mqc.ui.layout.table.TableActionListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AppActionHandler implements TableActionListener
{
    AppsPage page;

    public AppActionHandler() {
    }

    public static String getIconKey(Tenant app)
    {
        String iconKey = null;
        MQCIcon icons = app.getDisplayInfo().getIcon();
        if(icons != null) {
            iconKey = app.getHostId() + "/" + icons.getID();
            if(!MQCIconUtil.containsIcon(iconKey, 32) && icons.getSizeCount() > 0) {
                loadIcon(iconKey, icons, 16);
                loadIcon(iconKey, icons, 24);
                loadIcon(iconKey, icons, 32);
                loadIcon(iconKey, icons, 48);
                loadIcon(iconKey, icons, 64);
            }
        } else{
            iconKey = app.getToolId();
            if(app.getAppId() != null) {
                iconKey += "-app";
            }
            iconKey = iconKey.toLowerCase();
            if(!MQCIconUtil.containsIcon(iconKey, 32)) {
                MQCIconUtil.getIcon(iconKey, 32);
            }
        }

        return iconKey;
    }
    private static void loadIcon(String iconKey, MQCIcon icons, int size)
    {
        MQCData data = icons.getData(size);
        if(data != null) {
            byte[] buffer = new byte[data.getDataSize()];
            System.arraycopy(data.getBuffer(), 0, buffer, 0, data.getDataSize());
            ImageIcon icon = new ImageIcon(buffer);
            MQCIconUtil.setIcon(iconKey, icon, size);
        }
    }

    public static Icon getIcon(Tenant app, int size)
    {
        String key = getIconKey(app);
        ImageIcon icon = MQCIconUtil.getIcon(key, size);

        return icon;
    }

    AppActionHandler(AppsPage page) {
        this.page = page;
    }

    @Override
    public void onRemove(Row row) {
        if(this.page.checkAccountExpired()) return;

        Tenant app = (Tenant)row.getData();
        if(app == null) {
            return;
        }

        RemoveAppAction action = new RemoveAppAction(app);
        action.setPage(this.page);
        this.page.addListLink(MQCUILocale.getString("TITLE.REMOVE_APP"), MQCUILocale.getString("TEXT.REMOVE_APP"), action);
    }

    @Override
    public void onUpdate(Row row) {
        if(this.page.checkAccountExpired()) return;

        Tenant app = (Tenant)row.getData();
        if(app == null) {
            return;
        }

        ConfigureAppDialog dlg = new ConfigureAppDialog();
        dlg.setApp(app);
        dlg.setNavigator(this.page);
        dlg.start();
    }

    @Override
    public void onCreate() {
        if(this.page.checkAccountExpired()) return;

        if(this.page.getApps().size() >= this.page.getPublishLimit()) {
            this.page.showMessage(MQCUILocale.getString("TITLE.PUBLISH_APP"), MQCUILocale.getString("MSG.ERROR.ACCOUNT_MAX_APPS"));
            return;
        }
        
        PublishAppDialog dlg = new PublishAppDialog();
        dlg.setNavigator(this.page);
        dlg.start();
    }
}
