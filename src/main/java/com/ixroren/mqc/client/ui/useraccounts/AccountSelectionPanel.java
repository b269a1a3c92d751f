/*
 * Runs the first-launch account dialog as two cards: the account list and a password notice. start
 * stores the host helper and the shortcut, loads the accounts on a background thread and shows the
 * list. Pressing Continue runs checkPasswordSetup, which shows the notice once for an account
 * without a password before applying the choice. applySelection passes the mode to
 * UpdateAccountTask on a new thread, and that task reads hostManager and shortcut from this panel
 * and closes the dialog.
 */
package com.ixroren.mqc.client.ui.useraccounts;

import com.ixroren.mqc.client.ui.dialog.DialogPanel;
import com.ixroren.mqc.client.ui.host.HostSessionUtil;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.service.host.model.MQCHostUserAccountInfo;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class AccountSelectionPanel extends DialogPanel
{
	private static final String USER_LIST_PAGE = "USER_LIST";
	private static final String PASSWORD_PAGE = "PASSWORD";
	
	AccountListPanel accountListPanel = new AccountListPanel();
	private NoPasswordPanel passwordPanel = new NoPasswordPanel();
	
	/**
	 * This field is package-private so UpdateAccountTask can reach the session through it. It is
	 * set only by start, so start must run before Continue is pressed.
	 */
	HostSessionUtil hostManager = null;
	
	MQCShortcut shortcut = null;
	

	public AccountSelectionPanel()
	{
		setTitle("MyDesktop first launch");
		
		addCard(accountListPanel, USER_LIST_PAGE);
		addCard(passwordPanel, PASSWORD_PAGE);
		
		ContinueAction continueAction = new ContinueAction();
		addAffirmativeAction(continueAction);
		
		setPreferredSize(new Dimension(450, 340));
	}

	/**
	 * Starts loading the host's user accounts for the given shortcut.
	 */
	
	public final void start(HostSessionUtil hostManager, MQCShortcut shortcut)
	{
		this.hostManager = hostManager;
		this.shortcut = shortcut;
		
		
		String username = shortcut.getAppInfo().getParamManager().getParamValue("username");
		System.out.println(username);
		
		 new Thread(new LoadAccountsTask(this)).start();
		 
		 showCard(USER_LIST_PAGE);
	}
	
	public final MQCHostUserAccountInfo getSelectedAccount()
	{
		return accountListPanel.getSelectedAccount();
	}
	
	private void loadAccounts()
	{
		 new Thread(new LoadAccountsTask(this)).start();
	}
	
	/**
	 * Shows the password notice for an account without a password, otherwise applies the selection.
	 */
	private void checkPasswordSetup()
	{
		// This is true only when Continue is pressed while the notice card is already showing,
		// that is, on the second press.
		boolean passwordShown = isCard(PASSWORD_PAGE);
		boolean apply = false;
		
		int mode = accountListPanel.getMode();

		if (shortcut != null)
		{
			// 0: use an existing remote account
			if (mode == 0)
			{
				MQCHostUserAccountInfo selectedAccount;
				selectedAccount = accountListPanel.getSelectedAccount();

				if (selectedAccount != null)
				{
					if (!selectedAccount.isPasswordProtected())
					{
						// On the first press for an account without a password, the notice is
						// shown and nothing is applied. The second press applies with
						// passwordShown true, which the task uses as its create-user flag.
						if (!passwordShown)
						{
							passwordPanel.setUsername(selectedAccount.getUsername());
							showCard(PASSWORD_PAGE);
						}
						else
							apply = true;
					}
					else
						apply = true;
				}
			}	
			else
				apply = true;
		}
		else
			apply = true;
		
		if (apply)
			applySelection(passwordShown);
	}
	
	private void applySelection(boolean passwordShown)
	{
		int mode = accountListPanel.getMode();
		
		// The mode is read here on the calling thread, but the task reads the selected account
		// later, when it runs.
		new Thread(new UpdateAccountTask(this, mode, shortcut, passwordShown)).start();
	}
	
	
	final class ContinueAction extends AbstractAction
	{
		private AccountSelectionPanel owner = null;
		
		public ContinueAction()
		{
			super("Continue");
			this.owner = AccountSelectionPanel.this;
		}

		@Override
		public final void actionPerformed(ActionEvent e)
		{
			owner.checkPasswordSetup();
		}
	}
}
