/*
 * Builds a transparent panel holding a single label with an animated icon above its text, centred
 * by a grid-bag layout, for showing a waiting message.
 */
package com.ixroren.mqc.ui.dialog;

import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class LoadingPanel extends JPanel {
   /**
    * Shows the text Loading until setMessage replaces it.
    */
   private JLabel loadingLabel = new JLabel("Loading");


   public LoadingPanel() {
      super();
      this.setOpaque(false);
      GridBagLayout gbl = new GridBagLayout();
      GridBagConstraints gridBagConstraints = new GridBagConstraints();
      gridBagConstraints.fill = GridBagConstraints.CENTER;
      gbl.setConstraints(this, gridBagConstraints);
      this.setLayout(gbl);
      // Places the text below the icon and centres it horizontally under the icon.
      loadingLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
      loadingLabel.setHorizontalTextPosition(SwingConstants.CENTER);
      ImageIcon imageIcon = MQCIconUtil.getImage("loading.gif");
      loadingLabel.setIcon(imageIcon);
      this.add(loadingLabel);
   }

   /**
    * Sets the text and makes the panel visible in one step.
    */
   private void showMessage(String message) {
      this.loadingLabel.setText(message);
      this.setVisible(true);
   }

   /**
    * Changes only the text and leaves visibility to the caller.
    */
   public final void setMessage(String message) {
      this.loadingLabel.setText(message);
   }

}
