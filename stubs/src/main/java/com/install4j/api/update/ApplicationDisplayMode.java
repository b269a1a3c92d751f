/* Stands for the install4j runtime API (not available from any public registry):
 * how the update check shows itself. */
package com.install4j.api.update;

public enum ApplicationDisplayMode {
    GUI, CONSOLE, UNATTENDED
}
