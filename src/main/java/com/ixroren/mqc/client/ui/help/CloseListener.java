package com.ixroren.mqc.client.ui.help;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Hides the getting started panel, which closes it.
 */
final class CloseListener implements ActionListener {

  private GettingStartedPanel panel = null;

  CloseListener(final GettingStartedPanel p) {
    panel = p;
  }

  @Override
  public final void actionPerformed(final ActionEvent evt) {
    panel.setVisible(false);
  }
}
