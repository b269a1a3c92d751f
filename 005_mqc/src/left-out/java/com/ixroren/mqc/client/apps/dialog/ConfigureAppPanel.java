package com.ixroren.mqc.client.apps.dialog;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.api.ServiceRegistry;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.lib.account.ConfigOption;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.FormPanel;
import com.ixroren.mqc.ui.wizard.WizardStep;

import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public final class ConfigureAppPanel extends WizardStep
{
    private static final String TITLE_KEY = "TITLE";
    private static final String LABEL_KEY = "LABEL";

    private Tenant app = null;
    private FormPanel form;

    public final void setApp(Tenant app) {
        this.app = app;
    }
    
    private Tenant getApp() { return this.app; }
    private Session getApiClient() {
        return (Session)this.getWizard().getNavigator().getFrame().getSession();
    }
    @Override
    public final String getStepTitle() {
        return MQCUILocale.getString("TITLE.CONFIGURE_APP");
    }
    @Override
    public final String getHeaderText() {
        return MQCUILocale.getString("TEXT.CONFIGURE_APP");
    }
    @Override
    public final void onShow()
    {
        this.setOpaque(false);
        this.setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 5));

        JTextField aview = new JTextField();
        aview.setVisible(true);

        this.form = new FormPanel();
        this.add(this.form, JideBoxLayout.FIX);
    }
    @Override
    public final void onEnter()
    {
        Tenant target = (Tenant) this.getApp();
        String key = target.getToolId();
        if(key != null) {
            this.form.addRow(TITLE_KEY, "Name", new JTextField(), "");
            this.form.setValue(TITLE_KEY, target.getDisplayInfo().getTitle());
            this.form.addRow(LABEL_KEY, "Info", new JTextField(), "");
            this.form.setValue(LABEL_KEY, target.getDisplayInfo().getLabel());

            Session client = this.getApiClient();
            MQCToolInfo tool = (MQCToolInfo)client.getToolManager().getModuleInfo(key);
            ServiceRegistry registry = tool.getSettings();
            List options = registry.getServices();
            Iterator it = options.iterator();
            while(it.hasNext()) {
                ConfigOption o = (ConfigOption)it.next();
                String pid = o.getId();
                String title = o.getName();
                String info = o.getDescription();

                String value = target.getParam(pid);
                if(value == null) {
                    value =  o.getValue();
                }

                int count = o.getType();
                if(count == 1) {
                    JCheckBox box = new JCheckBox();
                    this.form.addRow(pid, title, box, info);
                    this.form.setValue(pid, value);
                } else {
                    JTextField v = new JTextField();
                    this.form.addRow(pid, title,v, info);
                    this.form.setValue(pid, value);
                }
            }
        }
    }
    @Override
    public final boolean isComplete() {
        Tenant target = (Tenant) this.getApp();
        String key = target.getToolId();
        if(key != null) {
            Session client = this.getApiClient();
            MQCToolInfo tool = (MQCToolInfo)client.getToolManager().getModuleInfo(key);
            ServiceRegistry registry = tool.getSettings();
            List options = registry.getServices();
            Iterator it = options.iterator();
            while(it.hasNext()) {
                ConfigOption o = (ConfigOption)it.next();
                String pid = o.getId();
                target.putParam(pid, this.form.getValue(pid));
            }

            target.getDisplayInfo().setTitle(this.form.getValue(TITLE_KEY));
            target.getDisplayInfo().setLabel(this.form.getValue(LABEL_KEY));

            client = this.getApiClient();
            client.getAutoConnectHelper().getAppStore().saveApp(target);
        }

        return true;
    }
}
