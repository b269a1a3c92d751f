/*
 * Renders each User list cell as its username, or in detailed mode as an HTML block with the bold
 * username above Administrator or User; detailed mode is the default and only private methods can
 * change it.
 */
package com.ixroren.mqc.client.users;

import com.ixroren.mqc.lib.account.User;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

public final class UserListRenderer extends DefaultListCellRenderer {
  private static int PLAIN_MODE = 0;
  private static int DETAILED_MODE = 1;
  private int mode = DETAILED_MODE;

  public UserListRenderer() {
    super();
    setBorder(new EmptyBorder(5, 5, 5, 5));
  }

  private void setMode(int mode) {
    this.mode = mode;
  }

  private int getMode() {
    return mode;
  }

  @Override
  public final Component getListCellRendererComponent(JList list, 
      Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // Runs first so selection colors, font and enabled state come from the list; the text set
    // there is then overwritten, except for a null value.
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    User user;
    if ((user = (User) value) != null) {
      if (mode == DETAILED_MODE) {
        StringBuilder buf = new StringBuilder();
        buf.append("<strong>").append(user.getUsername()).append("</strong><br/>");
        if (user.isAdmin()) {
          buf.append("Administrator");
        } else {
          buf.append("User");
        }
        setText("<html>" +buf.toString() + "</html>");
      } else {
        setText(user.getUsername());
      }
    }

    return this;
  }
}
