/*
 * Base for space wizard steps; each page keeps one space record that callers fill via
 * copySpaceInfo and read or change via getSpaceInfo.
 */
package com.ixroren.mqc.client.ui.space.wizard;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.wizard.WizardStep;

public abstract class SpaceWizardPage extends WizardStep
{
	private MQCSpaceInfo spaceInfo = new MQCSpaceInfo();
	
	private MQCSession getSession()
	{
		return (MQCSession)(getWizard().getController().getApplication().getSession());
	}
	
	/**
	 * Copies three fields into the held record instead of replacing the record itself.
	 */
	public final void copySpaceInfo(MQCSpaceInfo s)
	{
		spaceInfo.setName(s.getName());
		spaceInfo.setPath(s.getPath());
		spaceInfo.setAuthorizedUsers(s.getAuthorizedUsers());
	}
	
	public MQCSpaceInfo getSpaceInfo()
	{
		return spaceInfo;
	}
}
