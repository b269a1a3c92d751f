/*
 * Shows a titled failure panel with a retry button and a localized message, and on the first time
 * the page becomes visible while its host is visible it starts a ConnectWaitTask with a 30-second
 * timeout. That task calls setErrorVisible(false) in prepare and setErrorVisible(true) in finish
 * if every check failed, so the panel only appears after a failed attempt. The panel is built in
 * onAttached, and setErrorVisible needs failurePanel, so it must not run before attachment.
 */
package com.ixroren.mqc.server.console.pages;

import com.ixroren.mqc.server.console.pages.task.ConnectWaitTask;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Page shown when the connection to the service failed.
 */

public final class ConnectFailedPage extends RefreshablePanel {
  private JButton retryButton = null;
  private JTextComponent messageLabel = Theme.createTextArea("");
  /**
   * Cleared on the first qualifying visibility change, so the automatic connect attempt runs at
   * most once per page instance.
   */
  private boolean awaitingFirstShow = true;
  private JPanel failurePanel = null;

  public ConnectFailedPage() {
    setTitle(MQCUILocale.getString("TITLE.APPLICATION"));
    setSubtitle("cloud-flat");
  }

  /**
   * Also sets the footer status icon and message when showing, and clears both when hiding.
   */
  public void setErrorVisible(boolean visible) {
    failurePanel.setVisible(visible);
    if (visible)
      getFooter().setStatus(MQCIconUtil.getIcon("status-msg", 24),
          MQCUILocale.getString("MSG.HOST_SETUP_NOK"));
    else
      getFooter().setStatus(null, null);
  }

  @Override
  public void onAttached() {
    JPanel bottomPanel = Theme.createPadPanel();
    bottomPanel.setOpaque(false);
    bottomPanel.setLayout(new BorderLayout());

    retryButton = new JButton(MQCUILocale.getString("BUTTON.CONNECT"));
    retryButton.addActionListener(new ConnectButtonListener(this));

    messageLabel.setText(MQCUILocale.getString("MSG.CONNECT_FAILED"));
    bottomPanel.add(messageLabel, BorderLayout.CENTER);

    JPanel buttonPanel = Theme.createPadPanel();
    buttonPanel.add(retryButton, BorderLayout.CENTER);
    bottomPanel.add(buttonPanel, BorderLayout.SOUTH);

    String title = MQCUILocale.getString("TITLE.CONNECT_FAILED");
    JPanel connectFailedPanel = Theme.createTitledPanel(title, "mqc-icon48.png", bottomPanel);
    connectFailedPanel.setPreferredSize(new Dimension(340, 180));

    failurePanel = connectFailedPanel;
    // Starts hidden; only a failed connect task reveals it.
    connectFailedPanel.setVisible(false);

    JPanel frontPanel = (JPanel) getBackgroundPanel();
    // The variable is reused here and now holds the wrapper around the background panel, not the
    // button row.
    buttonPanel = Theme.wrapInCollapsiblePanes(frontPanel);
    buttonPanel.setLayout(new FlowLayout());
    Theme.addPanel(buttonPanel, connectFailedPanel, false);

    Theme.setDefaultButton2(retryButton);
  }

  @Override
  public void onVisibilityChanged(boolean becomesVisible) {
    if (becomesVisible) {
      if (getHost().isVisible()) {
        if (awaitingFirstShow) {
          awaitingFirstShow = false;
          ConnectWaitTask task = new ConnectWaitTask();
          // 30 000 ms gives 1 + 30000/5000 = 7 service checks.
          task.setTimeoutMillis(30 * 1000L);
          runBackgroundTask(task);
        }
      }
    }
  }

  /**
   * No timeout is set, so the task's timeout stays 0 and it makes exactly one check before
   * finishing.
   */
  public void connect() {
    ConnectWaitTask task = new ConnectWaitTask();
    runBackgroundTask(task);
  }
}
