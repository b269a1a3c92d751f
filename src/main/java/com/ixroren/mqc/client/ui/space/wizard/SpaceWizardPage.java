package com.ixroren.mqc.client.ui.space.wizard;

import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;

public abstract class SpaceWizardPage extends HostPanel
{
	// private member data
	private MQCSpaceInfo spaceInfo = new MQCSpaceInfo();
	
	
	/**
	 * Copies name, path and authorized users of the given space.
	 * @param space the space to copy from
	 */
	public final void copySpaceInfo(MQCSpaceInfo space)
	{
		spaceInfo.setName(space.getName());
		spaceInfo.setPath(space.getPath());
		spaceInfo.setAuthorizedUsers(space.getAuthorizedUsers());
	}

	
	/**
	 * @return the space information edited by this page
	 */
	public MQCSpaceInfo getSpaceInfo()
	{
		return spaceInfo;
	}
	

	private MQCSession getSession()
	{
		return (MQCSession)getController().getContainer().getFrame().getUserObject();
	}
	
}
