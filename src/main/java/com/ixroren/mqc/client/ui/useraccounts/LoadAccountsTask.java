/*
 * Fills an AccountSelectionPanel's account list: it shows a loading status, asks the shortcut's
 * host for its user accounts, passes them to the panel's list and then shows the user list card.
 */
package com.ixroren.mqc.client.ui.useraccounts;

import com.ixroren.mqc.service.host.MQCHostConsumer;
import com.ixroren.mqc.service.host.model.MQCHostUserAccountInfo;

import java.util.List;

final class LoadAccountsTask implements Runnable
{
	private AccountSelectionPanel owner = null;
	
	LoadAccountsTask(AccountSelectionPanel panel)
	{
		this.owner = panel;
	}
	
	@Override
	public final void run()
	{
		try
		{
			owner.showStatus("Loading accounts...");
			
			MQCHostConsumer hostConsumer = owner.hostManager.getHostConsumer(owner.shortcut.getAppInfo().getHostId());
			
			List<MQCHostUserAccountInfo> userAccounts = null;
			
			// With no consumer for the host id, the list is given null.
			if (hostConsumer != null)
				userAccounts = hostConsumer.listUserAccounts();
			
			owner.accountListPanel.setAccounts(userAccounts);
			owner.showCard("USER_LIST");
		}
		catch (Throwable e)
		{
			// Any failure is only printed, and the switch to the user list card is skipped.
			e.printStackTrace();
		}
	}
}
