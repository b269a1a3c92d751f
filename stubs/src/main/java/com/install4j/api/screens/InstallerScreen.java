/* Stands for the install4j runtime API (not available from any public registry):
 * an installer screen. */
package com.install4j.api.screens;

public interface InstallerScreen {
}
