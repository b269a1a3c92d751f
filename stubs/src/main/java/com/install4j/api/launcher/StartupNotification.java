/* Stands for the install4j runtime API (not available from any public registry):
 * the notification of further starts of a single-instance launcher. */
package com.install4j.api.launcher;

public final class StartupNotification {
    public interface Listener {
        void startupPerformed(String parameters);
    }

    /** No launcher here starts the application a second time, so the listener is never called. */
    public static void registerStartupListener(Listener startupListener) {
    }
}
