/*
 * Draws each host user account in a JList as one reusable panel, with an icon on the left and a
 * stack of name, administrator and password-protection lines on the right. The constructor builds
 * the component tree once. Each call to getListCellRendererComponent only rewrites the label
 * texts, the content background and its border for the given account, then returns the same panel,
 * which the list paints once for each cell.
 */
package com.ixroren.mqc.client.ui.useraccounts;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.service.host.model.MQCHostUserAccountInfo;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCUIUtil;
import com.ixroren.mqc.util.MQCStringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Swing asks this one instance for every cell in turn, so nothing from the previously drawn
 * account may be left unset.
 */
public final class AccountCellRenderer extends JPanel implements ListCellRenderer
{
	private JLabel iconLabel = new JLabel();
	
	private ImageIcon userIcon = null;
	private ImageIcon defaultIcon;
	
	private JLabel nameLabel = new JLabel();
	private JLabel adminLabel = new JLabel();
	private JLabel passwordLabel = new JLabel();
	
	private JPanel contentPanel = new JPanel();
	
	/**
	 * Both borders are 1 pixel thick on every side, so switching between them when the selection
	 * changes does not shift the cell contents.
	 */
	private Border selectedBorder = null;
	private Border normalBorder = null;
	
	public AccountCellRenderer()
	{
		userIcon = MQCIconUtil.getIcon("host-user-blue", 32);
		MQCIconUtil.getIcon("host-user", 32);
		
		iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		iconLabel.setIcon(userIcon);
		
		// The outer panel stays transparent so its 4-pixel margin shows the list background
		// between cells, and only contentPanel paints the cell colour.
		setOpaque(false);
		setLayout(new BorderLayout());
		setBorder(new EmptyBorder(4, 4, 4, 4));
		
		selectedBorder = BorderFactory.createLineBorder(MQCUIUtil.getBaseLightColor(), 1, false);
		normalBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
		
		contentPanel.setOpaque(true);
		add(contentPanel, BorderLayout.CENTER);
		
		contentPanel.setLayout(new BorderLayout(4, 4));
		contentPanel.add(iconLabel, BorderLayout.WEST);
		
		JPanel namesPanel = new JPanel();
		namesPanel.setOpaque(false);
		// Axis 1 stacks the three labels top to bottom with no gap, and FIX keeps each label at
		// its preferred height.
		namesPanel.setLayout(new JideBoxLayout(namesPanel, 1, 0));
		
		nameLabel.setFont(MQCUIUtil.getTitleFont());
		nameLabel.setForeground(MQCUIUtil.getBaseDarkColor());
		nameLabel.setOpaque(false);
		namesPanel.add(nameLabel, JideBoxLayout.FIX);
		
		adminLabel.setFont(MQCUIUtil.getSmallFont());
		adminLabel.setForeground(MQCUIUtil.getBaseDarkColor());
		adminLabel.setOpaque(false);
		namesPanel.add(adminLabel, JideBoxLayout.FIX);
		
		passwordLabel.setFont(MQCUIUtil.getSmallFont());
		passwordLabel.setForeground(MQCUIUtil.getBaseDarkColor());
		passwordLabel.setOpaque(false);
		namesPanel.add(passwordLabel, JideBoxLayout.FIX);
		
		contentPanel.add(namesPanel, BorderLayout.CENTER);
	}

	private Component render(MQCHostUserAccountInfo account, boolean isSelected)
	{
		Color background = MQCUIUtil.getBackgroundColor();
		
		if (isSelected)
			background = MQCUIUtil.getBaseLightestColor();
		
		// The selected cell gets a light line border and the lightest base colour, while the
		// others get a blank border of the same width.
		contentPanel.setBorder((isSelected) ? selectedBorder : normalBorder);
		contentPanel.setBackground(background);
		
		String name = account.getName();
		
		// The cell falls back to the login name when the display name is empty, so an account with
		// no display name and username "guest" shows "guest".
		if (MQCStringUtil.isEmpty(name))
			name = account.getUsername();
		
		nameLabel.setText(name);
		
		// The text is cleared to null instead of being left alone because the panel is reused, so
		// the previous account's label would otherwise remain.
		if (account.isAdmin())
			adminLabel.setText("Administrator");
		else
			adminLabel.setText(null);
		
		if (account.isPasswordProtected())
			passwordLabel.setText("Password protected");
		else
			passwordLabel.setText(null);
		
		return this;
	}
	
	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		// The cast requires the model to hold only MQCHostUserAccountInfo elements. The list,
		// index and cellHasFocus arguments are ignored, so keyboard focus is not drawn.
		MQCHostUserAccountInfo account = (MQCHostUserAccountInfo) value;
		
		return render(account, isSelected);
	}
}
