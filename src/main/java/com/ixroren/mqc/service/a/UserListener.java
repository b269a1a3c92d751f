package com.ixroren.mqc.service.a;

import java.io.File;

/*
 * UserListener.java
 */
public interface UserListener {

    /**
     * Called when a new user data folder is found
     */
    void onNewUser(String username, File folder);
}
