/*
 * A Swing header bar that shows a title label with an optional icon on the left and a row of
 * hyperlink-style buttons on the right, painted over a vertical gradient. Each button wraps an
 * MQCAction through the inner action class, which shows an icon or a text label. Icon size is read
 * when an icon is fetched, so call setBarSize before setIcon(String) and addButton for its size to
 * apply.
 */
package com.ixroren.mqc.ui.util;

import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class MQCToolbarPanel extends JPanel
{
	public static final String ICON_RELOAD   = "reload";
	public static final String ICON_SETTINGS = "settings";
	public static final String ICON_POWER    = "power";

	private JLabel m_pTitle = null;
	private JPanel m_pButtonPanel = null;
	/**
	 * Pixel size used for icons fetched later; setBarSize can lower it to 16 but never raises it
	 * again.
	 */
	private int    m_iIconSize = 24;
	
	public MQCToolbarPanel()
	{
		super();
		
		this.setBackground(MQCUIUtil.getBaseDarkColor());
		this.setPreferredSize(new Dimension(0,40));
		this.setLayout(new BorderLayout());
		
		m_pTitle = new JLabel();		
		m_pTitle.setBorder(new EmptyBorder(0,5, 0,0));
		m_pTitle.setFont(MQCUIUtil.getTitleFont());
		m_pTitle.setOpaque(false);
		m_pTitle.setForeground(Color.white);
		
		this.add(m_pTitle, BorderLayout.WEST);
		
		m_pButtonPanel = new JPanel();
		m_pButtonPanel.setOpaque(false);
		m_pButtonPanel.setBorder(new EmptyBorder(0,0,0,0));
		BoxLayout pLayout = new BoxLayout(m_pButtonPanel, BoxLayout.X_AXIS);
		m_pButtonPanel.setLayout(pLayout);
		
		this.add(m_pButtonPanel, BorderLayout.EAST);
	}
	
	public void setBarSize(int iSize)
	{
		this.setPreferredSize(new Dimension(0,iSize));
		// A height below 30, e.g. setBarSize(24), switches icons to 16 and the title to the
		// subtitle font; a height of 30 or more leaves both unchanged.
		if (iSize < 30)
		{
			m_iIconSize = 16;
			m_pTitle.setFont(MQCUIUtil.getSubtitleFont());
		}
	}
	
	public void setTitle(String strTitle)
	{
		m_pTitle.setText(strTitle);
	}
	
	public String getTitle()
	{
		return m_pTitle.getText();
	}
	
	public void setIcon(String strIcon)
	{
		m_pTitle.setIcon(MQCIconUtil.getIcon(strIcon,m_iIconSize,MQCIconUtil.STYLE_BRIGHT));
	}
	
	public void setIcon(ImageIcon pIcon)
	{
		m_pTitle.setIcon(pIcon);
	}

	public void clearButtons()
	{
		// Only the buttons are removed; the title text and icon stay.
		m_pButtonPanel.removeAll();
	}

	public void addButton(MQCAction pAction)
	{
		JideButton pButton = new JideButton(new _ToolBarAction(pAction));
		pButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
		pButton.setToolTipText(pAction.getTitle());
		m_pButtonPanel.add(pButton);
	}
	
	@Override protected void paintComponent(Graphics g)
	{
		// Paints on a copy of the Graphics, disposed at the end, so the gradient paint is not left
		// on the context used for child components; the gradient covers the whole panel in place
		// of the background color.
		Graphics2D g2 = (Graphics2D)g.create();

		Paint p = new GradientPaint(0.0f, 0.0f, MQCUIUtil.getBaseColor(),
				0.0f, getHeight(), MQCUIUtil.getBaseLightColor());
		g2.setPaint(p);
		g2.fillRect(0, 0, getWidth(), getHeight());

		g2.dispose();
	}

	class _ToolBarAction extends AbstractAction
	{
		private MQCAction m_pAction = null;

		public _ToolBarAction(MQCAction pAction)
		{
			// Fetched at the current icon size; when no icon is found, the action title is shown
			// as button text instead.
			ImageIcon pIcon = MQCIconUtil.getIcon(pAction.getIcon(),m_iIconSize);
			if (pIcon != null) 
			{
				putValue(SMALL_ICON, pIcon);
			}
			else
			{
				putValue(NAME, pAction.getTitle());
			}
			m_pAction = pAction;
		}

		@Override public void actionPerformed(ActionEvent e)
		{
			// The wrapped action runs only when the event carries modifier bits; an event with
			// zero modifiers does nothing.
			if (e.getModifiers() != 0) m_pAction.onAction();
		}
	};
}
