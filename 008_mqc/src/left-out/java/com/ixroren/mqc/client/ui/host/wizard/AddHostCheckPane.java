/*
 * Wizard step that tells the user whether this computer is already set up as a host and shows its
 * name and operating system. buildContent adds the heading and an empty padded label. isReady
 * later fills that label with HTML, choosing the wording from a new ServerInstaller's isEnabled
 * answer.
 */
package com.ixroren.mqc.client.ui.host.wizard;

import com.ixroren.mqc.installer.ServerInstaller;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.WizardStep;
import com.ixroren.mqc.util.MQCSystemUtil;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public final class AddHostCheckPane extends WizardStep {
	private JLabel messageLabel = new JLabel();
	
	public AddHostCheckPane() {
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
		setLabel2(icon, "Add '" + hostName +"' as a host");
		
		// The label starts empty and gets its text only when isReady runs.
		messageLabel.setBorder(new EmptyBorder(20, 20, 20, 20));
		this.addComponent(messageLabel, false);
	}

	@Override
	public final boolean isReady() {
		showMessage("<html>Checking Host...</html>");
		String hostName = MQCSystemUtil.getComputerName();
		String osName = MQCSystemUtil.getOSFullName();
		
		String message = "<html>";
		ServerInstaller installer = new ServerInstaller();
		// Both branches list the same name and system lines. Only the opening sentence and the
		// closing hint about 'Next' differ.
		if (installer.isEnabled()) {
			message += "This computer is already setup as a host<br>";
			message += "<strong>Name:</strong>   " + hostName + "<br>";
			message += "<strong>System:</strong> " + osName + "<br>";
			message += "<br><br>To reinstall this host, please click on 'Next'";
		} else {
			message += "Do you want to add a new Host?<br>";
			message += "<strong>Name:</strong>   " + hostName + "<br>";
			message += "<strong>System:</strong> " + osName + "<br>";
			message += "<br><br>To continue with the setup, please click on 'Next'";
		}
		
		message += "</html>";
		messageLabel.setText(message);
		
		// The answer is false whichever branch ran. advance always returns true.
		return false;
	}

	@Override
	public final boolean advance() {
		return true;
	}
	
	private MQCSession getSession() {
		MQCSession result = null;
		result = (MQCSession)getWizard().getController().getHost().getSession();
		return result;
	}


}
