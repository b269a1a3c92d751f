package com.ixroren.mqc.client.users.dialogs;

import com.ixroren.mqc.client.apps.dialog.UserAppPermissionsPage;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.WizardPanel;
import com.ixroren.mqc.ui.wizard.WizardStep;

import java.util.List;

/**
 * Wizard to create a new user.
 */
public final class CreateUserDialog extends WizardPanel {
  private UserForm form;
  private UserAppPermissionsPage appsPanel;

  /** Constructor. */
  public CreateUserDialog() {
    super();

    form = new UserForm();
    appsPanel = new UserAppPermissionsPage();

    setTitle(MQCUILocale.getString("TITLE.CREATE_USER"));
    addStep(form);
    addStep(appsPanel);
  }

  /**
   * Override to do work after the finish button is pressed. In this case,
   * there isn't any work.
   */
  @Override
  public final void onFinish() {
  }

  /**
   * Override to add checks based on the current wizard state.
   */
  @Override
  public final boolean canEnter(WizardStep entrance) {
    if (entrance == appsPanel) {
      Session session = (Session) getNavigator().getFrame().getSession();
      if (session != null) {
        boolean hasPermissions = false;
        List perms;
        perms = session.getAutoConnectHelper().getPermissionStore().getApps();
        hasPermissions = (perms.size() > 0);

        if (!hasPermissions) {
          return false;
        }
      }
      appsPanel.setAppId(form.getUser().getUsername());
    }

    return true;
  }
}
