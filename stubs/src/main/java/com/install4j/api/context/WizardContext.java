/* Stands for the install4j runtime API (not available from any public registry):
 * the wizard of installer screens. */
package com.install4j.api.context;

public interface WizardContext {
    void setControlButtonVisible(ControlButtonType button, boolean visible);
}
