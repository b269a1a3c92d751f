/*
 * Final wizard step of host setup. It may ask the user to restart the computer and offers a button
 * that does so. isReady shows the restart message only when a new ServerInstaller reports
 * isCheckEnabled. The button's RestartButtonListener calls the static restartComputer method.
 */
package com.ixroren.mqc.client.ui.host.wizard;

import com.ixroren.mqc.installer.ServerInstaller;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.WizardStep;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.awt.BorderLayout;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class AddHostFinishPane extends WizardStep {
	static final Logger logger = Logger.getLogger("com.ixroren.mqc.ui.AddHostFinishWizardPane");
	private JLabel messageLabel = new JLabel();
	private JButton restartButton = new JButton("Restart Now");
	
	public AddHostFinishPane() {
		super();
	}
	
	@Override
	public final String getStepName() {
		return MQCUILocale.getString("TITLE.ADD_HOST");
	}
	
	@Override
	public final String getDescription() {
		return MQCUILocale.getString("TEXT.ADD_HOST");
	}

	@Override
	public final void buildContent() {
		ImageIcon icon = MQCIconUtil.getIcon("host-add", 32);
		String hostName = MQCSystemUtil.getComputerName();
		setLabel2(icon, "'" + hostName +"' added as a Host");
		
		messageLabel.setBorder(new EmptyBorder(20, 20, 5, 20));
		this.addComponent(messageLabel, false);
		
		restartButton.addActionListener(new RestartButtonListener(this));
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new BorderLayout());
		buttonPanel.setBorder(new EmptyBorder(5, 20, 20, 20));
		buttonPanel.add(restartButton, BorderLayout.WEST);
		this.addComponent(buttonPanel, false);
		
	}
	
	@Override
	public final boolean isReady() {
		ServerInstaller installer = new ServerInstaller();
		boolean result = true;
		// If the check is enabled, the step answers false and shows the restart text. Otherwise it
		// answers true and the label stays empty.
		if (installer.isCheckEnabled()) {
			result = false;
			String message = "<html>";
			message += "To complete the host setup, this computer needs to be restarted,<br>";
			message += "You can either do it now or later<br>";
			message += "</html>";
			messageLabel.setText(message);
		} 
		return result;
	}


	@Override
	public final boolean advance() {
		return true;
	}
	
	/**
	 * Runs the shutdown command with restart flags and a five-second delay. Any Throwable from
	 * exec is logged at info level and is not passed to the caller.
	 */
	static void restartComputer() {
		try {
			String cmd = "shutdown -r -t 5";
			Runtime.getRuntime().exec(cmd);
		} catch (Throwable e) {
			logger.info("Restart Failed: " + e.getMessage());
		}
	}
}
