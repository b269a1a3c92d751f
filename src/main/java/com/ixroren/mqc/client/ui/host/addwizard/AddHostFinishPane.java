/*
 * Last page of the add-host wizard, reporting that this computer was added and offering an
 * immediate restart. populate sets the status line and adds a message label and a Restart Now
 * button. isDataReady asks a new ServiceInstaller whether a reboot is needed, and only in that
 * case fills in the message.
 */
package com.ixroren.mqc.client.ui.host.addwizard;

import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.installer.ServiceInstaller;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * For Host Installation
 */
public final class AddHostFinishPane
    extends HostPanel {

    private final static Logger LOG =
        Logger.getLogger("com.ixroren.mqc.ui.AddHostFinishWizardPane");
    
    /**
     * Stays empty unless isDataReady finds that a reboot is required.
     */
    private JLabel messageLabel = new JLabel();
    private JButton restartButton = new JButton("Restart Now");
    
    /**
     * Interface methods
     */
    @Override
    public final String getTitle2() {
       return MQCUILocale.getString("TITLE.ADD_HOST");
    }
    

    @Override
	public final String getDescription() {
        return MQCUILocale.getString("TEXT.ADD_HOST");
    }


    @Override
    public final void populate() {
        // set the status icon
        String name = MQCSystemUtil.getComputerName();
    	ImageIcon icon = MQCIconUtil.getIcon("host-add", 32);
    	this.setStatus(icon, "'" + name + "' added as a Host");
    	
    	// message
    	messageLabel.setBorder(new EmptyBorder(20, 20, 5, 20));
    	this.addComponent(messageLabel, false);
    	    	
    	// restart button
    	restartButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// restartComputer runs on any click, whether or not a reboot was reported as
				// required.
				restartComputer();
			}
    	});
    	
        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);
        buttonPanel.setLayout(new BorderLayout());
        // Padding of 5 on top and 20 on the other sides sits the button just under the label,
        // whose own padding is 20 on all sides except a bottom of 5.
        buttonPanel.setBorder(new EmptyBorder(5,20,20,20));
        buttonPanel.add(restartButton, BorderLayout.WEST);
        this.addComponent(buttonPanel, false);
    }
    
    /**
     * This method is called whenever
     * the user pushed the 'Next' button
     */
    @Override
	public final boolean isDataReady() {
        // do we need to restart the computer
    	ServiceInstaller installer = new ServiceInstaller();
    	// Returns false after setting the restart message when a reboot is required. Otherwise it
    	// returns true and leaves the label empty.
    	if (installer.isRebootRequired()) {
    		// yes we do
    		String message = "<html>" +
    				"To complete the host setup, this computer needs to be restarted,<br>" +
    				"You can either do it now or later<br>" +
    				"</html>";
    		messageLabel.setText(message);

    		return false;
    	}
    	
    	return true;
    }
    
    /**
     * Determine if the information
     * provided is valid or not
     */
    @Override
	public final boolean isAvailable() {
        return true;
    }
    
    /**
     * Restart the Computer
     */
    private static void restartComputer() {
        try {
            // Runs the system shutdown command with a restart flag and a five-second delay. exec
            // returns once the process starts, not when it finishes.
            Runtime.getRuntime().exec("shutdown -r -t 5");
        } catch (Throwable t) {
            // A failure to start the command is only logged, so the page stays open and the
            // restart can be done later.
            LOG.info("Restart Failed: " + t.getMessage());
        }
    }
    
}
