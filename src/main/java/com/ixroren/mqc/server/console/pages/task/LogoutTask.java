/*
 * compute logs out through the host's MQCServiceClient and then refreshes its account info. finish
 * opens a new LoginPage and clears the sidebar actions.
 */
package com.ixroren.mqc.server.console.pages.task;

import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.server.console.pages.LoginPage;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;

/**
 * Logs out and returns to the login page.
 */

public final class LogoutTask extends AsyncTask {
  public LogoutTask() {
    super();
    setTitle(null);
    setMessage(MQCUILocale.getString("MSG.LOGOUT_PROGRESS"));
  }

  @Override
  public final void finish() {
    getHost().open(new LoginPage());
    getHost().getSideBar().clearActions();
  }

  @Override
  public final boolean compute() {
    MQCServiceClient client = (MQCServiceClient) getHost().getUserData();
    boolean success = client.performLogout();
    // The account info result is ignored; compute reports only whether the logout succeeded.
    client.performGetAccountInfo();
    return success;
  }
}
