/*
 * One page of the add-host wizard, describing this computer before setup starts. populate adds a
 * status line with the computer name and an empty label padded by 20 on every side. isDataReady
 * runs when the user presses 'Next'. It asks a new ServiceInstaller whether it is logged in, then
 * fills that label with one of two HTML texts that list the computer name and the full OS name.
 */
package com.ixroren.mqc.client.ui.host.addwizard;

import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.installer.ServiceInstaller;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.util.MQCSystemUtil;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * For Host Installation
 */
public final class AddHostCheckPane
    extends HostPanel {
    
    private JLabel infoLabel = new JLabel();
    
    /**
     * Constructor
     */
    public AddHostCheckPane() {        
    }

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
    	this.setStatus(icon, "Add '" + name + "' as a host");
    	
    	// message
    	infoLabel.setBorder(new EmptyBorder(20, 20, 20, 20));
    	this.addComponent(infoLabel, false);
    }
    
    /**
     * This method is called whenever
     * the user pushed the 'Next' button
     */
    @Override
	public final boolean isDataReady() {
        this.showMessage("<html>Checking Host...</html>");

    	// set label
        String name = MQCSystemUtil.getComputerName();
        String os = MQCSystemUtil.getOSFullName();
        
        ServiceInstaller installer = new ServiceInstaller();
        // A logged-in installer means this machine is already set up as a host, so the text offers
        // a reinstall. Otherwise it offers a new setup. Both branches show the same name and
        // system lines.
        boolean loggedin = installer.isLoggedIn();
        
    	String info = "<html>";
    	if (loggedin) {
    		info += "This computer is already setup as a host" + "<br>";
    		info += "<strong>Name:</strong>   " + name + "<br>";
    		info += "<strong>System:</strong> " + os + "<br>";
        	info += "<br><br>To reinstall this host, please click on 'Next'";
    	} else {
    		info += "Do you want to add a new Host?" + "<br>";
    		info += "<strong>Name:</strong>   " + name + "<br>";
    		info += "<strong>System:</strong> " + os + "<br>";
    		info += "<br><br>To continue with the setup, please click on 'Next'";
    	}
    	info += "</html>";
    	infoLabel.setText(info);

        // Returns false in both cases, after the label text has been set.
        return false;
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
     * Return the Account Session Object
     */
    private MQCSession getSession() {
    	// The session is read from the frame of the controller's parent panel and cast to
    	// MQCSession. A null parent panel would throw here.
    	MQCPanel wiz = this.getController().getParentPanel();
        return (MQCSession)wiz.getFrame().getUserObject();
    }


}
