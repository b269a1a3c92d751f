/*
 * Builds the command-line arguments for a launched program from the installer's mode, always
 * ending with the installation directory after "-dir".
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_238 extends Script {
    private static final long serialVersionUID = 1L;

    private Object eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws Exception {
        String installdir = context.getInstallationDirectory().getPath();

        // Unattended is checked first, so it wins even if console mode is also set; for directory
        // /opt/app the result is {"-q", "-wait", "20", "-dir", "/opt/app"}.
        if(context.isUnattended()){
            return new String[] {"-q", "-wait", "20", "-dir", installdir};
        }
        else if(context.isConsole()){
            return new String[] {"-c", "-dir", installdir};
        }
        // In GUI mode, only the directory is passed.
        return new String[]{"-dir", installdir};
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) args[0], (com.install4j.api.actions.InstallAction) args[1]));
    }
}
