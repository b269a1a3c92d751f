/*
 * Screen script that hides the Next and Previous buttons and then immediately moves the installer
 * wizard forward by one screen.
 */
package com.install4j.script;

import com.install4j.api.context.ControlButtonType;
import com.install4j.api.context.InstallerContext;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.InstallerScreen;
import com.install4j.runtime.installer.helper.Script;

public class I4jScript_Internal_234 extends Script {
    private static final long serialVersionUID = 1L;

    private void eval(com.install4j.api.context.InstallerContext context, com.install4j.api.screens.InstallerScreen installerScreen, com.install4j.api.formcomponents.FormEnvironment formEnvironment) throws Exception {
        // Both buttons are hidden before the forward jump, so this screen never offers the user a
        // way to step back or to advance a second time.
        context.getWizardContext().setControlButtonVisible(ControlButtonType.NEXT, false);

        context.getWizardContext().setControlButtonVisible(ControlButtonType.PREVIOUS, false);

        // Moves ahead exactly one screen; the two true flags are passed straight through to the
        // runtime's forward call.
        context.goForward(1,true,true);
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        eval((com.install4j.api.context.InstallerContext) args[0], (com.install4j.api.screens.InstallerScreen) args[1], (com.install4j.api.formcomponents.FormEnvironment) args[2]);
        // There is no result, so null is returned and only the side effects matter.
        return null;
    }
}
