/*
 * Checks the service by calling performGetAccountInfo on the client stored as the host's user
 * data, retrying until a check succeeds or the allowed count runs out, and sleeping five seconds
 * after every failed check. prepare hides the failure panel when the current page is
 * ConnectFailedPage; finish opens a LoginPage on success, otherwise shows that panel again. The
 * timeout must be set before the task runs, since compute reads it once.
 */
package com.ixroren.mqc.server.console.pages.task;

import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.server.console.pages.ConnectFailedPage;
import com.ixroren.mqc.server.console.pages.LoginPage;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.util.MQCSystemUtil;

/**
 * Waits until the service answers, polling every five seconds.
 */

public final class ConnectWaitTask extends AsyncTask {
  private long timeoutMillis = 0;

  public ConnectWaitTask() {
    super();
    setTitle(null);
    setMessage(MQCUILocale.getString("MSG.CONNECT_PROGRESS"));
  }

  public void setTimeoutMillis(long timeoutMillis) {
    this.timeoutMillis = timeoutMillis;
  }

  private long getTimeoutMillis() {
    return timeoutMillis;
  }

  @Override
  public final void prepare() {
    RefreshablePanel page = getHost().getCurrentPage();
    if (page instanceof ConnectFailedPage)
      ((ConnectFailedPage) page).setErrorVisible(false);
  }

  @Override
  public final void finish() {
    if (isSucceeded()) {
      getHost().open(new LoginPage());
    } else {
      RefreshablePanel page = getHost().getCurrentPage();
      if (page instanceof ConnectFailedPage)
        ((ConnectFailedPage) page).setErrorVisible(true);
    }
  }

  @Override
  public final boolean compute() {
    final long timeout = getTimeoutMillis();
    // Checks are timeout/5000 plus one, e.g. 0 ms gives 1 check and 30 000 ms gives 7, with up to
    // 35 seconds of waiting because even the last failed check is followed by a wait.
    final int nCheckTimes = 1 + (int) (timeout / 5000L);
    for (int i = 0; i < nCheckTimes; ++i) {
      // Re-read on every pass, so the user data must hold an MQCServiceClient.
      MQCServiceClient client = (MQCServiceClient) getHost().getUserData();
      boolean success = client.performGetAccountInfo();
      if (success) {
        return true;
      } else {
        MQCSystemUtil.waitFixed(5000);
      }
    }
    return false;
  }
}
