/*
 * Sidebar card action labelled from the locale with a power icon; executing it hands a new
 * LogoutTask to the menu's runBackgroundTask.
 */
package com.ixroren.mqc.server.console.pages.logout;

import com.ixroren.mqc.server.console.pages.task.LogoutTask;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.CardAction;

/**
 * Sidebar action that logs out.
 */

public final class LogoutPage extends CardAction {
  public LogoutPage() {
    super();
    setLabel(MQCUILocale.getString("TITLE.LOGOUT"));
    setIcon("power");
  }

  @Override
  public final void execute() {
    LogoutTask t = new LogoutTask();
    getMenu().runBackgroundTask(t);
  }
}
