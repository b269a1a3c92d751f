package com.ixroren.mqc.ui.impl.progress;

import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class MQCUIProgressPanel extends JPanel {

	private JLabel m_pLabel = new JLabel("Loading");
	
	public MQCUIProgressPanel() {
		setOpaque(false);
		
		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.CENTER;
		gridbag.setConstraints(this, constraints);
		setLayout(gridbag);
		
		m_pLabel.setFont(MQCUIUtil.getSmallFont(true));
		m_pLabel.setForeground(MQCUIUtil.getBaseDarkColor());
		m_pLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		m_pLabel.setHorizontalTextPosition(SwingConstants.CENTER);
	
		Icon pIcon = MQCIconUtil.getImage("loading.gif");
		m_pLabel.setIcon(pIcon);
	
		add(m_pLabel);
	}
	
	/**
	 * Sets the text and shows the panel in one call; setLabel only changes the text and leaves
	 * visibility alone.
	 */
	public void showLabel(String strLabel) {		
		m_pLabel.setText(strLabel);
		
		setVisible(true);
	}
	
	public void setLabel(String strLabel) {
		m_pLabel.setText(strLabel);		
	}
	
	/**
	 * strIcon is an image name looked up through MQCIconUtil, like "loading.gif" in the
	 * constructor.
	 */
	public void setIcon(String strIcon) {
		m_pLabel.setIcon(MQCIconUtil.getImage(strIcon));
	}
}
