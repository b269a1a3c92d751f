/*
 * Gathers what a new space needs in three wizard steps and then runs a CreateSpaceTask. The host
 * step yields a host id and the config page fills an MQCSpaceInfo, which is handed to the
 * permission page on entering that step, so the permission page holds the final space. On finish
 * the host id is resolved to an MQCHostInfo through the session's host manager and passed to the
 * task with that space.
 */
package com.ixroren.mqc.client.ui.space.wizard;

import com.ixroren.mqc.client.ui.app.wizard.HostSelectStep;
import com.ixroren.mqc.client.ui.spaces.tasks.CreateSpaceTask;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCHostInfo;
import com.ixroren.mqc.service.space.model.MQCSpaceInfo;
import com.ixroren.mqc.ui.messages.Messages;
import com.ixroren.mqc.ui.wizard.Wizard;
import com.ixroren.mqc.ui.wizard.WizardStep;

public final class CreateSpaceWizard extends Wizard
{
	private HostSelectStep hostPage;
	private SpaceConfigPage configPage;
	private UserPermissionPage permissionPage;
	{
		// The instance initializer runs before the constructor body, so the pages exist when the
		// constructor names the host step and registers all three in order.
		hostPage = new HostSelectStep();
		configPage = new SpaceConfigPage();
		permissionPage = new UserPermissionPage();
	}

	public CreateSpaceWizard()
	{
		setTitle(Messages.getString("TITLE.SPACE.WIZARD.CREATE"));
		
		hostPage.setStepName(Messages.getString("TITLE.SPACE.WIZARD.SELECT_HOST"));
		hostPage.setDescription(Messages.getString("TEXT.SPACE.WIZARD.SELECT_HOST"));
		
		addStep(hostPage);
		addStep(configPage);
		addStep(permissionPage);
	}

	@Override
	public final void stepChanged(WizardStep prev, WizardStep current)
	{
		if (current == permissionPage)
		{
			permissionPage.copySpaceInfo(configPage.getSpaceInfo());
		}
	}

	@Override
	public final void onFinished()
	{
		MQCSpaceInfo space = permissionPage.getSpaceInfo();
		String hostId = hostPage.getSelectedHostId();

        MQCSession session = (MQCSession)(getController().getApplication().getSession());
		MQCHostInfo hostInfo = session.getHostManager().getHostInfo(hostId);
		CreateSpaceTask task = new CreateSpaceTask();
		task.setHost(hostInfo);
		task.setSpace(space);
		runTask(task);
	}
}
