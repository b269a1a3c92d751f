/* Stands for the install4j runtime API (not available from any public registry):
 * the console of a console-mode installer. */
package com.install4j.api.screens;

import com.install4j.api.context.UserCanceledException;

public interface Console {
    boolean askYesNo(String message, boolean defaultValue) throws UserCanceledException;
}
