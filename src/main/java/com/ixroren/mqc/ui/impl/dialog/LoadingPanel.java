package com.ixroren.mqc.ui.impl.dialog;

import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class LoadingPanel extends JPanel {
	private JLabel label;
	public LoadingPanel() {
		super();		
		this.setOpaque(false);
		label = new JLabel("Loading");
		GridBagLayout layout = new GridBagLayout();
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.fill = GridBagConstraints.CENTER;
		layout.setConstraints(this, constraints);
		this.setLayout(layout);
		label.setVerticalTextPosition(JLabel.BOTTOM);
		label.setHorizontalTextPosition(JLabel.CENTER);
		ImageIcon loadingImage = MQCIconUtil.getImage("loading.gif");
		label.setIcon(loadingImage);
		this.add(label);
	}

	/**
	 * Update the message to be displayed and show the panel
	 * @param message the message text
	 * */
	private void showMessage(String message) {
		label.setText(message);
		this.setVisible(true);
	}
	
	/**
	 * Update the label's text
	 * @param message the message text
	 * */
	public final void setMessage(String message) {
		label.setText(message);
	}
}
