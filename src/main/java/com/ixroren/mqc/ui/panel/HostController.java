package com.ixroren.mqc.ui.panel;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCTask;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.text.JTextComponent;

/**
 * Wizard shown as a custom dialog of its host panel. 'Next' asks the current
 * page (isAvailable); the following page then loads its data (isDataReady)
 * and is passed over when that returns true or the page is active. After the
 * last page onFinish() runs, the dialog closes and the added tasks run on the
 * host panel.
 */
public class HostController extends JPanel {

   private static final String CARD_PANEL = "PANEL";
   private static final String CARD_MESSAGE = "MESSAGE";

   private static final int MODE_LOAD = 0;
   private static final int MODE_NEXT = 1;
   private static final int MODE_RELOAD = 2;

   private ButtonPanel buttonPanel = new ButtonPanel();
   private JTextComponent descriptionField = MQCUIUtil.createMultilineLabel("");
   private JPanel panelHolder = new JPanel(new BorderLayout());
   private JLabel messageLabel = new JLabel();
   private JPanel cardPanel = new JPanel(new CardLayout());

   private List<HostPanel> panels = new ArrayList<HostPanel>();
   private List<MQCTask> tasks = new ArrayList<MQCTask>();
   private HostPanel currentPanel = null;
   private MQCPanel host = null;
   private HostController parentController = null;
   private String title = "";
   private boolean started = false;

   public HostController() {

      this.setLayout(new BorderLayout(5, 5));
      this.buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);

      JButton nextButton = new JButton(MQCUILocale.getString("BUTTON.NEXT"));
      nextButton.setOpaque(false);
      nextButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            activateSelection();
         }
      });
      this.buttonPanel.addButton(nextButton, ButtonPanel.AFFIRMATIVE_BUTTON);

      JButton cancelButton = new JButton(MQCUILocale.getString("BUTTON.CANCEL"));
      cancelButton.setOpaque(false);
      cancelButton.addActionListener(new ActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            getHost().hideCustomDialog();
         }
      });
      this.buttonPanel.addButton(cancelButton, ButtonPanel.CANCEL_BUTTON);

      this.messageLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
      this.messageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
      JPanel messagePanel = new JPanel(new GridBagLayout());
      messagePanel.setOpaque(false);
      messagePanel.add(this.messageLabel);

      this.panelHolder.setOpaque(false);
      this.cardPanel.setOpaque(false);
      this.cardPanel.add(this.panelHolder, CARD_PANEL);
      this.cardPanel.add(messagePanel, CARD_MESSAGE);

      this.add(this.descriptionField, BorderLayout.NORTH);
      this.add(this.cardPanel, BorderLayout.CENTER);
      this.add(this.buttonPanel, BorderLayout.SOUTH);
      this.setPreferredSize(new Dimension(450, 320));
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   public final void setWizardTitle(String title) {
      setTitle(title);
   }

   public final void addPanel(HostPanel panel) {
      this.panels.add(panel);
      panel.setController(this);
   }

   public final void addPage(HostPanel panel) {
      addPanel(panel);
   }

   public final void addPane(HostPanel panel) {
      addPanel(panel);
   }

   /**
    * The panel whose frame shows the wizard
    */
   public final void setPanel(MQCPanel host) {
      this.host = host;
   }

   public final void setAppsPanel(MQCPanel host) {
      setPanel(host);
   }

   public final void setParentPanel(MQCPanel host) {
      setPanel(host);
   }

   public final MQCPanel getHost() {
      return this.host;
   }

   public final MQCPanel getContainer() {
      return this.host;
   }

   public final MQCPanel getParentPanel() {
      return this.host;
   }

   public final MQCPanel getWizard() {
      return this.host;
   }

   /**
    * The wizard shown again when this one has finished
    */
   public final void setController(HostController parent) {
      this.parentController = parent;
   }

   public void onPageChanged(HostPanel oldPanel, HostPanel newPanel) {
   }

   public void onPanelChanged(HostPanel oldPanel, HostPanel newPanel) {
   }

   public void onFinish() {
   }

   public void onCreate() {
   }

   /**
    * Starts the wizard on its first call; later, e.g. through setVisible(true), only shows it
    */
   @Override
   public void show() {
      if (this.started) {
         super.show();
         return;
      }
      this.started = true;
      showPanel(this.panels.get(0));
      getHost().showCustomDialog(this, this.title);
      runWorker(MODE_LOAD);
   }

   public final void showDialog() {
      show();
   }

   public final void showWizard() {
      show();
   }

   /**
    * Adds a button of the current page beside 'Next' and 'Cancel'
    */
   public final void dispatchButton(JButton button) {
      this.buttonPanel.addButton(button, ButtonPanel.OTHER_BUTTON);
   }

   public final void refreshButtons() {
      this.buttonPanel.revalidate();
      this.buttonPanel.repaint();
   }

   public final void setButtonsEnabled(boolean enabled) {
      JideSwingUtilities.setEnabledRecursively(this.buttonPanel, enabled);
   }

   /**
    * Same as pushing 'Next'
    */
   public final void activateSelection() {
      runWorker(MODE_NEXT);
   }

   /**
    * Shows a message instead of the page until the page work is done
    */
   public final void showMessage(String message, Icon icon) {
      this.messageLabel.setText(message);
      this.messageLabel.setIcon(icon);
      ((CardLayout)this.cardPanel.getLayout()).show(this.cardPanel, CARD_MESSAGE);
      setButtonsEnabled(false);
   }

   /**
    * Runs the task at once, in the calling (page) thread; a failure is shown and the wizard again
    */
   public final void runTask(MQCTask task) {
      task.setFrame(getHost().getFrame());
      try {
         if (!task.onExecute()) {
            getHost().getFrame().showAlertDialog(task.getTitle(), task.getErrorLabel(), null, true);
            getHost().showCustomDialog(this, this.title);
         }
      }
      catch (Throwable t) {
         t.printStackTrace();
      }
   }

   /**
    * Queues the task to run on the host panel when the wizard has finished
    */
   public final void addTask(MQCTask task) {
      this.tasks.add(task);
   }

   private void runWorker(int mode) {
      showMessage(mode == MODE_NEXT ? "Updating..." : "Loading...", null);
      new PanelWorker(mode).execute();
   }

   private void showPanel(HostPanel panel) {
      if (this.currentPanel != null) {
         this.panelHolder.remove(this.currentPanel);
      }
      this.currentPanel = panel;
      panel.buildUi();
      this.panelHolder.add(panel, BorderLayout.CENTER);
      this.descriptionField.setText(panel.getDescription());
      JideSwingUtilities.setOpaqueRecursively(panel, false);
   }

   private HostPanel getNextPanel() {
      int index = this.panels.indexOf(this.currentPanel) + 1;
      return (index < this.panels.size()) ? this.panels.get(index) : null;
   }

   private void finish() {
      onFinish();
      onCreate();
      SwingUtilities.invokeLater(new Runnable() {
         @Override
         public void run() {
            getHost().hideCustomDialog();
            if (parentController != null) {
               getHost().showCustomDialog(parentController, parentController.title);
               parentController.runWorker(MODE_RELOAD);
            }
            for (MQCTask task : tasks) {
               getHost().executeTask(task);
            }
         }
      });
   }

   final class PanelWorker extends SwingWorker<Void, Void> {

      private int mode;

      PanelWorker(int mode) {
         this.mode = mode;
      }

      @Override
      protected Void doInBackground() {
         try {
            HostPanel panel = currentPanel;
            boolean next = (this.mode == MODE_NEXT) || panel.isDataReady() || panel.isActive();
            if (this.mode == MODE_RELOAD) {
               next = false;
            }
            while (next) {
               next = panel.isAvailable();
               if (next) {
                  HostPanel nextPanel = getNextPanel();
                  if (nextPanel == null) {
                     finish();
                     next = false;
                  }
                  else {
                     onPageChanged(panel, nextPanel);
                     onPanelChanged(panel, nextPanel);
                     final HostPanel shownPanel = nextPanel;
                     SwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public void run() {
                           showPanel(shownPanel);
                        }
                     });
                     panel = nextPanel;
                     next = panel.isDataReady() || panel.isActive();
                  }
               }
            }
         }
         catch (Throwable t) {
            t.printStackTrace();
         }
         return null;
      }

      @Override
      protected void done() {
         currentPanel.revalidate();
         ((CardLayout)cardPanel.getLayout()).show(cardPanel, CARD_PANEL);
         setButtonsEnabled(true);
      }
   }

}
