/* Stands for the install4j runtime API (not available from any public registry):
 * an installer action. */
package com.install4j.api.actions;

public interface InstallAction {
}
