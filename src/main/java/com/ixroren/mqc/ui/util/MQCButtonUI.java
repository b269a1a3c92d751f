package com.ixroren.mqc.ui.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Flat button with rounded corners, filled in the colour of its state
 * (normal, rollover, pressed).
 */
public class MQCButtonUI extends BasicButtonUI
{
	private Color m_cNormal   = null;
	private Color m_cRollover = null;
	private Color m_cPressed  = null;
	private Color m_cText     = null;
	private Font  m_pFont     = null;

	public MQCButtonUI()
	{
		this(MQCUIUtil.getBaseColor(), MQCUIUtil.getBaseLightColor(), MQCUIUtil.getBaseDarkColor(), MQCUIUtil.getButtonFont(), Color.white);
	}

	public MQCButtonUI(Color cNormal, Color cRollover, Color cPressed, Font pFont, Color cText)
	{
		m_cNormal = cNormal;
		m_cRollover = cRollover;
		m_cPressed = cPressed;
		m_pFont = pFont;
		m_cText = cText;
	}

	@Override protected void installDefaults(AbstractButton pButton)
	{
		super.installDefaults(pButton);
		pButton.setFont(m_pFont);
		pButton.setForeground(m_cText);
		pButton.setRolloverEnabled(true);
		pButton.setContentAreaFilled(false);
		pButton.setBorderPainted(false);
		pButton.setFocusPainted(false);
		pButton.setBorder(new EmptyBorder(5, 12, 5, 12));
	}

	@Override public void paint(Graphics g, JComponent c)
	{
		ButtonModel pModel = ((AbstractButton) c).getModel();
		Color cFill = m_cNormal;
		if (pModel.isPressed()) cFill = m_cPressed;
		else if (pModel.isRollover()) cFill = m_cRollover;

		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(cFill);
		g2.fillRoundRect(0, 0, c.getWidth(), c.getHeight(), 8, 8);
		g2.dispose();

		super.paint(g, c);
	}
}
