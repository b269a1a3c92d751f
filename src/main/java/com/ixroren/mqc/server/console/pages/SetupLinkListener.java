/*
 * Opens a fixed setup web page through LinkAction when the link is clicked; anything thrown while
 * building the URL or executing the action is caught and dropped, so a failed click has no visible
 * effect.
 */
package com.ixroren.mqc.server.console.pages;

import com.ixroren.mqc.ui.panel.LinkAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

/**
 * Listener for the setup link.
 */

final class SetupLinkListener implements ActionListener {
  private HostSetupPage page;

  SetupLinkListener(HostSetupPage page) {
    super();
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    LinkAction action = new LinkAction();
    try {
      action.setUrl(new URL("http://www.vendor.example/ext/helper/setup/apps"));
      action.execute();
    } catch (Throwable t) {
    }
  }
}
