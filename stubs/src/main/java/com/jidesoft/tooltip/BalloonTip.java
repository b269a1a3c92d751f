// Stand-in for com.jidesoft.tooltip.BalloonTip (commercial JIDE): shows its content in a small
// window next to the owner component (see BalloonShape) until hide() is called or the mouse is
// pressed outside it. Shadows are not drawn.
package com.jidesoft.tooltip;

import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class BalloonTip
{
	private JComponent m_pContent = null;
	private BalloonShape m_pShape = new RoundedRectangularBalloonShape();
	private Color m_cBackground = new Color(255, 255, 225);
	private JWindow m_pWindow = null;

	private final AWTEventListener m_pOutsideListener = new AWTEventListener()
	{
		public void eventDispatched(AWTEvent e)
		{
			Component pSource = (Component) e.getSource();
			if (e.getID() == MouseEvent.MOUSE_PRESSED && m_pWindow != null && SwingUtilities.getWindowAncestor(pSource) != m_pWindow && pSource != m_pWindow) hide();
		}
	};

	public BalloonTip()
	{
	}

	public BalloonTip(JComponent pContent)
	{
		m_pContent = pContent;
	}

	public void setContent(JComponent pContent)
	{
		m_pContent = pContent;
	}

	public void setShadowSettings(ShadowSettings pSettings)
	{
	}

	public void setShadowStyle(ShadowStyle pStyle)
	{
	}

	public void setBalloonShape(BalloonShape pShape)
	{
		m_pShape = pShape;
	}

	public BalloonShape getBalloonShape()
	{
		return m_pShape;
	}

	public void setBackground(Color cBackground)
	{
		m_cBackground = cBackground;
	}

	public void show(JComponent pOwner, int iX, int iY)
	{
		hide();
		JPanel pPanel = new JPanel(new BorderLayout());
		pPanel.setBackground(m_cBackground);
		pPanel.setBorder(BorderFactory.createCompoundBorder(
			BorderFactory.createLineBorder(m_cBackground.darker(), 1, m_pShape.getCornerSize() > 0),
			BorderFactory.createEmptyBorder(6, 6, 6, 6)));
		if (m_pContent != null) pPanel.add(m_pContent, BorderLayout.CENTER);

		m_pWindow = new JWindow(SwingUtilities.getWindowAncestor(pOwner));
		m_pWindow.setContentPane(pPanel);
		m_pWindow.pack();
		Point p = pOwner.getLocationOnScreen();
		if (m_pShape.getPosition() == SwingConstants.LEFT) p.translate(pOwner.getWidth() + iX, iY);
		else p.translate(iX, pOwner.getHeight() + iY);
		m_pWindow.setLocation(p);
		m_pWindow.setVisible(true);
		Toolkit.getDefaultToolkit().addAWTEventListener(m_pOutsideListener, AWTEvent.MOUSE_EVENT_MASK);
	}

	public void hide()
	{
		if (m_pWindow == null) return;
		Toolkit.getDefaultToolkit().removeAWTEventListener(m_pOutsideListener);
		m_pWindow.dispose();
		m_pWindow = null;
	}
}
