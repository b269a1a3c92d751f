/* Stands for the install4j runtime API (not available from any public registry):
 * the launcher of installer applications. */
package com.install4j.api.launcher;

public final class ApplicationLauncher {
    public interface Callback {
        void exited(int exitValue);

        void prepareShutdown();
    }
}
