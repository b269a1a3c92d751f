/*
 * Opens a new publish wizard when this listener's action fires. The wizard shares the controller
 * of the permission page's wizard, has that wizard as its parent, and is started with publishing
 * enabled.
 */
package com.ixroren.mqc.client.ui.app.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CreateAppListener implements ActionListener {

    private AppPermissionPage page = null;

    CreateAppListener(AppPermissionPage render) {
        this.page = render;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        PublishAppWizard wizard = new PublishAppWizard();
        wizard.setController(page.getWizard().getController());
        wizard.setParentWizard(page.getWizard());
        wizard.enablePublish(true);
        wizard.start();
    }
}
