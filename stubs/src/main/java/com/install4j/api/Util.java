/* Stands for the install4j runtime API (not available from any public registry):
 * installer utilities. */
package com.install4j.api;

public final class Util {
    public static String getUserHome() {
        return System.getProperty("user.home");
    }
}
