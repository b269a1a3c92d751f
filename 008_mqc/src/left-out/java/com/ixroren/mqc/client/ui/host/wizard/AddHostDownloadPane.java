/*
 * Wizard step that downloads, installs and configures the host software on this computer and shows
 * each stage as a card. buildContent creates three cards with a loading icon; only the download
 * card is visible at first. isReady runs the installer stages in order, and each stage runs only
 * if the one before it succeeded. An InstallerProgressListener updates the cards while the stages
 * run. At the end, success marks all three cards done, while failure shows a message and a link to
 * a manual installer.
 */
package com.ixroren.mqc.client.ui.host.wizard;

import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.installer.ServerInstaller;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.ActionCard;
import com.ixroren.mqc.ui.panel.BoxPanel;
import com.ixroren.mqc.ui.panel.Theme;
import com.ixroren.mqc.ui.wizard.WizardStep;
import com.ixroren.mqc.util.MQCSystemUtil;

import java.awt.Color;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

public final class AddHostDownloadPane extends WizardStep {
	private static Logger logger = Logger.getLogger("com.ixroren.mqc.ui.AddHostDownloadWizardPane");
	
	private JTextComponent messageField = Theme.createTextArea("");
	private JideButton actionButton = new JideButton();	
	/**
	 * These cards and the failed icon are package-private so that InstallerProgressListener can
	 * change them directly.
	 */
	ActionCard downloadStep = null;
	ActionCard installStep = null;
	ActionCard initStep = null;
	
	
	private Icon okIcon = null;
	Icon failedIcon = null;
	private Icon loadingIcon = null;
	
	public AddHostDownloadPane() {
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
		
		okIcon = MQCIconUtil.getIcon("setup-ok", 32);
		failedIcon = MQCIconUtil.getIcon("setup-failed", 32);
		// The loading image comes from getImage rather than getIcon and is shown while a stage is
		// in progress.
		loadingIcon = MQCIconUtil.getImage("loading.gif");
		
		ImageIcon icon = MQCIconUtil.getIcon("host-add", 32);
		String hostName = MQCSystemUtil.getComputerName();
		setLabel2(icon, "Add '" + hostName +"' as a host");
		actionButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
		actionButton.setForeground(Color.blue);
		actionButton.setBorder(new EmptyBorder(0, 4, 0, 4));
		actionButton.setHorizontalAlignment(SwingConstants.LEFT);

		messageField.setBorder(new EmptyBorder(0, 4, 0, 4));
		
		BoxPanel progressPanel = new BoxPanel();
		
		ActionCard card = progressPanel.addRow();
		card.setTitle("Download");
		card.setSubtitle("Downloading MyQuickCloud Host, please wait...");
		card.setIcon(loadingIcon);
		downloadStep = card;

		card = progressPanel.addRow();
		card.setTitle("Installation");
		card.setSubtitle("Installing MyQuickCloud Host, please wait...");
		card.setIcon(loadingIcon);
		// The install and init cards stay hidden until the listener or a final success shows them.
		card.setVisible(false);
		installStep = card;

		card = progressPanel.addRow();
		card.setTitle("Initialization");
		card.setSubtitle("Configuring MyQuickCloud Host, please wait...");
		card.setIcon(loadingIcon);
		card.setVisible(false);
		initStep = card;

		this.addComponent(progressPanel, false);
		this.addComponent(messageField, false);
		this.addComponent(actionButton, false);
	}


	@Override
	public final boolean isReady() {
		getWizard().showSteps();
		// Next is disabled before the stages run, which keeps the user on this step while they
		// run.
		getWizard().disableNext(true);
		
		boolean result = true;
		ServerInstaller installer = new ServerInstaller();
		installer.setSession(getSession());
		installer.setListener(new InstallerProgressListener(this));
		boolean downloaded, installed, configured;
		// Starting both flags as true lets an up-to-date installer skip download and install and
		// go straight to configure.
		downloaded = installed = true; // if up to date; 
		// The stages chain through their flags. For example, if the download fails, then
		// downloaded, installed and configured are all false, and neither install nor configure is
		// called.
		if (installer.isUpToDate() == false) {
			downloaded = installer.download();
			installed = downloaded;
			if (downloaded) {
				installed = installer.install();
			}
		}
		configured = installed;
		if (installed) {
			configured = installer.configure();
		}
		result = configured;
		// On success, all three cards are set to the ok icon here. Without this, the last card
		// would still show loading, because the listener only reveals cards and does not mark the
		// final stage done.
		if (result) {
			showDownloadStep();
			showInstallStep();
			showInitStep();
			setMessage(MQCUILocale.getString("TEXT.ADD_HOST_DONE"));
		} else {
			setMessage(MQCUILocale.getString("TEXT.ADD_HOST_FAILED"));
			String label = "Launch manual installer...";
			String url = "https://downloads.example/setup/host-installer";
			showAction(label, url);
		}
		// The answer is false whether the stages succeeded or failed. advance always returns true.
		return false;
	}
	
	private void setMessage(String message) {
		messageField.setText(message);
	}

	private void showAction(String label, String url) {
		actionButton.setVisible(true);
		actionButton.setText(label);
		// A null url shows the label without a click action. Each call with a url adds one more
		// listener to the same button.
		if (url != null) {
			actionButton.addActionListener(new ManualInstallLinkListener(this, url));
		}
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

	/**
	 * Marks the download card done: ok icon, final subtitle, and an empty detail in place of the
	 * percentage text.
	 */
	final void showDownloadStep() {
		downloadStep.setIcon(okIcon);
		downloadStep.setSubtitle("Downloading MyQuickCloud Host");
		downloadStep.setDetail("");
		downloadStep.setVisible(true);
	}

	final void showInstallStep() {
		installStep.setIcon(okIcon);
		installStep.setSubtitle("Installing MyQuickCloud Host");
		installStep.setDetail("");
		installStep.setVisible(true);
	}
	
	private void showInitStep() {
		initStep.setIcon(okIcon);
		initStep.setSubtitle("Configuring MyQuickCloud Host");
		initStep.setDetail("");
		initStep.setVisible(true);
	}

}
