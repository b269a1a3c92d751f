/*
 * Runs a new ConnectWaitTask through the owning ConnectFailedPage each time the button fires.
 */
package com.ixroren.mqc.server.console.pages;

import com.ixroren.mqc.server.console.pages.task.ConnectWaitTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the connect button.
 */

final class ConnectButtonListener implements ActionListener {
  private ConnectFailedPage page;

  ConnectButtonListener(ConnectFailedPage page) {
    super();
    this.page = page;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    // A fresh task is built per click, so no task object is shared between attempts.
    ConnectWaitTask task = new ConnectWaitTask();
    page.runBackgroundTask(task);
  }
}
