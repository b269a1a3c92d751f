/*
 * Renders MQCUserInfo entries in a JList with a 5-pixel padding border on every side.
 */
package com.ixroren.mqc.client.ui.users;

import com.ixroren.mqc.lib.info.MQCUserInfo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

public final class UserListCellRenderer extends DefaultListCellRenderer {
   private static int MODE_SHORT = 0;
   private static int MODE_DETAILED = 1;
   private int mode = MODE_DETAILED;

   public UserListCellRenderer() {
      super();
      setBorder(new EmptyBorder(5, 5, 5, 5));
   }
   
   private void setMode(int value) {
      this.mode = value;
   }
   
   private int getMode() {
      return this.mode;
   }

   /**
    * The superclass call sets the selection colors and focus first, and then the text is replaced.
    * In detailed mode, which is the default, the text is an HTML label with the bold username
    * above "Administrator" or "User"; otherwise it is the bare username. A null value keeps
    * whatever text the superclass set.
    */
   public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value != null) {
         MQCUserInfo user = (MQCUserInfo)value;
         
         if (getMode() == MODE_DETAILED) { // Detailed view          
            String value2 = "<strong>" + user.getUsername() + "</strong><br/>";
            if (user.getAdmin()) value2 += "Administrator"; else value2 += "User";
            setText("<html>" + value2 + "</html>");
         }
         else // Simple view
            setText(user.getUsername());
      }
      return this;
   }
}
