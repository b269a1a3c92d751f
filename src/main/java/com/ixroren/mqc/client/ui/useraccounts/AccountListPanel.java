/*
 * Lets the user choose how to log in to the host, either with one of the host's accounts picked
 * from a wrapping grid or by being asked each time. setAccounts fills the list model and switches
 * between the account grid and a greyed notice, forcing the prompt choice when there are no
 * accounts. Both radio buttons share one ButtonGroup. getMode maps the selected button's action
 * command to a number, and the shared listener enables the account list only while the
 * existing-account choice is selected.
 */
package com.ixroren.mqc.client.ui.useraccounts;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.dialog.HeaderPanel;
import com.ixroren.mqc.service.host.model.MQCHostUserAccountInfo;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public final class AccountListPanel extends HeaderPanel
{
	
	/**
	 * These action commands are how getMode and the listener tell the two buttons apart.
	 */
	private static final String REMOTE_USER_COMMAND = "RemoteUser";
	private static final String NO_USER_COMMAND = "NoUser";
	
	/**
	 * These are the mode numbers that getMode returns. Callers compare against the literal values
	 * 0 and 1, so the values must stay in step with them.
	 */
	private static int MODE_REMOTE = 0;
	private static int MODE_PROMPT = 1;
	private static int MODE_SINGLE_SIGNON = 2;
	
	

	private DefaultListModel<MQCHostUserAccountInfo> accountModel = new DefaultListModel<MQCHostUserAccountInfo>();

	private JList<MQCHostUserAccountInfo> accountList = new JList<MQCHostUserAccountInfo>();

	private JPanel listPanel = new JPanel();

	private JRadioButton useExistingRadio = null;
	private JRadioButton promptRadio = null;

	/**
	 * This button is disabled, hidden and grey, and it is never added to radioGroup. It only
	 * serves as a notice, shown in place of the account list when there are no accounts.
	 */
	private JRadioButton unavailableRadio = null;

	private ButtonGroup radioGroup = new ButtonGroup();

	public AccountListPanel()
	{
		JPanel contentPanel = getContentPanel();

		setIcon2(MQCIconUtil.getIcon("my-desktop", 48));
		setTitle("<html>Choose which user account you wish to log in with. Select from the list of available accounts on the host computer.</html>");

		unavailableRadio = new JRadioButton("Use an existing account (requires a MyQuickCloud update on the host)");
		Font font = unavailableRadio.getFont();
		unavailableRadio.setFont(new Font(font.getName(), Font.ITALIC, font.getSize()));
		unavailableRadio.setFocusPainted(false);
		unavailableRadio.setEnabled(false);
		unavailableRadio.setVisible(false);
		unavailableRadio.setOpaque(false);
		unavailableRadio.setForeground(Color.lightGray);

		useExistingRadio = new JRadioButton("Use an existing account");
		useExistingRadio.setActionCommand(REMOTE_USER_COMMAND);
		styleRadio(useExistingRadio);
		useExistingRadio.setFocusPainted(false);

		promptRadio = new JRadioButton("Let me decide which user to login as each time");
		promptRadio.setActionCommand(NO_USER_COMMAND);
		styleRadio(promptRadio);
		promptRadio.setFocusPainted(false);

		radioGroup.add(useExistingRadio);
		radioGroup.add(promptRadio);

		// The preselection guarantees the group always has a selection. getMode depends on this,
		// because ButtonGroup.getSelection returns null when nothing is selected.
		useExistingRadio.setSelected(true);
		
		listPanel.setOpaque(false);
		listPanel.setLayout(new BorderLayout());

		final JList list = accountList;

		JScrollPane jScrollPane1 = new JScrollPane(list);

		list.setModel(accountModel);

		listPanel.add(useExistingRadio, BorderLayout.NORTH);
		listPanel.add(jScrollPane1, BorderLayout.CENTER);

		contentPanel.add(unavailableRadio, JideBoxLayout.FIX);
		// VARY gives the list area the leftover height, while the two radio buttons keep their
		// preferred size.
		contentPanel.add(listPanel, JideBoxLayout.VARY);
		contentPanel.add(promptRadio, JideBoxLayout.FIX);

		RadioActionListener radioActionHandler = new RadioActionListener();

		useExistingRadio.addActionListener(radioActionHandler);
		promptRadio.addActionListener(radioActionHandler);

		list.setBackground(MQCUIUtil.getBackgroundColor());
		list.setCellRenderer(new AccountCellRenderer());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
		// Fixed cell sizes let the list skip measuring the renderer, so every cell is 200 by 60
		// pixels.
		list.setFixedCellWidth(200);
		list.setFixedCellHeight(60);

		// With HORIZONTAL_WRAP, a visible row count of 0 fills each row with as many cells as the
		// viewport width allows. For example, 420 pixels of width holds two 200-pixel cells per
		// row.
		list.setVisibleRowCount(0);
	}

	public final void setAccounts(List<MQCHostUserAccountInfo> userAccounts)
	{
		// The old accounts are cleared first, so a null or empty argument leaves the model empty.
		this.accountModel.clear();

		if (userAccounts != null)
		{
			for (MQCHostUserAccountInfo user : userAccounts)
				accountModel.addElement(user);
		}

		// Hiding listPanel also hides useExistingRadio, which lives inside it, so with no accounts
		// only the notice and the prompt choice remain.
		boolean hasAccounts = accountModel.size() > 0;
		listPanel.setVisible(hasAccounts);
		
		if (hasAccounts)
		{
			// Calling setSelected fires no ActionEvent, so the list's enabled state is not changed
			// here.
			useExistingRadio.setSelected(true);
			unavailableRadio.setVisible(false);
		}
		else
		{
			unavailableRadio.setVisible(true);
			promptRadio.setSelected(true);
		}
	}
	
	public final MQCHostUserAccountInfo getSelectedAccount()
	{
		// Returns null when nothing is selected. The list selection is kept apart from the radio
		// buttons and survives switching to the prompt choice.
		return accountList.getSelectedValue();
	}
	
	public final int getMode()
	{
		String command = radioGroup.getSelection().getActionCommand();
		final int mode;
		
		// For example, with promptRadio selected the command is "NoUser", which maps to
		// MODE_PROMPT, that is 1.
		if (command.equals(REMOTE_USER_COMMAND))
			mode = MODE_REMOTE;
		else if (command.equals(NO_USER_COMMAND))
			mode = MODE_PROMPT;
		else
			mode = MODE_SINGLE_SIGNON;
		
		return mode;	
	}	

	private void updateVisibility()
	{
		boolean hasAccounts = accountModel.size() > 0;
		listPanel.setVisible(hasAccounts);

		if (hasAccounts)
		{
			useExistingRadio.setSelected(true);
			unavailableRadio.setVisible(false);
		}
		else
		{
			unavailableRadio.setVisible(true);
			promptRadio.setSelected(true);
		}
	}

	/**
	 * Returns the same button so the call can be used inline. The button is transparent so the
	 * parent background shows through.
	 */
	private static JRadioButton styleRadio(JRadioButton radio)
	{
		radio.setOpaque(false);
		radio.setForeground(Color.white);
		return radio;
	}
	
	private void setRemoteEnabled(String command)
	{
		// Any command other than REMOTE_USER_COMMAND disables the list. Disabling greys out the
		// accounts but does not clear their selection.
		boolean enabled = command.equals(REMOTE_USER_COMMAND);
		accountList.setEnabled(enabled);
	}

	/**
	 * One instance is shared by both radio buttons. The action command carried by each event
	 * identifies which button fired.
	 */
	final class RadioActionListener implements ActionListener
	{
		private AccountListPanel owner = null;
		
		RadioActionListener()
		{
			this.owner = AccountListPanel.this;
		}
		
		@Override
		public final void actionPerformed(ActionEvent e)
		{
			owner.setRemoteEnabled(e.getActionCommand());
		}
			
	}
}
