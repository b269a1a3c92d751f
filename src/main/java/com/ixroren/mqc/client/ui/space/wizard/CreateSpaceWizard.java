/*
 * Runs a three-page wizard that selects a host, names a space and picks its authorized users, then
 * queues a task to create that space. When the permission page is shown, the name page's space
 * info is copied into it, so the permission page's info is what onFinish sends. At finish, the
 * host is looked up by the selected CUID through the session stored as the frame's user object.
 */
package com.ixroren.mqc.client.ui.space.wizard;

import com.ixroren.mqc.client.ui.appwizard.HostSelectionPage;
import com.ixroren.mqc.client.ui.spaces.task.CreateSpaceTask;
import com.ixroren.mqc.ui.panel.HostController;
import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;

public final class CreateSpaceWizard extends HostController
{
	// private member data
	private HostSelectionPage 	hostPage = new HostSelectionPage();
	private SpaceNamePage 		namePage = new SpaceNamePage();
	private SpacePermissionPage	permissionPage = new SpacePermissionPage();


	public CreateSpaceWizard()
	{
		setTitle(MQCUILocale.getString("TITLE.SPACE.WIZARD.CREATE"));//$NON-NLS-1$
		
		// add pages in hierarchy order
		hostPage.setTitle2(MQCUILocale.getString("TITLE.SPACE.WIZARD.SELECT_HOST"));//$NON-NLS-1$
		hostPage.setDescription(MQCUILocale.getString("TEXT.SPACE.WIZARD.SELECT_HOST"));//$NON-NLS-1$
		addPage(hostPage);
		addPage(namePage);
		addPage(permissionPage);
	}

	
	/*
	 * (non-Javadoc)
	 * @see HostController#onPageChanged(HostPanel,HostPanel)
	 */
	@Override
	public final void onPageChanged(HostPanel oldPage, HostPanel newPage)
	{
		// The copy runs each time the permission page becomes current, including on a return
		// visit, so its name, path and authorized users are replaced by the name page's values
		// every time.
		if (newPage == permissionPage)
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
		String hostCuid = hostPage.getSelectedHostCuid();
		
		// lookup the host 
		MQCSession session = (MQCSession)getContainer().getFrame().getUserObject();
		// The CUID comes from the host page's current selection, and the returned host info goes
		// to the task unchanged.
		MQCHostInfo hostInfo = session.getHostManager().getHostInfo(hostCuid);
		
		// create space add task data
		CreateSpaceTask task = new CreateSpaceTask();
		task.setHost(hostInfo);
		task.setSpace(spaceInfo);
		
		// add task to task manager
		addTask(task);
	}


}
