/* Stands for the install4j runtime API (not available from any public registry):
 * the context common to installer and uninstaller. */
package com.install4j.api.context;

import java.io.File;

public interface Context {
    Object getVariable(String name);

    String getCompilerVariable(String name);

    boolean isUnattended();

    boolean isConsole();

    File getInstallationDirectory();

    String getMessage(String key, Object... args);

    String getApplicationName();

    WizardContext getWizardContext();

    void goForward(int screens, boolean checkCondition, boolean executeActions);
}
