package com.ixroren.mqc.server.console.pages.task;

import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.server.console.pages.ConnectFailedPage;
import com.ixroren.mqc.server.console.pages.HostSetupPage;
import com.ixroren.mqc.server.console.pages.logout.LogoutPage;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;

/**
 * Logs in with the given credentials.
 */

public final class LoginTask extends AsyncTask {
  private String username = null;
  private String password = null;
  private int resultCode = 0;

  public void setUsername(String username) {
    this.username = username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public LoginTask() {
    super();
    setTitle(null);
    setMessage(MQCUILocale.getString("MSG.LOGIN_PROGRESS"));
  }

  @Override
  public final void finish() {
    if (isSucceeded()) {
      getHost().open(new HostSetupPage());

      getHost().getSideBar().clearActions();
      LogoutPage logoutAction = new LogoutPage();
      logoutAction.setProvider(getHost());
      getHost().getSideBar().addAction(logoutAction);
    } else {
      if (resultCode == 9)
        getHost().open(new ConnectFailedPage());
      else
        ErrorDialogs.showErrorMessage(getHost(), MQCUILocale.getString("TITLE.LOGIN_FAILED"),
            resultCode);
    }
  }

  @Override
  public final boolean compute() {
    MQCServiceClient client = (MQCServiceClient) getHost().getUserData();
    boolean success = client.performLogin(username, password);
    if (success) {
      client.performGetAccountInfo();
    } else {
      resultCode = client.getError();
    }
    return success;
  }
}
