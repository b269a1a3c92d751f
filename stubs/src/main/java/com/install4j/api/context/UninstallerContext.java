/* Stands for the install4j runtime API (not available from any public registry):
 * the uninstaller context. */
package com.install4j.api.context;

public interface UninstallerContext extends Context {
}
