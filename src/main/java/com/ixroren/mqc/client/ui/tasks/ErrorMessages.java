/*
 * Turns numeric error codes from the session and its managers into localized warning text. The
 * task classes call showError from finish, or use getErrorMessage to fill a task's detail.
 */
package com.ixroren.mqc.client.ui.tasks;

import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.MainFrame;

public final class ErrorMessages {
    
    /**
     * Compares the code against a fixed set of values, each mapped to one locale key. For example,
     * 22 yields the text for MSG.ERROR.INVALID_PASSWORD. Any code not listed, including 0 or a
     * negative value, falls back to MSG.ERROR.UNKNOWN.
     */
    public static String getErrorMessage(int errorCode) {
        String message;
        if (errorCode == 1) {
            message = MQCUILocale.getString("MSG.ERROR.NO_CONNECTION");
        } else if (errorCode == 2) {
            message = MQCUILocale.getString("MSG.LOGIN_FAILED");
        } else if (errorCode == 7) {
            message = MQCUILocale.getString("MSG.ERROR.ACCOUNT_EXPIRED");
        } else if (errorCode == 18) {
            message = MQCUILocale.getString("MSG.ERROR.MULTIPLE_TRIALS");
        } else if (errorCode == 22) {
            message = MQCUILocale.getString("MSG.ERROR.INVALID_PASSWORD");
        } else if (errorCode == 13) {
            message = MQCUILocale.getString("MSG.ERROR.ACCOUNT_MAX_APPS");
        } else if (errorCode == 12) {
            message = MQCUILocale.getString("MSG.ERROR.ACCOUNT_MAX_USERS");
        } else if (errorCode == 15) {
            message = MQCUILocale.getString("MSG.ERROR.DUPLICATE_USER");
        } else if (errorCode == 16) {
            message = MQCUILocale.getString("MSG.ERROR.DUPLICATE_EMAIL");
        } else if (errorCode == 11) {
            message = MQCUILocale.getString("MSG.ERROR.NOT_AUTHORIZED");
        } else if (errorCode == 20) {
            message = MQCUILocale.getString("MSG.ERROR.HOST_NOT_AVAILABLE");
        } else if (errorCode == 23) {
            message = MQCUILocale.getString("MSG.ERROR.DISABLED_USER");
        } else if (errorCode == 24) {
            message = MQCUILocale.getString("MSG.ERROR.DISABLED_APP");
        } else {
            message = MQCUILocale.getString("MSG.ERROR.UNKNOWN");
        }
        return message;
    }
    
    /**
     * The title is used as given; only the message body is derived from the code.
     */
    public static void showError(MainFrame frame, String title, int errorCode) {
        frame.showWarning(title, ErrorMessages.getErrorMessage(errorCode));
    }
}
