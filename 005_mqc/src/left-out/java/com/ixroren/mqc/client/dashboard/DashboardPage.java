/*
 * Shows the user's tenants as a wrapping grid of AppTile components and reports setup progress in
 * the status bar. onAttach adds the header links, builds the scrollable tile panel under an
 * overlay label, and creates the SetupWizard with the frame's session. onRefresh and
 * ConfigureAction use the panel and wizard that onAttach creates, so it must run first. onRefresh
 * replaces every tile from the session's dashboard tenants, shows a message when there are none,
 * and then updates the setup status. createAppTile works out each tile's mode and status from the
 * tenant's legacy flag, the session registry and any active connection.
 */
package com.ixroren.mqc.client.dashboard;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideScrollPane;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.Overlayable;
import com.jidesoft.swing.OverlayableUtils;
import com.ixroren.mqc.client.setup.SetupWizard;
import com.ixroren.mqc.client.windows.LogoutAction;
import com.ixroren.mqc.client.windows.RefreshAction;
import com.ixroren.mqc.client.windows.SettingsAction;
import com.ixroren.mqc.client.windows.SupportAction;
import com.ixroren.mqc.lib.api.AbstractTool;
import com.ixroren.mqc.lib.api.Connection;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.lib.api.ToolInstance;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.layout.HeaderPanel;
import com.ixroren.mqc.ui.layout.Page;
import com.ixroren.mqc.ui.layout.WrapLayout;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * The DashboardPage component.
 */
public final class DashboardPage extends Page {

	/** Reference to the apps panel. */
	private JPanel appsPanel = null;

	/** The setup model object. */
	SetupWizard setupModel = null;

	/**
	 * Constructs the application view.
	 */
	public DashboardPage() {
		super();

		setTitle("MyQuickCloud");
		setSubtitle("apps");

		// Enhance view with header message
		setBodyText(MQCUILocale.getString("TITLE.DASHBOARD"));
	}

	/**
	 * Invoked when component is attached to frame.
	 */
	@Override
	public final void onAttach() {
		// Declare links
		addLink(new LogoutAction());
		addLink(new RefreshAction());
		addLink(new SettingsAction());
		// The support link is added only when MQCSystemUtil reports that alpha features are
		// enabled.
		if (MQCSystemUtil.getAlphaEnabled()) addLink(new SupportAction());

		JPanel bodyPanel = (JPanel) getBodyContent();
		bodyPanel.setLayout(new BorderLayout());

		appsPanel = new JPanel();
		appsPanel.setOpaque(false);
		appsPanel.setLayout(new WrapLayout(FlowLayout.LEFT, 5, 5));

		// This label is the overlay drawn over the tile area; setOverlayMessage reaches it as the
		// first overlay component.
		JLabel overlayLabel = new JLabel();
		overlayLabel.setVerticalTextPosition(JLabel.BOTTOM);
		overlayLabel.setHorizontalTextPosition(JLabel.CENTER);

		JideScrollPane scrollPane = new JideScrollPane(appsPanel);
		scrollPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		// Makes the scroll pane and its children transparent so the page background shows through
		// behind the tiles.
		JideSwingUtilities.setOpaqueRecursively(scrollPane, false);

		DefaultOverlayable temp = new DefaultOverlayable(scrollPane, overlayLabel);
		temp.setOpaque(false);
		bodyPanel.add(temp, BorderLayout.CENTER);

		JPanel spacerPanel = new JPanel();
		spacerPanel.setLayout(new BorderLayout());
		spacerPanel.setOpaque(false);

		appsPanel.setSize(new Dimension(400, 100));

		// Initialize the internal setup model object
		setupModel = new SetupWizard();

		// Cascade session down to all models
		Session session = (Session) getFrame().getSession();
		if (session != null) {
			// The title shows the count of valid accounts, for example "MyQuickCloud (2)"; without
			// a session the title stays plain and the wizard gets no session.
			setTitle("MyQuickCloud" + " (" + session.getAutoConnectHelper().getAccount().countValid() + ")");
			setupModel.setSession(session);
		}
	}

	/**
	 * Invoked when component is being refreshed.
	 */
	@Override
	public final void onRefresh() {
		Session session = (Session) getFrame().getSession();
		List tenants = session.getDashboard().getTenants();

		boolean overlay = true;
		// All tiles are discarded and rebuilt on each refresh, each with a new callback bound to
		// its current tenant.
		appsPanel.removeAll();
		if ((tenants != null) && (tenants.size() > 0)) {
			Iterator i = tenants.iterator();
			while (i.hasNext()) {
				Tenant app = (Tenant) i.next();
				JComponent appView = createAppTile(app);
				appsPanel.add(appView);
				overlay = false;
			}
			setOverlayMessage(null, null);
		}
		// overlay stays true only when there are no tenants, which shows the no-shortcut message;
		// otherwise the message is hidden.
		if (overlay) setOverlayMessage(MQCUILocale.getString("MSG.NO_SHORTCUT"), null);

		appsPanel.doLayout();
		appsPanel.repaint();
		appsPanel.validate();
		appsPanel.invalidate();

		JPanel container = (JPanel) getContainer();
		container.doLayout();
		container.repaint();
		container.validate();
		container.invalidate();

		// Updates the status bar from the setup state after the tiles have been rebuilt.
		isOverlayVisible();
	}

	/**
	 * Shows the setup progress in the status bar while setup is incomplete.
	 */
	private void isOverlayVisible() {
		// Progress is shown only when there is a session, it reports that setup is required, and
		// fewer steps are done than exist; otherwise the status-bar header is cleared.
		boolean showOverlay = false;

		SetupWizard setup = setupModel;

		// determine setup completion status
		Session session = setup.getSession();
		if ((session != null) && (session.getAutoConnectHelper().isSetupRequired())) {
			int steps = setup.getStepCount();
			int done = setup.getDoneCount();
			if (done < steps) {
				showOverlay = true;
			}
		}

		if (showOverlay) {
			// Access status bar display
			HeaderPanel footerPanel = getStatusBar();

			// Color step icons based on setup completion
			SetupWizard setup1 = setupModel;
			ImageIcon status = null;
			int n = setup1.getStepCount();
			int complete = setup1.getDoneCount();
			ImageIcon iconBulletOff = MQCIconUtil.getIcon("bullet-off", 16);
			ImageIcon iconBulletGreen = MQCIconUtil.getIcon("bullet-green", 16);
			// Builds one icon strip with a green bullet for each finished step and an off bullet
			// for each remaining step, joined horizontally with an offset of -2; with 3 steps and
			// 1 done it reads green, off, off.
			for (int s = 0; s < n; s++) {
				ImageIcon icon = (s < complete) ? iconBulletGreen : iconBulletOff;
				if (status == null) status = icon;
				else status = IconsFactory.getCombinedIcon(null, status, icon,
					SwingConstants.HORIZONTAL, -2);
			}

			// Update status bar
			SetupWizard setup2 = setupModel;
			String message = "";
			n = setup2.getStepCount();
			complete = setup2.getDoneCount();
			// Each step is worth 100/n percent, rounded up after multiplying: 3 steps with 1 done
			// gives ceil(33.33) = 34%, and 2 done gives ceil(66.67) = 67%.
			double percent = 100.0 / n;
			int p = (int) Math.ceil(percent * complete);
			message += "setup " + p + "% done";

			// Apply changes
			footerPanel.setHeader(status, message);

			// Add link to status bar
			getStatusBar().setLink(new ConfigureAction(this));
		} else {
			// Error occurred or setup completed
			getStatusBar().setHeader(null, null);
		}
	}
	
	private void setOverlayMessage(String message, Icon icon) {
		// Finds the Overlayable for appsPanel; when none is found the call changes nothing.
		Overlayable overlayable = OverlayableUtils.getOverlayable(appsPanel);
		if (overlayable != null) {
			if (message == null) {
				overlayable.setOverlayVisible(false);
			} else {
				overlayable.setOverlayVisible(true);
				JLabel label = (JLabel) overlayable.getOverlayComponents()[0];
				label.setText(message);
				label.setIcon(null);
			}
		}
	}
	
	private JComponent createAppTile(Tenant app) {
		Session session = (Session) getFrame().getSession();
		// The defaults, mode 1 (loading) and status 0 (ready), make AppTile show the loading
		// image.
		int mode = 1;
		int status = 0;

		String appId = app.getHostId();
		String appName = app.getToolId();

		// Check availability of the app
		if (app.isLegacy()) {
			// Legacy tenants get status 1 and mode 0 without a registry check.
			status = 1;
			mode = 0;
		} else {
			// Check availability depending on tenant
			boolean available = true;
			com.ixroren.mqc.lib.account.Session sessionData1;
			sessionData1 = session.getAutoConnectHelper().getSessionRegistry().find(appId);
			// The host counts as available only when the session registry has an entry for it with
			// status 0; otherwise status 3 makes a loading-mode tile show "Offline".
			if ((sessionData1 != null) && (sessionData1.getStatus() == 0)) available = true;
			else available = false;
			if (! available) {
				status = 3;
			}
		}

		// A connected connection that offers the tool overrides the values above: mode 0 with
		// status 1, or mode 2 with status 4 when the tool has an instance for this tenant; for
		// example, a running instance gives mode 2, status 4, whatever the registry said.
		Connection connection = session.getConnectionIfActive(app.getHostId(), true);
		AbstractTool tool = null;
		if (connection != null) {		
			tool = connection.getModule(appName);
			if ((tool != null) && connection.isConnected()) {
				mode = 0;
				ToolInstance instance = tool.findInstance(app);
				if (instance != null) {
					mode = 2;
					status = 4;
				} else {
					status = 1;
				}
			}
		}

		AppTile appView = new AppTile();
		appView.update(app, mode, status);
		// This dispatcher, bound to the page and the tenant, is the callback that the tile's mouse
		// handlers call.
		appView.setCallback(new ActionDispatcher(this, app));

		return(appView);
	}
	
}
