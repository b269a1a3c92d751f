/*
 * Loads the applications a tool reports on one host, lists them for filtering, and stores the one
 * the user picks. The wizard sets the tool name and host id before the step is shown. isReady
 * connects through the session, fills the list and puts priority-2 apps first. advance saves the
 * pick and hands it to the app manager. PublishSearchListener reads the panel and session through
 * package access.
 */
package com.ixroren.mqc.client.ui.app.wizard;

import com.ixroren.mqc.client.ui.app.AppCellRenderer;
import com.ixroren.mqc.client.ui.app.AppListActions;
import com.ixroren.mqc.lib.api.MQCConnection;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCTool;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.FilterListPanel;
import com.ixroren.mqc.ui.wizard.WizardStep;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;

public final class PublishAppSearchStep extends WizardStep {
	
	/**
	 * Stays null until advance succeeds with a selection; the wizard reads it through getApp.
	 */
	private MQCAppInfo app = null;
	
	private String toolName = null;
	
	public final void setToolName(String name) {
		this.toolName = name;
	}
	private String getToolName() {
		return this.toolName;
	}
	
	private String hostId = null;
	
	public final void setHostId(String id) {
		this.hostId = id;
	}
	private String getHostId() {
		return this.hostId;
	}
	
	/**
	 * Package-private so PublishSearchListener can read counts, filter text and the displayed
	 * model.
	 */
	FilterListPanel appListPanel = new FilterListPanel();
	
	public final MQCAppInfo getApp() {
		return app;
	}
	
	@Override
	public final String getStepName() {
		return MQCUILocale.getString("TITLE.PUBLISH_APP");
	}
	@Override
	public final String getDescription() {
		return MQCUILocale.getString("TEXT.PUBLISH_APP");
	}

	@Override
	public final void buildContent() {
		
		addComponent(appListPanel, true);
		
		appListPanel.setCellRenderer(
			new AppCellRenderer(3));
		// The listener is given this step so it can reach the panel and the session.
		appListPanel.setActivationListener(new PublishSearchListener(this));
		appListPanel.setHintText("Enter Application name (min 2 characters)");
	}
	
	@Override
	public final boolean isReady() {
		
		PublishAppSearchStep step = this;
		MQCSession session
			= step.getSession();
		
		String toolName = step.getToolName();
		String hostId = step.getHostId();
		
		MQCToolInfo tool = (MQCToolInfo) session.getToolManager().getInfo(toolName);
		
		if (tool != null) {
			
			ImageIcon icon = AppListActions.getToolIcon(tool, null, 32);
			setLabel2(icon,
				"<html>"+
					"<strong>"+tool.getDisplayInfo().getTitle()+"</strong><br/>"+
					tool.getDisplayInfo().getLabel()+
				"</html>"
			);
		}
		
		ArrayList<MQCAppInfo> apps = new ArrayList<MQCAppInfo>();
		
		showMessage("<html>Loading applications...</html>");
		
		MQCHostInfo host =
			session.getHostManager().getHostInfo(hostId);
		
		// An unknown host or a failed connection check leaves apps empty, so the list shows
		// nothing and false is returned.
		if (host != null) {
			
			MQCConnection connection =
				session.checkConnection(hostId);
			
			if (connection != null) {
				
				MQCTool client = connection.getTool(toolName);
				List<MQCAppInfo> list = client.getAppList();
				
				if (list != null) {
					
					for (MQCAppInfo app : list) {
						// Apps without a label get the lowercased hostname, so on host "SRV01" an
						// app with no label shows "srv01".
						if (app.getDisplayInfo().getLabel() == null) {
							String hostname = host.getHostname();
							app.getDisplayInfo().setLabel(hostname.toLowerCase());
						}
						
						apps.add(app);
					}
				}
			}
		}
		
		DefaultListModel model =
			appListPanel.getModel();
		
		model.clear();
		
		// Two passes place priority-2 apps first and keep the original order in each group: [A(1),
		// B(2), C(0)] becomes [B, A, C].
		for (MQCAppInfo app : apps) {
			if (app.getPriority() == 2) model.addElement(app);
		}
		
		for (MQCAppInfo app : apps) {
			if (app.getPriority() != 2) model.addElement(app);
		}
		
		boolean advance = false;
		
		// Counts every fetched app, not the filtered view; with exactly one app the filter is left
		// as it is and true is returned.
		if (apps.size() == 1) {
			
			advance = true;
			
		} else appListPanel.reset();
		
		return advance;
	}
	
	@Override
	public final boolean advance() {
		
		boolean ready = false;
		
		MQCAppInfo app =
			(MQCAppInfo) appListPanel.getSelectedItem();
		
		if (app != null) {
			
			// Only a non-null selection is stored, so a failed advance keeps any earlier choice.
			this.app = app; ready = true;
			
			MQCSession session = getSession();
			session.getAppManager().updateAppList(app);
		}
		
		return ready;
	}
	
	/**
	 * Package-private so the search listener can reach the app manager.
	 */
	final MQCSession getSession() {
		return (MQCSession) getWizard().getController().getHost().getSession();
	}
}
