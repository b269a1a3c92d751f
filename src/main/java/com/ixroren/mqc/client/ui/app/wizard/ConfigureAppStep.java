/*
 * Builds a form for one app's title, label and tool parameters, then writes the edits back and
 * saves the app. setApp must supply an app before the step is shown. buildContent must create the
 * form before isReady adds fields to it. An app with no tool id shows no fields and advances
 * without saving.
 */
package com.ixroren.mqc.client.ui.app.wizard;

import com.ixroren.mqc.lib.api.MQCParameterManager;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.lib.info.MQCParameterInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.FormPanel;
import com.ixroren.mqc.ui.wizard.WizardStep;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

public final class ConfigureAppStep extends WizardStep {
	
	/**
	 * Null until buildContent runs; isReady and advance both use it.
	 */
	private FormPanel form = null;
	
	private MQCAppInfo app = null;
	
	public final void setApp(MQCAppInfo app) {
		this.app = app;
	}
	private MQCAppInfo getApp() {
		return app;
	}
	
	private MQCSession getSession() {
		return (MQCSession) getWizard().getController().getHost().getSession();
	}
	
	@Override
	public final String getStepName() {
		return MQCUILocale.getString("TITLE.CONFIGURE_APP");
	}
	@Override
	public final String getDescription() {
		return MQCUILocale.getString("TEXT.CONFIGURE_APP");
	}
	
	@Override
	public final void buildContent() {
		
		form = new FormPanel();
		
		addComponent(form, false);
	}
	
	/**
	 * Form keys for the title and label fields; advance reads the values back under the same keys.
	 */
	private static final String TITLE_KEY = "TITLE";
	private static final String LABEL_KEY = "LABEL";
	
	@Override
	public final boolean isReady() {
		
		MQCAppInfo app = getApp();
		
		String toolId = app.getToolId();
		// Returns before adding any field, so an app with no tool id gets an empty form.
		if (toolId == null) return false;
		
		form.addComponentWithTip(TITLE_KEY, "Name", new JTextField(), "");
		form.setValue(TITLE_KEY, app.getDisplayInfo().getTitle());
		
		form.addComponentWithTip(LABEL_KEY, "Info", new JTextField(), "");
		form.setValue(LABEL_KEY, app.getDisplayInfo().getLabel());
		
		MQCSession session = getSession();
		MQCToolInfo tool = (MQCToolInfo) session.getToolManager().getInfo(toolId);
		// The parameter list comes from the tool, not the app, so each parameter the tool defines
		// gets a field even if the app never stored it.
		MQCParameterManager paramManager = tool.getAppParamManager();
		
		for (MQCParameterInfo param : paramManager.getParameterList()) {
			
			String paramId = param.getId();
			String paramName = param.getName();
			String paramText = param.getDesc();
			String paramValue =
				app.getParamManager().getParamValue(paramId);
			
			// The app's own value wins, and the parameter's default fills in when the app has
			// none.
			if (paramValue == null) paramValue = param.getValue();
			
			int paramType = param.getType();
			
			// parameters of type 1 are edited with a checkbox
			if (paramType == MQCParameterInfo.TYPE_BOOL) {
				
				form.addComponentWithTip(paramId, paramName, new JCheckBox(), paramText);
				form.setValue(paramId, paramValue);
			}
			else {
				form.addComponentWithTip(paramId, paramName, new JTextField(), paramText);
				form.setValue(paramId, paramValue);
			}
		}
		
		return false;
	}
	
	@Override
	public final boolean advance() {
		
		MQCAppInfo app = getApp();
		
		String toolId = app.getToolId();
		// Returns true without writing or saving anything, matching the empty form that isReady
		// builds in this case.
		if (toolId == null) return true;
		
		MQCSession session = getSession();
		MQCToolInfo tool = (MQCToolInfo) session.getToolManager().getInfo(toolId);
		MQCParameterManager paramManager = tool.getAppParamManager();
		
		// Walks the same tool parameter list as isReady, so each field created there is read back
		// under its parameter id.
		for (MQCParameterInfo param : paramManager.getParameterList()) {
			
			String paramId = param.getId();
			String paramValue = form.getValue(paramId);
			
			app.getParamManager().setParamValue(paramId, paramValue);
		}
		
		app.getDisplayInfo().setTitle(form.getValue(TITLE_KEY));
		app.getDisplayInfo().setLabel(form.getValue(LABEL_KEY));
		
		// Saves during advance, so the edits are stored before the wizard finishes.
		session.getAppManager().saveApp(app);
		
		return true;
	}
}
