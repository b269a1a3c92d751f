/*
 * Turns a numeric result code into a localized warning shown through the frame's showWarning under
 * the caller's title. Each known code has its own branch and message key, and any other code falls
 * through to the unknown-error message.
 */
package com.ixroren.mqc.server.console.pages.task;

import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.MainFrame;

public final class ErrorDialogs {
  public static void showErrorMessage(MainFrame frame, String title, int resultCode) {
    if (resultCode == 1) {
      frame.showWarning(title, MQCUILocale.getString("MSG.ERROR.NO_CONNECTION"));
    } else if (resultCode == 7) {
      frame.showWarning(title, MQCUILocale.getString("MSG.ERROR.ACCOUNT_EXPIRED"));
    } else if (resultCode == 18) {
      frame.showWarning(title, MQCUILocale.getString("MSG.ERROR.MULTIPLE_TRIALS"));
    } else if (resultCode == 13) {
      frame.showWarning(title, MQCUILocale.getString("MSG.ERROR.ACCOUNT_MAX_APPS"));
    } else if (resultCode == 12) {
      frame.showWarning(title, MQCUILocale.getString("MSG.ERROR.ACCOUNT_MAX_USERS"));
    } else if (resultCode == 11) {
      frame.showWarning(title, MQCUILocale.getString("MSG.ERROR.NOT_AUTHORIZED"));
    } else if (resultCode == 2) {
      frame.showWarning(title, MQCUILocale.getString("MSG.LOGIN_FAILED"));
    } else if (resultCode == 9) {
      frame.showWarning(title, MQCUILocale.getString("MSG.SESSION_UNAVAILABLE"));
    } else if (resultCode == 8) {
      // This branch alone uses a fixed English string instead of a locale lookup.
      frame.showWarning(title, "The Server is locked by another user, please use the same account to sign-in");
    } else {
      frame.showWarning(title, MQCUILocale.getString("MSG.ERROR.UNKNOWN"));
    }
  }
}
