/*
 * Builds a completion page: a status label with a check icon, next-steps text, and a
 * hyperlink-styled button whose click goes to SetupLinkListener, all inside one titled panel
 * stacked vertically. After building, it appends the user's identity to the window title, taken
 * from the service client kept as the host's user data. The page reacts to no visibility changes.
 * launchClient runs a LaunchClientTask in the background.
 */
package com.ixroren.mqc.server.console.pages;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.server.console.pages.task.LaunchClientTask;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
 * Page shown once the host setup is done.
 */

public final class HostSetupPage extends RefreshablePanel {
  public HostSetupPage() {
    setTitle(MQCUILocale.getString("TITLE.APPLICATION"));
    setSubtitle("cloud-flat");
  }

  @Override
  public void onAttached() {
    JPanel framePanel = (JPanel) getBackgroundPanel();
    framePanel.setLayout(new JideBoxLayout(framePanel, JideBoxLayout.Y_AXIS, 0));
    framePanel.setBorder(new EmptyBorder(15, 15, 15, 15));

    JPanel finishContent = Theme.createPadPanel();
    finishContent.setLayout(new JideBoxLayout(finishContent, JideBoxLayout.Y_AXIS, 0));

    JLabel statusLabel = (new JLabel(MQCUILocale.getString("MSG.HOST_SETUP_DONE"), MQCIconUtil.getIcon(
        "status-check", 32), SwingConstants.LEFT));

    finishContent.add(statusLabel);

    JTextComponent text = Theme.createTextArea(MQCUILocale
        .getString("MSG.HOST_SETUP_NEXT_STEPS"));
    // Fixes the text area's preferred size at 100 by 60 so the box layout reserves room for the
    // wrapped text.
    text.setPreferredSize(new Dimension(100, 60));

    finishContent.add(text);

    JideButton link = new JideButton(MQCUILocale.getString("BUTTON.HOST_SETUP_NEXT_STEPS"));
    link.setForeground(Color.blue);
    link.addActionListener(new SetupLinkListener(this));
    link.setButtonStyle(JideButton.HYPERLINK_STYLE);

    JPanel linkPanel = Theme.createPadPanel();
    linkPanel.setLayout(new BorderLayout());
    linkPanel.add(link, BorderLayout.WEST);

    finishContent.add(linkPanel);

    JPanel finishPanel = Theme.createTitledPanel(
        MQCUILocale.getString("TITLE.HOST_SETUP_DONE"), null, finishContent);
    // The "fix" constraint asks JideBoxLayout to keep the panel at its preferred size rather than
    // stretch it.
    framePanel.add(finishPanel, "fix");

    MQCServiceClient client = (MQCServiceClient) getHost().getUserData();
    // With no client the title stays as set in the constructor.
    if (client != null) {
      MQCUserInfo userInfo = client.getUserInfo();
      String userId = userInfo.getUsername();
      // When the username is null the account domain is shown instead, e.g. a null username with
      // domain "corp" gives a title ending in " (corp)".
      if (userId == null)
        userId = client.getAccountInfo().getDomain();
      setTitle(MQCUILocale.getString("TITLE.APPLICATION") + " (" + userId + ")");
    }
  }

  @Override
  public void onVisibilityChanged(boolean becomesVisible) {
  }

  /**
   * On success the task's finish ends the whole application with System.exit(0).
   */
  private void launchClient() {
    LaunchClientTask task = new LaunchClientTask();
    runBackgroundTask(task);
  }
}
