/*
 * Builds a panel whose top strip is a 33-pixel header that holds a centred title between two edge
 * images, leaving the rest of the BorderLayout free for callers to fill. The header paints a
 * vertical gradient from the base light to the base lighter colour over its whole area.
 * setDecorationVisible shows or hides the whole strip, and the title text is read and written
 * through the header's label.
 */
package com.ixroren.mqc.ui.util;

import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MQCTitledPanel extends JPanel
{
	private JLabel m_pTitle   = new JLabel();
	private JPanel m_pHeader  = new _HeaderPanel();

	public MQCTitledPanel ()
	{
		super();

		this.setOpaque(true);
		// The 5-pixel vertical gap separates the header in NORTH from whatever a caller adds to
		// CENTER.
		this.setLayout(new BorderLayout(0,5));
		this.setBackground(MQCUIUtil.getBackgroundColor());

		/*-------------------------------------------------------------------------
		 * Header
		 *------------------------------------------------------------------------*/
		JPanel pHeader = m_pHeader;
		pHeader.setLayout(new BorderLayout(0,0));

		m_pTitle.setHorizontalAlignment(SwingConstants.CENTER);
		m_pTitle.setFont(MQCUIUtil.getSubtitleFont());
		// The title is drawn in the background colour so it stands out against the darker gradient
		// behind it.
		m_pTitle.setForeground(MQCUIUtil.getBackgroundColor());
		m_pTitle.setOpaque(false);

		pHeader.add(m_pTitle, BorderLayout.CENTER);
		pHeader.setBackground(MQCUIUtil.getBaseLightestColor());
		// Only the height of 33 matters here; in NORTH, BorderLayout stretches the header to the
		// panel's full width, so the width of 0 is ignored.
		pHeader.setPreferredSize(new Dimension(0,33));

		ImageIcon pImage   = null;
		JLabel    pImageLabel = null;

		pImage = MQCIconUtil.getImage("uipanel-left.png");
		pImageLabel = new JLabel(pImage);
		// Bottom alignment keeps the edge images on the header's lower edge when the strip is
		// taller than the image.
		pImageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		pHeader.add(pImageLabel,BorderLayout.WEST);

		pImage = MQCIconUtil.getImage("uipanel-right.png");
		pImageLabel = new JLabel(pImage);
		pImageLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		pHeader.add(pImageLabel,BorderLayout.EAST);

		this.add(pHeader,BorderLayout.NORTH);
	}

	public void setTitle(String strTitle)
	{
		m_pTitle.setText(strTitle);
	}

	public String getTitle()
	{
		return m_pTitle.getText();
	}

	public void setDecorationVisible(boolean bVisible)
	{
		m_pHeader.setVisible(bVisible);
	}

	class _HeaderPanel extends JPanel
	{
		private ImageIcon m_pImageLeft = MQCIconUtil.getImage("uipanel-left.png"); 
		private ImageIcon m_pImageRight = MQCIconUtil.getImage("uipanel-right.png"); 

		public _HeaderPanel()
		{

		}

		/**
		 * Painting happens on a copy of the graphics context, which is then disposed, so the
		 * caller's context keeps its paint. Since the gradient fills every pixel and super is not
		 * called, the background colour set in the constructor never appears.
		 */
		@Override protected void paintComponent(Graphics g)
		{
			Graphics2D g2 = (Graphics2D)g.create();

			Paint p = new GradientPaint(0.0f, 0.0f, MQCUIUtil.getBaseLightColor(),
					0.0f, getHeight(), MQCUIUtil.getBaseLighterColor());
			g2.setPaint(p);
			g2.fillRect(0, 0, getWidth(), getHeight());

			g2.dispose();
		}
	}
}
