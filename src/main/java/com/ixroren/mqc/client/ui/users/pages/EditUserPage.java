/*
 * A single-panel page that edits a user through a UserForm. Callers pass the user in with
 * setUserInfo, and profile mode changes the title and hides the form's admin row.
 */
package com.ixroren.mqc.client.ui.users.pages;

import com.ixroren.mqc.ui.panel.HostController;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.ui.locale.MQCUILocale;

public final class EditUserPage extends HostController {

  private UserForm form;

  public EditUserPage() {
    form = new UserForm();
    setTitle(MQCUILocale.getString("TITLE.EDIT_USER"));
    addPanel(form);
  }

  public final void enableProfileMode(boolean v) {
    form.setProfileMode(true);
    setTitle(MQCUILocale.getString("TITLE.EDIT_USER_PROFILE"));
  }

  public final void setUserInfo(MQCUserInfo info) {
    form.setUserInfo(info);
  }

}
