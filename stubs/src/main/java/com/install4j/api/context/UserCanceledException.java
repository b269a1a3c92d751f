/* Stands for the install4j runtime API (not available from any public registry):
 * the user cancelling an installer question. */
package com.install4j.api.context;

public class UserCanceledException extends Exception {
    private static final long serialVersionUID = 1L;
}
