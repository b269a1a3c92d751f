package com.ixroren.mqc.client.apps.dialog;

import com.jidesoft.list.QuickListFilterField;
import com.jidesoft.list.SortableListModel;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.SearchableUtils;
import com.ixroren.mqc.client.apps.AppListCellRenderer;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.WizardStep;

import java.awt.BorderLayout;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

@SuppressWarnings("serial")
public final class AppListPanel extends WizardStep
{
    JList          appList      = null;
    private Tenant selectedApp  = null;
    DefaultListModel listModel  = new DefaultListModel();

    public AppListPanel()
    {
        this.setLayout(new BorderLayout());
        this.setOpaque(false);

        this.setLayout(new BorderLayout(5, 5));

        SortableListModel model = new SortableListModel(this.listModel);
        model.sort(1);

        QuickListFilterField filterField = new QuickListFilterField(model);
        filterField.setHintText("Search Remote Applications");
        this.add(filterField, BorderLayout.NORTH);

        appList = new AppList(this, filterField.getDisplayListModel());
        appList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        appList.setCellRenderer(new AppListCellRenderer(1));
        filterField.setList(appList);
        SearchableUtils.installSearchable(this.appList);

        JLabel overlay = new JLabel();
        overlay.setVerticalTextPosition(SwingConstants.BOTTOM);
        overlay.setHorizontalTextPosition(SwingConstants.CENTER);

        this.add(new DefaultOverlayable(new JideScrollPane(this.appList), overlay), BorderLayout.CENTER);
    }

    public final Tenant getSelectedApp() {
        return this.selectedApp;
    }

    @Override
    public final String getStepTitle() {
        return MQCUILocale.getString("TITLE.PUBLISH_APP");
    }
    @Override
    public final String getHeaderText() {
        return MQCUILocale.getString("TEXT.PUBLISH_APP");
    }
    
    @Override
    public final void onShow()
    {
    }
    @Override
    public final void onEnter()
    {
        this.showOverlay(MQCUILocale.getString("MSG.REFRESH"), null);

        AppLoadTask task = new AppLoadTask(this);
        task.execute();
    }
    @Override
    public final boolean isComplete() {
        boolean result = false;
        Tenant app = (Tenant)this.appList.getSelectedValue();
        if(app != null) {
            this.selectedApp = app;
            result = true;
        }

        return result;
    }
    Session getApiClient() {
        return (Session)this.getWizard().getNavigator().getFrame().getSession();
    }
    final void showOverlay(String msg, Icon icon) {
        OverlayUpdater updater = new OverlayUpdater(this, msg, icon);
        SwingUtilities.invokeLater(updater);
    }
    private JList getList() {
        return appList;
    }

    private DefaultListModel getListModel() {
        return this.listModel;
    }
}
