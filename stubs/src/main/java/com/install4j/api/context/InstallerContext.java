/* Stands for the install4j runtime API (not available from any public registry):
 * the installer context. */
package com.install4j.api.context;

import java.io.File;

public interface InstallerContext extends Context {
    void setInstallationDirectory(File dir);
}
