/*
 * Lists the session's tools and reports the name of the selected one to the publish wizard.
 * buildContent fills the name lists used for filtering and adds a link that toggles advanced mode,
 * so it must run before isReady. isReady rebuilds the list. Hidden tools never show. In basic mode
 * only basic tools show; in advanced mode every non-hidden tool shows. advance succeeds only when
 * a tool is selected.
 */
package com.ixroren.mqc.client.ui.app.wizard;

import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.client.ui.app.ToolCellRenderer;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.api.MQCUtilityInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.WizardStep;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

public final class ToolSelectStep extends WizardStep {
	
	private boolean showAdvanced = false;
	
	public final void setShowAdvanced(boolean show) {
		this.showAdvanced = show;
	}
	public final boolean isShowAdvanced() {
		return showAdvanced;
	}
	
	/**
	 * Both lists hold lowercase names, because isVisibleTool and isBasicTool lowercase the name
	 * before calling contains.
	 */
	private ArrayList<String> hiddenTools = new ArrayList<String>();
	private ArrayList<String> basicTools = new ArrayList<String>();
	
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
		
		// Added here rather than at construction, so each further buildContent call appends the
		// names again; contains still gives the same answer.
		hiddenTools.add("ping");
		
		basicTools.add("rdp");
		basicTools.add("rda");
		
		getList().setCellRenderer(new ToolCellRenderer());
		addComponent(new JScrollPane(getList()), true);
		
		JideButton toggleButton = new JideButton();
		
		toggleButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
		toggleButton.setText("Show advanced options...");
		toggleButton.setForeground(Color.blue);
		toggleButton.addActionListener(new AdvancedToggleListener(this));
		
		JPanel toggleArea = new JPanel();
		toggleArea.setLayout(new BorderLayout());
		
		toggleArea.setOpaque(false);
		toggleArea.add(toggleButton, BorderLayout.WEST);
		toggleArea.setBorder(new EmptyBorder(5, 5, 5, 5));
		
		addComponent(toggleArea, false);
	}
	
	@Override
	public final boolean isReady() {
		
		ToolSelectStep step = this;
		MQCSession session = step.getSession();
		
		DefaultListModel model =
			getListModel();
		
		model.clear();
		
		Collection<MQCUtilityInfo> infoList =
			(Collection<MQCUtilityInfo>) (Collection) session.getToolManager().getInfoList();
		
		for (MQCUtilityInfo info : infoList) {
			
			MQCToolInfo tool = (MQCToolInfo) info;
			
			String name = tool.getName().toLowerCase();
			
			boolean basic = false;
			
			// The hidden check runs before the mode check, so "Ping" stays out even in advanced
			// mode.
			if (!isVisibleTool(name)) continue;
			
			// With tools "Ping", "RDP" and "SSH", basic mode lists RDP; advanced mode lists RDP
			// and SSH.
			if (isShowAdvanced()) basic = true;
			else basic = isBasicTool(name);
			
			if (basic) model.addElement(tool);
		}
		
		// Pre-selects the first tool. With an empty list nothing is selected and advance returns
		// false.
		getList().setSelectedIndex(0);
		
		return false;
	}
	
	@Override
	public final boolean advance() {
		
		boolean ready = false;
		
		String name = getSelectedToolName();
		if (name != null) ready = true;
		
		return ready;
	}
	
	private MQCSession getSession() {
		return (MQCSession) getWizard().getController().getHost().getSession();
	}
	
	public final String getSelectedToolName() {
		
		String name = null;
		
		// Returns the tool's name in its original case, not the lowercased form used for
		// filtering.
		MQCToolInfo tool = (MQCToolInfo) getList().getSelectedValue();
		if (tool != null) {
			name = tool.getName();
		}
		return name;
	}
	
	private boolean isBasicTool(String name) {
		
		return basicTools.contains(name.toLowerCase());
	}
	private boolean isVisibleTool(String name) {
		
		return !(hiddenTools.contains(name.toLowerCase()));
	}
}
