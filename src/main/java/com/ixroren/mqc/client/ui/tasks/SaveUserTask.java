/*
 * Creates or updates a user through the session's user manager as an asynchronous task. Callers
 * set the user, the password and the mode, plus the new username when editing. setEditMode also
 * picks the title and message, which otherwise stay unset. After the call, compute wipes the
 * password array, and on failure it stores the manager's error text as the task's detail.
 */
package com.ixroren.mqc.client.ui.tasks;

import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;
import com.ixroren.mqc.util.MQCArrayUtil;

public final class SaveUserTask extends AsyncTask {
    
    private MQCUserInfo user;
    private char[] password;
    /**
     * False means create, so edits need setEditMode(true) before the task runs.
     */
    private boolean editMode = false;
    /* edit-only */
    private String newUsername;
    
    public SaveUserTask() {
        setTitle(null);
    }
    
    public final void setUser(MQCUserInfo user) {
        this.user = user;
    }
    
    public final void setPassword(char[] password) {
        this.password = password;
    }
    
    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
        setTitle(MQCUILocale.getString(editMode ? "TITLE.EDIT_USER" : "TITLE.CREATE_USER"));
        setMessage(MQCUILocale.getString(editMode ? "MSG.EDIT_USER" : "MSG.CREATE_USER"));
    }
    
    /* edit-only */
    public final void setNewUsername(String newUsername) {
        this.newUsername = newUsername;
    }
    
    @Override
    public final boolean compute() {
        boolean result = false;
        MQCSession session = (MQCSession)getHost().getUserData();
        try {
            if (editMode) {
                // edit mode
                result = session.getUserManager().updateUser(user, password, newUsername);
                
            } else {
                // create mode
                result = session.getUserManager().createUser(user, password);
                
            }
        } catch (Throwable e) {
            // Any throwable from the manager, errors included, is logged and counted as a failed
            // save.
            e.printStackTrace();
            result = false;
        }
        // The password chars are wiped after use, on success and failure alike.
        MQCArrayUtil.clearArray(password);
        if (!result) {
            int errorCode = session.getUserManager().error.getError();
            setDetail(ErrorMessages.getErrorMessage(errorCode));
        }
        return result;
    }
}
