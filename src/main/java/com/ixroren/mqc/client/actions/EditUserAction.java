/*
 * Creates a user, or updates an existing user's credentials, through the user manager reached from
 * the Session in the owner frame's user data; setEditMode chooses which. The password array is
 * cleared after the attempt whether it succeeded or threw. On failure, the user manager's error
 * code is turned into a message through ResourceLocator.errorMessage.
 */
package com.ixroren.mqc.client.actions;

import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.BackgroundTask;
import com.ixroren.mqc.util.MQCArrayUtil;

final public class EditUserAction extends BackgroundTask {

    private User user;
    private char[] password;
    private String newUsername;
    private boolean editMode = false;

    public EditUserAction() {
        setKey(null);
    }

    public final void setUser(final User user) {
        this.user = user;
    }

    public final void setPassword(final char[] password) {
        this.password = password;
    }

    /**
     * Also sets the key and title for the chosen mode. Until this runs, the key is null and this
     * class has set no title.
     */
    public final void setEditMode(final boolean editMode) {
        this.editMode = editMode;
        setKey(MQCUILocale.getString(this.editMode ? "TITLE.EDIT_USER" : "TITLE.CREATE_USER"));
        setTitle(MQCUILocale.getString(this.editMode ? "MSG.EDIT_USER" : "MSG.CREATE_USER"));
    }

    public final void setNewUsername(final String newUsername) {
        this.newUsername = newUsername;
    }

    @Override
    public final boolean load() {

        boolean result = false;
        final Session connection = (Session) getOwner().getFrame().getUserData();
        try {
            if (editMode) {
                result = connection.getAutoConnectHelper().getUserManager().updateCredentials(user, password, newUsername);
            } else {
                result = connection.getAutoConnectHelper().getUserManager().createUser(user, password);
            }
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
        }
        // Sits outside the try so the password is cleared even when the manager call throws.
        MQCArrayUtil.clearArray(password);
        if (!result) {
            setMessage(ResourceLocator.errorMessage(connection.getAutoConnectHelper().getUserManager().getErrorCode()));
        }
        return result;
    }
}
