/*
 * Looks for a client executable under the folder named by the LOCALAPPDATA environment variable
 * and runs it through MQCSystemCommand. compute reports success only when the file exists and the
 * command returns true; finish then exits the JVM with status 0, otherwise nothing happens.
 */
package com.ixroren.mqc.server.console.pages.task;

import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;
import com.ixroren.mqc.util.MQCSystemCommand;

import java.io.File;

/**
 * Launches the locally installed client and exits on success.
 */

public final class LaunchClientTask extends AsyncTask {
  public LaunchClientTask() {
    super();
    setTitle(null);
    setMessage(MQCUILocale.getString("MSG.OPEN_CLIENT"));
  }

  @Override
  public final void finish() {
    if (isSucceeded()) {
      System.exit(0);
    }
  }

  @Override
  public final boolean compute() {
    boolean success = false;
    File file = new File(System.getenv("LOCALAPPDATA") + "/Vendor/App/DesktopClient.exe");
    // A missing file skips the command, so compute returns false and the application keeps
    // running.
    if (file.exists()) {
      MQCSystemCommand command = new MQCSystemCommand();
      success = command.executeSimpleCommand(file.getAbsolutePath());
    }
    return success;
  }
}
