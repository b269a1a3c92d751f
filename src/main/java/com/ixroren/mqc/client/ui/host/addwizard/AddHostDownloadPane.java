/*
 * Second page of the add-host wizard, which downloads, installs and configures the host service
 * and shows each step as a card. populate must run first, because it loads the icons and creates
 * the cards that every other method updates. isDataReady drives a new ServiceInstaller and stops
 * at the first failed step. The inner InstallerListener, given to that installer, updates the
 * cards as step-start, step-failure and download-progress events arrive. The final result decides
 * the closing message and whether the manual-installer link appears.
 */
package com.ixroren.mqc.client.ui.host.addwizard;

import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.panels.ActionBar;
import com.ixroren.mqc.panels.ActionCard;
import com.ixroren.mqc.ui.panel.HostPanel;
import com.ixroren.mqc.installer.InstallListener;
import com.ixroren.mqc.installer.ServiceInstaller;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCOpenUrlAction;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCUIUtil;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
 * Page for downloading and installing the host
 *
 */
public final class AddHostDownloadPane
    extends HostPanel {

    private final static Logger LOG =
        Logger.getLogger("com.ixroren.mqc.ui.AddHostDownloadWizardPane");

    /**
     * Holds the closing success or failure text. It starts empty and only setMessage changes it.
     */
    private JTextComponent messageText = MQCUIUtil.createMultilineLabel("");
    /**
     * Link-styled button that showManualLink labels and shows after a failure.
     */
    private JideButton actionButton = new JideButton();
    
    /**
     * The three cards stay null until populate creates them. The mark methods and the listener use
     * them without null checks.
     */
    private ActionCard downloadStep = null;
    private ActionCard installStep = null;
    private ActionCard configStep = null;
    
    /**
     * These icons are also set in populate: loadingIcon marks a running step, okIcon a finished
     * one and failIcon a failed one.
     */
    private Icon okIcon = null;
    private Icon failIcon = null;
    private Icon loadingIcon = null;
    
    /**
     * constructor
     */
    public AddHostDownloadPane() {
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
        // load bundle
        okIcon = MQCIconUtil.getIcon("setup-ok", 32);
        failIcon = MQCIconUtil.getIcon("setup-failed", 32);
        loadingIcon = MQCIconUtil.getImage("loading.gif");
        
        // set the status icon
        String name = MQCSystemUtil.getComputerName();
    	ImageIcon icon = MQCIconUtil.getIcon("host-add", 32);
    	this.setStatus(icon, "Add '" + name + "' as a host");
    	
    	// fix button
    	actionButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
    	actionButton.setForeground(Color.blue);
    	actionButton.setBorder(new EmptyBorder(0, 4, 0, 4));
    	actionButton.setHorizontalAlignment(SwingConstants.LEFT);
    	
    	// fix message
    	messageText.setBorder(new EmptyBorder(0, 4, 0, 4));
    	
    	// add the action bar
    	ActionBar actionbar = new ActionBar();
    	
    	// add download step
    	ActionCard downloadstep = actionbar.addCard();
    	downloadstep.setTitle("Download");
    	downloadstep.setDescription("Downloading MyQuickCloud Host, please wait...");
    	downloadstep.setIcon(loadingIcon);
    	downloadStep = downloadstep;
    	
    	// add installation step
    	ActionCard installstep = actionbar.addCard();
    	installstep.setTitle("Installation");
    	installstep.setDescription("Installing MyQuickCloud Host, please wait...");
    	installstep.setIcon(loadingIcon);
    	// Only the download card starts visible. The install and configuration cards stay hidden
    	// until a listener event or a final success shows them.
    	installstep.setVisible(false);
    	installStep = installstep;
    	
    	// add initialization step
    	ActionCard configstep = actionbar.addCard();
    	configstep.setTitle("Initialization");
    	configstep.setDescription("Configuring MyQuickCloud Host, please wait...");
    	configstep.setIcon(loadingIcon);
    	configstep.setVisible(false);
    	configStep = configstep;
    	
    	// add all to the panel    	
    	this.addComponent(actionbar, false);
    	this.addComponent(messageText, false);
    	this.addComponent(actionButton, false);
    }
    
    /**
     * This method is called whenever
     * the user pushed the 'Next' button
     */
    @Override
	public final boolean isDataReady() {
   	
        // The buttons are refreshed and then disabled before the long-running steps below begin,
        // so they cannot be pressed while those steps run.
        this.getController().refreshButtons();
        this.getController().setButtonsEnabled(false);
        
    	ServiceInstaller installer = new ServiceInstaller();
    	
    	// session
    	installer.setSession(this.getSession());
    	
    	// installer listener
    	installer.setListener(new InstallerListener());
    	
        // success carries each step's result into the next: download, then install, then
        // configuration, each run only if the step before it returned true. When the service is
        // already available, download and install are skipped and success starts as true.
        boolean success = false;
        
        // is the host service already installed?
    	if (!installer.isServiceAvailable()) {
    		// download
    		success = installer.downloadInstaller();
    		
    		// install
    		if (success) {
    			success = installer.runInstaller();
    		}
    	} else {
    		// no need to install
    		success = true;
    	}
    	
    	// run the configuration manager
    	if (success) {
    		success = installer.runConfiguration();
    	}

    	// On success all three cards are marked done, including those whose steps were skipped, so
    	// each one becomes visible with the ok icon.
    	if (success) {    		
    		this.markDownloadStepDone();
    		this.markInstallStepDone();
    		this.markConfigStepDone();
    		
    		this.setMessage(MQCUILocale.getString("TEXT.ADD_HOST_DONE"));
    	} else {
    		// On failure the cards keep whatever state the listener last gave them, and the manual
    		// installer link is offered.
    		this.setMessage(MQCUILocale.getString("TEXT.ADD_HOST_FAILED"));
    		
    		// display manual link
    		String baseurl = "https://installer.example/manualhost";
    		String linkname = "Launch manual installer...";
    		this.showManualLink(linkname, baseurl);
    	}
    	
    	// Returns false whether or not the setup succeeded.
    	return false;
    }
    
    /**
     * Set message on all the labels inside panel
     * @param text
     */
    private void setMessage(String text) {
    	messageText.setText(text);
    }
    
    /**
     * Show the manual link
     * @param linkname the link text
     * @param baseurl the url to open, or null for none
     */
    private void showManualLink(final String linkname, final String baseurl) {
    	// The button is shown and relabelled even when baseurl is null; only the click action
    	// depends on it.
    	actionButton.setVisible(true);
    	actionButton.setText(linkname);
    	
    	if (baseurl != null) {
	        // The URL is parsed only when the button is clicked, inside the try block that wraps
	        // opening it.
	        actionButton.addActionListener(new ActionListener() {
	            @Override
				public void actionPerformed(ActionEvent e) {
	                try {
	                	MQCOpenUrlAction oa = new MQCOpenUrlAction();
	                	oa.setUrl(new URL(baseurl));
	                    oa.onAction();
	                } catch (Throwable t) {
	               
	                }
	            } 
	        });         
    	}    	    	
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
    	MQCPanel wiz = this.getController().getParentPanel();
        return (MQCSession)wiz.getFrame().getUserObject();
    }
    
    private void markDownloadStepDone() {
		// Swaps the loading icon for the ok icon, drops the 'please wait' wording and clears any
		// trailing progress text such as '42%'.
		downloadStep.setIcon(okIcon);
		downloadStep.setDescription("Downloading MyQuickCloud Host");
		downloadStep.setTrailingText("");    	
    	downloadStep.setVisible(true);
    }
    
    private void markInstallStepDone() {
		installStep.setIcon(okIcon);
		installStep.setDescription("Installing MyQuickCloud Host");
		installStep.setTrailingText("");    
    	// Visible is forced to true because the install card starts hidden. It can be marked done
    	// without ever getting a start event, for example when the service was already available.
    	installStep.setVisible(true);
    }
    
    private void markConfigStepDone() {
		configStep.setIcon(okIcon);
		configStep.setDescription("Configuring MyQuickCloud Host");
		configStep.setTrailingText("");    
		configStep.setVisible(true);
    }
        
    /**
     * Implementation of Install Listener
     */
    final class InstallerListener implements InstallListener {
    	// pane
    	private AddHostDownloadPane pane;
    	
    	/**
    	 * Keeps a reference to the enclosing pane so the listener can call its private mark
    	 * methods.
    	 */
    	InstallerListener() {
    		pane = AddHostDownloadPane.this;
    	}
    	
    	/**
    	 * Invoked when a step has started
    	 * @param step
    	 */
    	@Override
    	public void onStepStarted(int step)
        {
            if (step == InstallListener.STEP_DOWNLOAD)
            {
            	downloadStep.setVisible(true);
            }
            else if (step == InstallListener.STEP_INSTALL)
            {
            	// Reaching the install step means the download finished, so the download card is
            	// marked done before the install card is shown.
            	this.pane.markDownloadStepDone();
            	installStep.setVisible(true);
            }
            else if (step == InstallListener.STEP_CONFIGURE)
            {
            	// When configuration starts, both earlier cards are marked done. This also covers
            	// the path where download and install were skipped.
            	this.pane.markDownloadStepDone();
            	this.pane.markInstallStepDone();
            	configStep.setVisible(true);
            }
        }

    	/**
    	 * Invoked when a step has failed
    	 * @param step
    	 */
        @Override
        public void onStepFailed(int step)
        {
            if (step == InstallListener.STEP_DOWNLOAD)
            {
            	downloadStep.setIcon(failIcon);
            	downloadStep.setDescription("Unable to download installer");
            }	
            else if (step == InstallListener.STEP_INSTALL)
            {
            	// A failure at a later step marks the earlier cards done, and only the failing
            	// card gets the fail icon and message.
            	this.pane.markDownloadStepDone();
            	
            	installStep.setIcon(failIcon);
            	installStep.setDescription("Install cancelled");
            }	
            else if (step == InstallListener.STEP_CONFIGURE)
            {
            	this.pane.markDownloadStepDone();
            	this.pane.markInstallStepDone();
            	
            	configStep.setIcon(failIcon);
            	configStep.setDescription("Unable to configure MyQuickCloud Host");
            }	
        }	
        

    	/**
    	 * Download Progress
    	 * @param bytesDownloaded
    	 * @param totalBytes
    	 */
        @Override
        public void onDownloadProgress(int bytesDownloaded, int totalBytes) {
        	// Both operands are cast to double so this is not integer division, which would give 0
        	// until the download completed. Example: 512 of 2048 bytes gives 0.25, then 25, shown
        	// as '25%'.
        	double percentage = (double)bytesDownloaded/(double)totalBytes;
        	
        	// The int cast truncates, so 2047 of 2048 bytes gives 99.95 and shows as '99%'.
        	int percentInt = (int)(percentage * 100);
        	String text = (percentInt + "%") ;
        	
        	// update the progress text
        	downloadStep.setTrailingText(text);
        }
    }
	
}
