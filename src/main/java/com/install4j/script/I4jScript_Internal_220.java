/*
 * Installer action script that launches a named application through the macOS open command and
 * reports success to the installer.
 */
package com.install4j.script;

import com.install4j.api.actions.InstallAction;
import com.install4j.api.context.InstallerContext;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_220 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.InstallerContext context, com.install4j.api.actions.InstallAction action) throws Exception {
        try {
            // The returned process is not awaited, and any exception is swallowed below, so the
            // action reports success whether or not the launch worked.
            Runtime.getRuntime().exec(new String[]{"open", "-a", "MyQuickCloud"});
        } catch (Throwable t) {
        }
        return true;
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        return PrimitiveWrapper.wrap(eval((com.install4j.api.context.InstallerContext) args[0], (com.install4j.api.actions.InstallAction) args[1]));
    }
}
