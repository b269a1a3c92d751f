package com.ixroren.mqc.client.tool;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.lib.account.ConfigOption;
import com.ixroren.mqc.lib.api.ModuleInfo;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.FormPanel;
import com.ixroren.mqc.ui.layout.Page;
import com.ixroren.mqc.ui.layout.UiStyles;

import java.util.List;

import javax.swing.JPanel;

/**
 * Options page for a tool.
 * 
 * This panel holds the options whereby the tool's parameters may be set.
 */
public final class ToolPanel extends Page {
	
	private ModuleInfo tool = null;
	private FormPanel optionsPanel = new FormPanel();

	/**
	 * @param tool the ModuleInfo for the tool with which this panel is associated.
	 */
	public ToolPanel(ModuleInfo tool) {
		this.tool = tool;
		this.setTitle(MQCUILocale.getString("TITLE.TOOL."+this.tool.getName().toUpperCase()));
		this.setSubtitle("tool-"+this.tool.getName().toLowerCase());
		this.setBodyText(MQCUILocale.getString("TITLE.TOOL."+tool.getName().toUpperCase()+".OPTIONS"));		
	}
	
	/**
	 * Returns the tool associated with this panel.
	 * 
	 * @return the tool's ModuleInfo.
	 */
	@SuppressWarnings("unused")
	private ModuleInfo getTool() {
		return tool;
	}

	@Override
	public void onAttach() {
		JPanel mx, bx, page;
		bx = (JPanel)this.getBodyContent();
		bx.setLayout(new JideBoxLayout(bx, JideBoxLayout.Y_AXIS, 0));

		// Create the options page
		page = UiStyles.createPaddedPanel();
		mx = UiStyles.createHeaderPanel("Options", null, page);
		bx.add(mx, JideBoxLayout.FIX);
		page.setLayout(new JideBoxLayout(page, JideBoxLayout.X_AXIS, 5));
		page.add(optionsPanel, JideBoxLayout.FIX);
		
		// Retrieve all options from the tool
		List<ConfigOption> list = this.tool.getOptions();
		if(list != null) { ConfigOption option;
			for(int i = 0; i < list.size(); i++) {
				option = list.get(i);
				String key = option.getId();
				String label = MQCUILocale.getString("LABEL.TOOL."+this.tool.getName().toUpperCase()+".PARAM."+option.getId());
				int count = option.getType();

				// Checkbox option
				if(count == 1) { 
					optionsPanel.addCheckBoxRow(key, label, false);
				}
			}
		}
	}
	
	@Override
	public void onVisibilityChange(boolean isNowShowing) {
		if(isNowShowing) {
			this.loadValues();
		}
		else {
			this.saveValues();
		}
	}
	
	private void loadValues() {
		ModuleInfo tool = this.tool;
		// Retrieve all options from the tool
		List<ConfigOption> list = tool.getOptions();
		ConfigOption option;
		for(int i = 0; i < list.size(); i++) 
		{
			option = list.get(i);
			String key = option.getId();
			
			// Use current settings
			int count = option.getType();
			
			// Checkbox option
			if(count == 1) { 
				boolean value = option.isValueTrue();
				optionsPanel.setChecked(key, value);
			}
		}
	}
	
	private void saveValues() {
		Session session = (Session)getFrame().getSession();
		ModuleInfo tool = this.tool;
		// Retrieve all options from the tool
		List<ConfigOption> list = tool.getOptions();
		ConfigOption option;
		for(int i = 0; i < list.size(); i++) 
		{
			option = list.get(i);
			String key = option.getId();
			
			String value = optionsPanel.getValue(key);
			int count = option.getType();
			
			// Checkbox option
			if(count == 1) { 
				option.setValue(value);
			}
		}
		session.saveConfig();	
	}

}
