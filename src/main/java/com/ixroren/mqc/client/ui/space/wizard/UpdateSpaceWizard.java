/*
 * Edits an existing space's authorized users and queues a task to update the space on a given
 * host. Callers supply the space through setSpaceInfo, which copies it into the permission page,
 * and the host through setHostInfo. onFinish sends the permission page's info together with that
 * host. The permission page is the only page added.
 */
package com.ixroren.mqc.client.ui.space.wizard;

import com.ixroren.mqc.client.ui.spaces.task.UpdateSpaceTask;
import com.ixroren.mqc.ui.panel.HostController;
import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;

public final class UpdateSpaceWizard extends HostController
{
	// private member data
	private SpaceNamePage 		namePage = new SpaceNamePage();
	private SpacePermissionPage	permissionPage = new SpacePermissionPage();
	
	/**
	 * Stays null until setHostInfo is called, and onFinish passes it to the task as it is.
	 */
	private MQCHostInfo hostInfo = null;
	
	
	public UpdateSpaceWizard()
	{
		setTitle(MQCUILocale.getString("TITLE.SPACE.WIZARD.UPDATE"));//$NON-NLS-1$
		
		// add pages in hierarchy order
		addPage(permissionPage);
	}
	
	
	public final void setSpaceInfo(MQCSpaceInfo space) 
	{
		// Only the name, path and authorized users are copied, and the authorized set decides
		// which users are pre-checked when the permission page fills its list.
		permissionPage.copySpaceInfo(space);
	}
	
	
	public final void setHostInfo(MQCHostInfo host) 
	{
		this.hostInfo = host;
	}
	
	
	public final void lockName(boolean disable) 
	{
		namePage.setActive(true);
	}	
	
	/*
	 * (non-Javadoc)
	 * @see HostController#onPageChanged(HostPanel,HostPanel)
	 */
	@Override
	public final void onPageChanged(HostPanel oldPage, HostPanel newPage)
	{
		if (oldPage == namePage)
		{
			permissionPage.copySpaceInfo(namePage.getSpaceInfo());
		}
	}
	
	
	/*
	 * (non-Javadoc)
	 * @see HostController#onFinish()
	 */
	@Override
	public final void onFinish()
	{
		MQCSpaceInfo spaceInfo = permissionPage.getSpaceInfo();
		MQCHostInfo hostInfo = this.hostInfo;
		
		// create space add task data
		UpdateSpaceTask task = new UpdateSpaceTask();
		task.setHost(hostInfo);
		task.setSpace(spaceInfo);
		
		// add task to task manager
		addTask(task);
	}

}
