/*
 * Uninstaller form check for console mode that asks the user a yes/no confirmation and returns the
 * answer as a boolean, wrapped for the script runtime.
 */
package com.install4j.script;

import com.install4j.api.context.UninstallerContext;
import com.install4j.api.formcomponents.FormComponent;
import com.install4j.api.formcomponents.FormEnvironment;
import com.install4j.api.screens.Console;
import com.install4j.runtime.installer.helper.Script;
import com.install4j.runtime.util.PrimitiveWrapper;

public class I4jScript_Internal_222 extends Script {
    private static final long serialVersionUID = 1L;

    private boolean eval(com.install4j.api.context.UninstallerContext context, com.install4j.api.formcomponents.FormComponent component, com.install4j.api.formcomponents.FormEnvironment formEnvironment, com.install4j.api.screens.Console console) throws Exception {
        // The localized confirmation message is filled in with the application name, and true is
        // passed as the default answer when the user just confirms without choosing.
        return console.askYesNo(context.getMessage("ConfirmUninstall", context.getApplicationName()), true);
    }

    @Override
    protected Object evaluate(Object[] args) throws Exception {
        // Arguments arrive by position: context, component, form environment, console; a different
        // order or count fails the casts or the indexing.
        return PrimitiveWrapper.wrap(eval((com.install4j.api.context.UninstallerContext) args[0], (com.install4j.api.formcomponents.FormComponent) args[1], (com.install4j.api.formcomponents.FormEnvironment) args[2], (com.install4j.api.screens.Console) args[3]));
    }
}
