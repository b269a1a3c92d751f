/* Stands for the install4j runtime API (not available from any public registry):
 * the registry of installed applications; this machine has none installed by install4j. */
package com.install4j.api;

import java.io.File;

public final class ApplicationRegistry {
    public interface ApplicationInfo {
        String getId();

        String getVersion();

        String getMediaSetId();
    }

    /** No install4j installation is registered here, so no directory is known. */
    public static ApplicationInfo getApplicationInfoByDir(File dir) {
        return null;
    }
}
