/*
 * A wizard page for choosing which published apps a named user may use, and for sending that
 * choice to the server. populate builds the checkbox list and a "Create new..." link once.
 * isDataReady then reads the session from the wizard frame's user object and refills the list from
 * the session's app manager. Apps that already contain the user are ticked, and the link is
 * disabled once the account's app quota is reached. isAvailable collects the ticked apps and runs
 * an UpdateAppsTask for the user, and the link opens a PublishAppWizard that shares this page's
 * controller.
 */
package com.ixroren.mqc.client.ui.appwizard;

import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.client.ui.apps.AppsPanelListener;
import com.ixroren.mqc.client.ui.session.UpdateAppsTask;
import com.ixroren.mqc.panels.CheckBoxListPanel;
import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 *  User App Permission Panel
 *
 *
 */
public final class UserAppPermissionPanel extends HostPanel
{
	/**
	 * Must be set before isDataReady runs, since it both pre-ticks apps through containsUser and
	 * names the task's target user.
	 */
	private String userName = null;
	private CheckBoxListPanel appListView = new CheckBoxListPanel();
	/**
	 * Assigned only in populate, while isDataReady dereferences it, so populate has to run first.
	 */
	private JButton createButton = null;

//************************************************* setUserName
	public final void setUserName(final String name)
	{	userName = name;}

//************************************************* getUserName
	private String getUserName()
	{	return userName;}

//************************************************* getAppInfos
	private List<MQCAppInfo> getAppInfos()
	{
		/* Return list of all checked apps */
		final ArrayList<MQCAppInfo> appList = new ArrayList<MQCAppInfo>();
		// Ticked values that are not MQCAppInfo are skipped, and with nothing ticked an empty list
		// is returned.
		for (final Object obj : appListView.getCheckedValues())
		{	if (obj instanceof MQCAppInfo)
			{	appList.add((MQCAppInfo) obj);}
		}
		return appList;
	}

//************************************************* getTitle2
	@Override
	public final String getTitle2()
	{
		return (MQCUILocale.getString ("TITLE.UPDATE_USER_APP_PERMISSION"));
	}

//************************************************* getDescription
	@Override
	public final String getDescription()
	{
		return (MQCUILocale.getString ("TEXT.UPDATE_USER_APP_PERMISSION"));
	}

//************************************************* populate
	@Override
    public final void populate()
	{
		/* Create 'Add' App panel */
		final JPanel addPanel = new JPanel();
			addPanel.setLayout (new BorderLayout ());
			addPanel.setOpaque (false);
			appListView.setEmptyText("<html>" +
				"<center>" +
					"No Apps currently published." +
					"<br>" +
					"Click \"Create new...\" to publish an app or \"Next\" to continue." +
				"</center>" +
			"</html>");
			addPanel.add(appListView, BorderLayout.CENTER);
		addComponent (addPanel, true);

		/* Add button to create new app */
		final JideButton button = new JideButton ();
			button.setButtonStyle (JideButton.HYPERLINK_STYLE);
			button.setText ("Create new...");
			button.setForeground (Color.blue);
			button.addActionListener (new CreateAppListener());
		createButton = button;

		final JPanel panel = new JPanel ();
		panel.setLayout (new BorderLayout ());
		panel.setOpaque (false);
		panel.add (button, BorderLayout.WEST);
		panel.setBorder (new EmptyBorder (5, 5, 5, 5));
		addComponent (panel, false);
	}

//************************************************* isDataReady
	@Override
    public final boolean isDataReady()
	{
		/* Figure out if we're at license app quota */
		final MQCSession session = (MQCSession) getController ().getWizard ().getFrame ().getUserObject ();
		final List<MQCAppInfo> inList = session.getAppManager ().getAppList ();

		// For example, 5 listed apps against an account app count of 5 gives atQuota true, so the
		// link is disabled; 4 against 5 leaves it enabled.
		final boolean atQuota =
			(inList.size () >= session.getAccount ().getInfo ().getAppCount ());

		/* Disable Create button if at quota */
		createButton.setEnabled (!atQuota);

		/* Remove app items */
		appListView.clearItems();

		/* Scan app list, and add item for each */
		if ((inList != null) && (inList.size () > 0))
		{
			MQCAppInfo appInfo;
			String heading;
			String iconKey;
			for (final Object obj : inList)
			{
				// Each element is cast directly, so the app manager's list must hold only
				// MQCAppInfo values.
				appInfo = (MQCAppInfo) obj;
			
				/* Build heading containing app's title and label */
				heading = ("<html>" +
					"<strong>" + appInfo.getDisplayInfo ().getTitle () + "</strong>" +
					" (" + appInfo.getDisplayInfo ().getLabel () + ")" +
				"</html>");

				/* Add app item */
				iconKey = AppsPanelListener.appIconKey (appInfo);
				// The last argument ticks the box when the app already lists userName, so the page
				// opens showing the user's current permissions.
				appListView.addItem (appInfo, iconKey, heading, appInfo.containsUser(userName));
			}
		}

		// Lays the list out again after its items were cleared and re-added.
		appListView.validate();

		// Returns false in every case, after the list has been refreshed.
		return (false);
	}
	
//****************************************************** CreateAppListener
	final class CreateAppListener implements ActionListener
	{
		private UserAppPermissionPanel owner = null;

		CreateAppListener ()
		{	owner = UserAppPermissionPanel.this;}

		@Override
		public final void actionPerformed (final ActionEvent e)
		{
			final PublishAppWizard dialog = new PublishAppWizard();
			// The publish wizard reuses this page's wizard and controller, so it runs inside the
			// same flow.
			dialog.setPanel( owner.getController ().getWizard ());
			dialog.setController( owner.getController());
			dialog.setUserPermissionsEnabled(true);
			dialog.show ();
		}
	}

	
//************************************************* isAvailable
	@Override
	public final boolean isAvailable()
	{
		// Each call builds a new task from the boxes ticked at that moment, and the method returns
		// true in every case.
		final UpdateAppsTask task = new UpdateAppsTask();
		task.setUserName(this.getUserName());
		task.setApps(this.getAppInfos());
		runTask(task);
		return true;
	}
}// end class
