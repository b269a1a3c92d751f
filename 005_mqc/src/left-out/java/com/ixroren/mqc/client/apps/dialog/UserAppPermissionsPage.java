/*
 * Lists the tenants from the session's tenant registry as checkable entries in a wizard step,
 * pre-checking each one whose hasUser test passes for the stored appId, and turns the checked
 * entries into an UpdateToolAction for validation. onShow builds the panel and the "Create new..."
 * link, which opens a PublishAppDialog through NewAppButtonListener. onEnter relies on that link
 * already existing, so onShow must run first, and setAppId should be called before onEnter because
 * both the pre-checking and the action use that value.
 */
package com.ixroren.mqc.client.apps.dialog;

import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.client.actions.UpdateToolAction;
import com.ixroren.mqc.client.apps.AppActionHandler;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.CheckListPanel;
import com.ixroren.mqc.ui.wizard.WizardStep;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Wizard step for choosing which users may access an application.
 */
public final class UserAppPermissionsPage extends WizardStep {
	
	/**
	 * Passed to Tenant.hasUser when pre-checking entries and used as the app name of the
	 * UpdateToolAction; it stays null until setAppId is called.
	 */
	private String appId = null;
	
	private CheckListPanel permissionsPanel = new CheckListPanel();
	
	/**
	 * Stays null until onShow builds the link, so onEnter would fail if it ran first.
	 */
	private JButton createButton = null;
	
	public final void setAppId(String appId) { this.appId = appId; }
	
	private String getAppId() { return(appId); }

	/**
	 * Keeps only the checked values that are Tenant instances; a null list from the panel gives an
	 * empty list, never null.
	 */
	private List collectItems() {
		List items = new ArrayList();
		List data = permissionsPanel.getCheckedValues();
		if (data != null) {
			for (Object obj : data) {
				if (obj instanceof Tenant) {
					Tenant t = (Tenant) obj;
					items.add(t);
				}
			}
		}
		return(items);
	}
	
	@Override
	public final String getStepTitle() {
		return(MQCUILocale.getString("TITLE.UPDATE_USER_APP_PERMISSION"));
	}
	
	@Override
	public final String getHeaderText() {
		return(MQCUILocale.getString("TEXT.UPDATE_USER_APP_PERMISSION"));
	}
	
	@Override
	public final void onShow() {
		setLayout(new BorderLayout());
		
		add(permissionsPanel, BorderLayout.CENTER);
		
		JideButton button = new JideButton();
		button.setButtonStyle(JideButton.HYPERLINK_STYLE);
		button.setText("Create new...");
		button.setForeground(Color.blue);
		button.addActionListener(new NewAppButtonListener(this));
		createButton = button;
		
		JPanel temp = new JPanel();
		temp.setLayout(new BorderLayout());
		temp.setOpaque(false);
		temp.add(button, BorderLayout.WEST);
		temp.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		add(temp, BorderLayout.SOUTH);
	}
	
	@Override
	public final void onEnter() {
		Session session = (Session) getWizard().getNavigator().getFrame().getSession();
		
		// Creating is disabled once the maximum count is reached
		boolean published = session.getAutoConnectHelper().getTenantRegistry().getApps().size() >= session.getAutoConnectHelper().getLicense().getApps();
		createButton.setEnabled(! published);
		
		permissionsPanel.clear2();
		
		List<Tenant> apps = session.getAutoConnectHelper().getTenantRegistry().getApps();
		if ((apps != null) && (apps.size() > 0)) {
			boolean checked = false;
			for (Tenant app : apps) {
				// For title "Mail" and description "shared inbox" the entry text is
				// <html><strong>Mail</strong> (shared inbox)</html>.
				String txt = "<html><strong>" +
					app.getDisplayInfo().getTitle() + "</strong> (" +
					app.getDisplayInfo().getDescription() + ")</html>";
				String key = AppActionHandler.getIconKey(app);
				checked = app.hasUser(appId);
				permissionsPanel.addItem(app, key, txt, checked);
			}
		}
	}
	
	/**
	 * Always reports the step complete; the checked tenants, possibly none, go to runValidation as
	 * the tool list, with appId as the app name.
	 */
	@Override
	public final boolean isComplete() {
		String appId = getAppId();
		List<Tenant> apps = collectItems();
		if (apps != null) {
			UpdateToolAction action = new UpdateToolAction();
			action.setAppName(appId);
			action.setToolList(apps);
			runValidation(action);
		}
		return true;
	}
	
}
