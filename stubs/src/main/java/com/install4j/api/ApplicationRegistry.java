/* Stands for the install4j runtime API (not available from any public registry):
 * the registry of installed applications. No install4j installation exists here; the application
 * runs from this build's classes, so every directory answers for it, with the id and version the
 * build writes into application.properties (the pom's artifact id and project version). */
package com.install4j.api;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class ApplicationRegistry {
    public interface ApplicationInfo {
        String getId();

        String getVersion();

        String getMediaSetId();
    }

    /** The application of this build; it comes from no installer media, so it has no media set id. */
    public static ApplicationInfo getApplicationInfoByDir(File dir) {
        Properties build = new Properties();
        try (InputStream in = ApplicationRegistry.class.getResourceAsStream("application.properties")) {
            if (in == null) return null;
            build.load(in);
        } catch (IOException e) {
            return null;
        }
        return new ApplicationInfo() {
            public String getId() { return build.getProperty("id"); }

            public String getVersion() { return build.getProperty("version"); }

            public String getMediaSetId() { return null; }
        };
    }
}
