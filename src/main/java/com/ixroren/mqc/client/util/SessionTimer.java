/*
 * Runs a one-shot session task after a fixed interval on a java.util.Timer. It also applies
 * partner branding from the shared PartnerUtil settings to the main frame and panels. cancel
 * discards the timer, and schedule builds a new one when none exists. The branding helpers fall
 * back to defaults when no partner value or image is available.
 */
package com.ixroren.mqc.client.util;

import com.jidesoft.icons.IconsFactory;
import com.ixroren.mqc.client.partner.PartnerUtil;
import com.ixroren.mqc.installer.MQCInstaller;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.panel.CardAction;
import com.ixroren.mqc.ui.panel.MainFrame;
import com.ixroren.mqc.ui.panel.RefreshablePanel;

import java.net.URL;

import javax.swing.ImageIcon;

public class SessionTimer {
	private java.util.Timer timer = null;
	CardAction owner = null;
	private int intervalMillis = 30 * 60 * 1000;

	public SessionTimer(CardAction owner) {
		this.owner = owner;
	}

	public SessionTimer() {
	}

	public final void resetInterval(int intervalMinutes) {
		cancel();
		// the interval is always 30 minutes
		intervalMillis = 30 * 60 * 1000;
	}

	/**
	 * A cancelled Timer cannot accept tasks, so the field is nulled so that the next schedule
	 * creates a fresh one.
	 */
	public final void cancel() {
		if (timer != null) {
			timer.purge();
			timer.cancel();
			timer = null;
		}
	}

	public final void schedule() {

		if (timer == null) {
			timer = new java.util.Timer();
		} else {
			// purge removes only cancelled tasks, so each call adds another pending task beside
			// any still waiting.
			timer.purge();
		}

		timer.schedule(new SessionTimerTask(this), intervalMillis);
	}

	public static void applyBranding(MainFrame mainFrame) {
		MQCSession session = (MQCSession) mainFrame.getUserData();

		PartnerUtil partnerUtil = PartnerUtil.getInstance();
		String title = partnerUtil.getTitle("MyQuickCloud");

		mainFrame.getSideBar().setTitleText(title + " (" + session.getAccount().getUserInfo().getUsername() + ")");
		mainFrame.setTitle(title + " " + MQCInstaller.getInstalledVersion());

		URL icon32Url = partnerUtil.getIcon32Url();

		ImageIcon icon32 = null;

		if (icon32Url != null) {
			icon32 = MQCIconUtil.getImage(icon32Url);
		}

		if (icon32 != null) {
			// The partner icon is grayed, then brightened by 100; without it, the named built-in
			// icon is used.
			ImageIcon gray = IconsFactory.createGrayImage(icon32.getImage());
			ImageIcon brighter = IconsFactory.createBrighterImage(gray.getImage(), 100);

			mainFrame.getSideBar().setIcon(brighter);
		}

		else {
			mainFrame.getSideBar().setIconName("cloud-flat");
		}

		// The footer shows only when the last partner load read its whole file.
		mainFrame.getFooter().setVisible(PartnerUtil.getInstance().isLoaded());

	}

	public static void applyLogo(RefreshablePanel refreshablePanel) {

		if (refreshablePanel == null) {
			return;
		}

		PartnerUtil util = PartnerUtil.getInstance();

		URL logoUrl = util.getLogoUrl();

		if (logoUrl != null) {
			ImageIcon logo = MQCIconUtil.getImage(logoUrl);

			if (logo != null) {
				refreshablePanel.setIcon(logo);
			}

		}

	}

	public static ImageIcon getLogoIcon() {
		ImageIcon logo = null;

		PartnerUtil util = PartnerUtil.getInstance();

		URL logoUrl = util.getLogoUrl();

		// Returns null when no logo file name is set or MQCIconUtil returns no image.
		if (logoUrl != null) {
			logo = MQCIconUtil.getImage(logoUrl);
		}

		return logo;
	}
}
