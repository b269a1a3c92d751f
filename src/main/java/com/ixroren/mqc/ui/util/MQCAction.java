package com.ixroren.mqc.ui.util;

/**
 * An action shown in toolbars, cards, tables and dialogs. Without a frame of
 * its own it uses the frame of its panel; without a panel, the frame's
 * current panel.
 */
public abstract class MQCAction
{
	private String   m_strTitle       = null;
	private String   m_strIcon        = null;
	private String   m_strDescription = null;
	private MQCFrame m_pFrame         = null;
	private MQCPanel m_pPanel         = null;

	/**
	 * Performs the action
	 */
	public abstract void onAction();

	public void setTitle(String strTitle)
	{
		m_strTitle = strTitle;
	}

	public String getTitle()
	{
		return m_strTitle;
	}

	/**
	 * Icon name, see MQCIconUtil
	 */
	public void setIcon(String strIcon)
	{
		m_strIcon = strIcon;
	}

	public String getIcon()
	{
		return m_strIcon;
	}

	public void setDescription(String strDescription)
	{
		m_strDescription = strDescription;
	}

	public String getDescription()
	{
		return m_strDescription;
	}

	public void setFrame(MQCFrame pFrame)
	{
		m_pFrame = pFrame;
	}

	public MQCFrame getFrame()
	{
		if (m_pFrame == null && m_pPanel != null)
		{
			return m_pPanel.getFrame();
		}
		return m_pFrame;
	}

	public void setPanel(MQCPanel pPanel)
	{
		m_pPanel = pPanel;
	}

	public MQCPanel getPanel()
	{
		if (m_pPanel == null && m_pFrame != null)
		{
			return m_pFrame.getPanel();
		}
		return m_pPanel;
	}
}
