/*
 * Edits the permissions of an existing space and then runs an UpdateSpaceTask. Only the permission
 * page is registered as a step; the caller seeds it through setSpaceInfo and names the target host
 * through setHost. On finish the permission page's space info and the stored host go to the task,
 * the host being null if setHost was never called.
 */
package com.ixroren.mqc.client.ui.space.wizard;

import com.ixroren.mqc.client.ui.spaces.tasks.UpdateSpaceTask;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.wizard.Wizard;
import com.ixroren.mqc.ui.wizard.WizardStep;

public final class UpdateSpaceWizard extends Wizard
{
	private SpaceConfigPage configPage;
	private UserPermissionPage permissionPage;
	{
		configPage = new SpaceConfigPage();
		permissionPage = new UserPermissionPage();
	}

	private MQCHostInfo host = null;
	
	public UpdateSpaceWizard()
	{
		setTitle(Messages.getString("TITLE.SPACE.WIZARD.UPDATE"));
		
		addStep(permissionPage);
	}
	
	public final void setSpaceInfo(MQCSpaceInfo space)
	{
		permissionPage.copySpaceInfo(space);
	}
	
	public final void setHost(MQCHostInfo hostInfo)
	{
		this.host = hostInfo;
	}
	
	public final void reloadConfig(boolean reload)
	{
		// The flag is ignored; the config page is always marked complete.
		configPage.setComplete(true);
	}
	
	@Override
	public final void stepChanged(WizardStep prev, WizardStep current)
	{
		if (prev == configPage)
		{
			// Hands the config page's info to the permission page when the wizard leaves the
			// config page.
			permissionPage.copySpaceInfo(configPage.getSpaceInfo());
		}
	}

	@Override
	public final void onFinished()
	{
		MQCSpaceInfo space = permissionPage.getSpaceInfo();
		MQCHostInfo hostInfo = host;
		
		UpdateSpaceTask task = new UpdateSpaceTask();
		task.setHost(hostInfo);
		task.setSpace(space);
		runTask(task);
	}
}
