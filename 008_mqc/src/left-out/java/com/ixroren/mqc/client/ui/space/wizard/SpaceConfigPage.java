/*
 * A wizard page that sets the name of a space. It owns one MQCSpaceInfo, created with the page and
 * returned by getSpaceInfo as the same instance each time; buildContent creates the form, and
 * advance writes the form's NAME value into that info before letting the wizard move on.
 */
package com.ixroren.mqc.client.ui.space.wizard;

import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.FormPanel;

import javax.swing.JTextField;

public final class SpaceConfigPage extends SpaceWizardPage
{
	private FormPanel form;
	private static final String NAME_KEY = "NAME";
	private MQCSpaceInfo spaceInfo;
	{
		spaceInfo = new MQCSpaceInfo();		
	}

	@Override
	public final MQCSpaceInfo getSpaceInfo()
	{
		return spaceInfo;
	}
	
	@Override
	public final String getStepName()
	{
		return MQCUILocale.getString("TITLE.SPACE.WIZARD.CONFIGURE");
	}
	
	@Override
	public final String getDescription()
	{
		return MQCUILocale.getString("TEXT.SPACE.WIZARD.CONFIGURE");
	}

	@Override
	public final void buildContent()
	{
		form = new FormPanel();
		addComponent(form, false);
	}
	
	@Override
	public final boolean isReady()
	{
		// Relies on buildContent having run first, since form is only created there.
		form.addComponentWithTip(NAME_KEY, "Name", new JTextField(), "");
		return false;
	}

	@Override
	public final boolean advance()
	{
		spaceInfo.setName(form.getValue(NAME_KEY));
		return true;
	}
}
