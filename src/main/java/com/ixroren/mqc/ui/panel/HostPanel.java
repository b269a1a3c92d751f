/*
 * Abstract Swing panel that shows a status label and offers a single-selection host list, with its
 * controller doing the actual work. buildUi lays out the panel once and wires list activation to
 * the controller's activateSelection. It then calls the subclass's populate to fill the list
 * model. Button dispatch, messages and tasks are all passed on to the HostController. The
 * controller must therefore be set before buildUi's list is activated or any of those methods is
 * called. Subclasses decide data readiness and availability through the abstract methods.
 */
package com.ixroren.mqc.ui.panel;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.host.HostCellRenderer;
import com.ixroren.mqc.panels.ActionList;
import com.ixroren.mqc.panels.ItemActivationListener;
import com.ixroren.mqc.ui.util.MQCTask;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public abstract class HostPanel extends JPanel {

   private HostController controller = null;
   private JLabel statusLabel = new JLabel();
   private DefaultListModel listModel = new DefaultListModel();
   private ActionList list = new ActionList();

   private String title = null;
   private String description = null;

   /**
    * Only stored and returned here; nothing in this class reads it.
    */
   private boolean active = false;
   private boolean initialized = false;
   
   public final void setActive(boolean active) {
      this.active = active;
   }

   public final boolean isActive() {
      return active;
   }

   public final void setController(HostController controller) {
      this.controller = controller;
   }

   public final HostController getController() {
      return this.controller;
   }
   

   /**
    * Stored in the title field; getTitle2 returns the same value.
    */
   public final void setTitle2(String title2) {
      this.title = title2;
   }

   public String getTitle2() {
      return title;
   }

   public final void setDescription(String desc) {
      this.description = desc;
   }

   public String getDescription() {
      return description;
   }
   

   public final void dispatchButton(JButton button) {
      controller.dispatchButton(button);
   }

   public abstract void populate();
   
   public abstract boolean isDataReady();
   
   public abstract boolean isAvailable();
   

   public final ActionList getList() {
      return list;
   }

   public final DefaultListModel getListModel() {
      return listModel;
   }

   /**
    * Runs once per panel: later calls find initialized true and do nothing. buildUi itself adds
    * only the status label to the panel.
    */
   public final void buildUi() {

      /* Build UI */
      if (!this.initialized) {

         this.setOpaque(false);
         JideBoxLayout thisLayout = new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 0);
         thisLayout.setGap(5);
         this.setLayout(thisLayout);

         // FIX keeps the status label at its preferred height at the top of the vertical layout.
         this.add(statusLabel, JideBoxLayout.FIX);
         
         list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
         list.setCellRenderer( new HostCellRenderer() );
         list.setModel(listModel);
         list.setActivationListener(new ItemActivationListener() {
            @Override
            public final void onActivated() {
               getController().activateSelection();
            }
         });

         // Set before populate, so a buildUi call made from within populate returns without
         // rebuilding.
         this.initialized = true;

         populate();
         HostPanel.this.list.revalidate();
         HostPanel.this.revalidate();
      }
   }

   /**
    * true adds the component with the VARY constraint, false with FIX, the same constraint used
    * for the status label.
    */
   public final void addComponent(JComponent comp, boolean varying) {
      this.add(comp, varying ? JideBoxLayout.VARY : JideBoxLayout.FIX);
   }


   public final void setStatus(Icon icon, String text) {

      statusLabel.setIcon(icon);
      statusLabel.setText(text);
   }


   public final void showMessage(String message) {
      // Passes null as the second argument to the controller's showMessage.
      controller.showMessage(message, null);
   }

  
   public final void runTask(MQCTask task) {
      controller.runTask(task);
   }
   
}
