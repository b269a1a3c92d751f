/*
 * Shows the session's hosts in a list for the chosen tool and reports the selected host's CUID.
 * The wizard sets the tool name before this step is shown; isReady uses it only for the header.
 * isReady reloads the list, and the wizard reads getSelectedHostId when it moves on.
 */
package com.ixroren.mqc.client.ui.app.wizard;

import com.ixroren.mqc.client.ui.app.AppListActions;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.WizardStep;

import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JScrollPane;

public final class HostSelectStep extends WizardStep {
	
	private String toolName = null;
	public final void setToolName(String name) {
		this.toolName = name;
	}
	private String getToolName() {
		return this.toolName;
	}
	
	public HostSelectStep() {
		
		setStepName(MQCUILocale.getString("TITLE.PUBLISH_APP"));
		setDescription(MQCUILocale.getString("TEXT.PUBLISH_APP"));
	}

	@Override
	public final void buildContent() {
		
		addComponent(new JScrollPane(getList()), true);
	}
	
	@Override
	public final boolean isReady() {
		
		HostSelectStep step = this;
		MQCSession session = step.getSession();
		
		String name = step.getToolName();
		MQCToolInfo tool = (MQCToolInfo) session.getToolManager().getInfo(name);
		
		// An unknown tool name leaves the header unchanged instead of failing.
		if (tool != null) {
			
			ImageIcon icon = AppListActions.getToolIcon(tool, null, 32);
			setLabel2(icon,
				"<html>"+
					"<strong>"+tool.getDisplayInfo().getTitle()+"</strong><br/>"+
					tool.getDisplayInfo().getLabel()+
				"</html>"
			);
		}
		
		showMessage("<html>Loading hosts...</html>");
		
		DefaultListModel model =
			getListModel();
		
		// Clearing first keeps repeated visits from listing hosts twice.
		model.clear();
		
		List<MQCHostInfo> list =
			(List<MQCHostInfo>) (List) session.getHostManager().getHostList();
		
		for (MQCHostInfo host : list) {
			model.addElement(host);
		}
		
		// Pre-selects the first host, so advance succeeds without a click whenever the list is not
		// empty.
		getList().setSelectedIndex(0);
		
		boolean advance = false;
		
		// True only when exactly one host is listed: 1 host gives true, while 0 or 3 hosts give
		// false.
		if (model.getSize() == 1) {
			advance = true;
		}
		
		return advance;
	}
	
	@Override
	public final boolean advance() {
		
		boolean ready = false;
		
		// Advancing needs a selected host; with an empty list the selection is null and this
		// returns false.
		String hostId = getSelectedHostId();
		if (hostId != null) ready = true;
		
		return ready;
	}
	
	public final String getSelectedHostId() {
		
		String hostId = null;
		MQCHostInfo host = (MQCHostInfo) getList().getSelectedValue();
		
		if (host != null) {
			// The host's CUID, not its hostname, is the id passed on to the app search step.
			hostId = host.getCUID();
		}
		
		return hostId;
	}
	
	private MQCSession getSession() {
		return (MQCSession) getWizard().getController().getHost().getSession();
	}
}
