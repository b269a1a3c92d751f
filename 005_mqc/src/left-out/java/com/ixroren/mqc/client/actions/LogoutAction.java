/*
 * Disconnects the Session stored as the frame's user data. When the task reports it loaded, it
 * replaces the owner frame's user data with a new LoginPanel and stops the timer reached through
 * isFrameVisible(). A failed disconnect shows nothing.
 */
package com.ixroren.mqc.client.actions;

import com.ixroren.mqc.client.gui.LoginPanel;
import com.ixroren.mqc.client.gui.MainFrame;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.BackgroundTask;

final public class LogoutAction extends BackgroundTask {

    public LogoutAction() {

        setKey(null);
        setTitle(MQCUILocale.getString("MSG.LOGOUT_PROGRESS"));
    }

    @Override
    public final void onFinished() {

        if (isLoaded()) {
            getOwner().getFrame().setUserData(new LoginPanel());
            MainFrame frame =((MainFrame) getFrame());
            frame.isFrameVisible().stopTimer();
        }
    }

    @Override
    public final boolean load() {

        final Session connection = (Session) getFrame().getUserData();
        boolean result = connection.disconnect();
        return result;
    }
}
