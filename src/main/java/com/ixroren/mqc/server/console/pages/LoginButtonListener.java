/*
 * Copies the username and password from LoginPage's package-visible fields into a new LoginTask at
 * click time and hands it to the page to run in the background.
 */
package com.ixroren.mqc.server.console.pages;

import com.ixroren.mqc.server.console.pages.task.LoginTask;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The call back for a "Login" button in a UI panel.
 */

final class LoginButtonListener implements ActionListener {
  private LoginPage page;

  LoginButtonListener(LoginPage page) {
    super();
    this.page = page;
  }

  @Override
  public final void actionPerformed(ActionEvent ev) {
    LoginTask t = new LoginTask();
    String userName = page.usernameField.getText();
    // getPassword returns a char array, which is turned into a String because setPassword takes
    // one.
    String password = new String(page.passwordField.getPassword());
    t.setUsername(userName);
    t.setPassword(password);
    page.runBackgroundTask(t);
  }
}
