/*
 * Authenticates a username and password against the Session stored as the frame's user data. On
 * success it replaces that user data with a new DashboardPage and starts the timer reached through
 * isFrameVisible(). On failure it shows a localized error for the session's error code. Set the
 * username and password before the task runs, because load reads both.
 */
package com.ixroren.mqc.client.actions;

import com.ixroren.mqc.client.gui.MainFrame;
import com.ixroren.mqc.client.dashboard.DashboardPage;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.BackgroundTask;

final public class LoginAction extends BackgroundTask {

    private String username;
    private char[] password;

    public LoginAction() {

        username = null;
        password = null;
        setKey(null);
        setTitle(MQCUILocale.getString("MSG.LOGIN_PROGRESS"));
    }

    public final void setUsername(final String username) {
        this.username = username;
    }

    public final void setPassword(final char[] password) {
        this.password = password;
    }

    @Override
    public final void onFinished() {

        // On success the frame's user data is replaced by the dashboard page before the timer is
        // started.
        if (isLoaded()) {
            final DashboardPage page = new DashboardPage();
            getFrame().setUserData(page);
            MainFrame frame = (MainFrame) getFrame();
            frame.isFrameVisible().startTimer();
        } else {
            final Session connection = (Session) getFrame().getUserData();
            int error = connection.getErrorCode();
            ResourceLocator.showError(getOwner(), MQCUILocale.getString("TITLE.LOGIN_FAILED"), error);
        }
    }

    @Override
    public final boolean load() {

        boolean result = false;
        try {
            final Session connection = (Session) getFrame().getUserData();
            // If authenticateChars throws, the catch below skips the clearing loop and result
            // stays false.
            result = connection.authenticateChars(username, password);
            // clear the password from memory
            for (int index = 0; index < password.length; ++index) {
                password[index] = '\0';
            }
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
        }
        return result;
    }
}
