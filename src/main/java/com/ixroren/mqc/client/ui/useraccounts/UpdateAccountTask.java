/*
 * Applies the chosen login mode to the shortcut away from the event thread, then closes the owning
 * dialog with result 0.
 */
package com.ixroren.mqc.client.ui.useraccounts;

import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.service.host.model.MQCHostUserAccountInfo;

final class UpdateAccountTask implements Runnable
{
	private AccountSelectionPanel owner = null;
	private int mode;
	private MQCShortcut shortcut = null;
	private boolean passwordShown = false;
	
	UpdateAccountTask(AccountSelectionPanel panel, int mode, MQCShortcut shortcut, boolean passwordShown)
	{
		this.owner = panel;
		this.mode = mode;
		this.shortcut = shortcut;
		this.passwordShown = passwordShown;
	}
	
	@Override
	public final void run()
	{
		try
		{
			owner.showStatus("Updating...");
			
			// 0: existing remote account, 1: prompt each time, otherwise single sign-on
			if (mode == 0)
			{
				MQCHostUserAccountInfo selectedAccount;
				// The account is read from the list when the task runs, not when the task is
				// created.
				selectedAccount = owner.getSelectedAccount();

				// passwordShown becomes applyUsername's createUser flag, so the host account is
				// set up only after the password notice has been confirmed. A null selection
				// applies nothing, but the dialog still closes.
				if (selectedAccount != null)
					RdpUtil.applyUsername(owner.hostManager.getSession(), shortcut, selectedAccount.getUsername(), false, passwordShown);
			}	
			else if (mode == 1)
				RdpUtil.applyUsername(owner.hostManager.getSession(), shortcut, null, true, false);
			else
				RdpUtil.applyUsername(owner.hostManager.getSession(), shortcut,
						owner.hostManager.getSession().getAccount().getUserInfo().getUsername(), true, false);

			// This runs only if nothing above threw. On an exception, the stack trace is printed
			// and the dialog stays open.
			owner.closeWithResult(0);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
}
