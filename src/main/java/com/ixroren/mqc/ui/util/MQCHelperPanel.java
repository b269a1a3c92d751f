package com.ixroren.mqc.ui.util;

import com.jidesoft.swing.JideButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Footer of a panel: a message with an optional link running an action.
 * The panel is shown while it has a message.
 */
public class MQCHelperPanel extends JPanel
{
	private JLabel     m_pLabel        = new JLabel();
	private JideButton m_pActionButton = new JideButton();
	private MQCAction  m_pAction       = null;

	public MQCHelperPanel()
	{
		setLayout(new BorderLayout(5, 0));
		setBorder(new EmptyBorder(4, 5, 4, 5));
		setOpaque(true);
		setBackgroundColor(null);

		m_pLabel.setFont(MQCUIUtil.getDefaultFont(true));
		m_pLabel.setForeground(Color.white);
		add(m_pLabel, BorderLayout.CENTER);

		m_pActionButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
		m_pActionButton.setForeground(Color.white);
		m_pActionButton.setVisible(false);
		m_pActionButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (m_pAction != null) m_pAction.onAction();
			}
		});
		add(m_pActionButton, BorderLayout.EAST);
	}

	/**
	 * Sets the message; no icon and no text clear and hide the panel
	 */
	public void setLabel(Icon pIcon, String strLabel)
	{
		m_pLabel.setIcon(pIcon);
		m_pLabel.setText(strLabel);

		boolean bVisible = (pIcon != null || strLabel != null);
		if (!bVisible)
		{
			setAction(null);
		}
		setVisible(bVisible);
	}

	public void setAction(MQCAction pAction)
	{
		m_pAction = pAction;
		m_pActionButton.setText((pAction != null) ? pAction.getTitle() : null);
		m_pActionButton.setVisible(pAction != null);
	}

	/**
	 * Background colour; null restores the default
	 */
	public void setBackgroundColor(Color cColor)
	{
		setBackground((cColor != null) ? cColor : MQCUIUtil.getBaseColor());
	}
}
