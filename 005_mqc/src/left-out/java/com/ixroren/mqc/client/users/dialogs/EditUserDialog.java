package com.ixroren.mqc.client.users.dialogs;

import com.ixroren.mqc.lib.account.User;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.wizard.WizardPanel;

/**
 * Wizard to maintain an existing user. This form only provides
 * editing, not application permission maintenance.
 */
public final class EditUserDialog extends WizardPanel {
  private UserForm form;

  /** Constructor. */
  public EditUserDialog() {
    super();

    form = new UserForm();

    setTitle(MQCUILocale.getString("TITLE.EDIT_USER"));
    addStep(form);
  }

  /**
   * Switches the form to the profile version.
   */
  public final void startProfileEdit(boolean removeButtons) {
    form.setProfileOnly(true);

    setTitle(MQCUILocale.getString("TITLE.EDIT_USER_PROFILE"));
  }

  /**
   * Sets the user to maintain.
   *
   * @param user user to maintain
   */
  public final void setUser(User user) {
    form.setUser(user);
  }
}
