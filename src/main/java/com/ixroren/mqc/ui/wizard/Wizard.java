/*
 * A Swing panel that runs a sequence of WizardStep panels. It has Next and Cancel buttons, a title
 * text area at the top, and a card area that switches between the current step and a message.
 * start shows the first step in the controller's glass pane and launches a StepWorker that
 * advances through steps that are already ready or complete. refresh launches another worker
 * without that check. While a worker runs, the message card is shown and the buttons are disabled
 * until the worker's done restores the step card. Failed tasks are reported through ResultTask.
 */
package com.ixroren.mqc.ui.wizard;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.AsyncTask;
import com.ixroren.mqc.ui.panel.RefreshablePanel;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public class Wizard extends JPanel {

    private ButtonPanel buttonPanel = new ButtonPanel();
    private JTextComponent titleField = null;
    /**
     * Only showStep assigns this, and it is null until the first step is shown.
     */
    WizardStep currentStep = null;
    private RefreshablePanel controller = null;
    /**
     * The order in which steps are added is the step order, and getNextStep walks this list.
     */
    ArrayList<WizardStep> steps = new ArrayList<WizardStep>();
    private String title = "";
    /**
     * Set when this wizard is nested. After finishing, StepWorker asks the parent to reload its
     * current step.
     */
    private Wizard parentWizard = null;
    private JPanel stepHolder = new JPanel();
    private JPanel messagePanel = new JPanel();
    private JLabel messageLabel = new JLabel();
    private JPanel cardPanel = new JPanel();
    private JButton nextButton = null;
    /**
     * The card names for the step area and the message area in cardPanel.
     */
    private static final String CARD_PANE = "PANE";
    private static final String CARD_MESSAGE = "MESSAGE";

    public Wizard() {
        setLayout(new BorderLayout(5, 5));

        buttonPanel.setSizeConstraint(ButtonPanel.NO_LESS_THAN);

        // This local is stored in the field below so that disableNext can enable or disable the
        // button.
        JButton nextButton = new JButton(MQCUILocale.getString("BUTTON.NEXT"));
        nextButton.setOpaque(false);
        nextButton.addActionListener(new NextListener(this));
        buttonPanel.addButton(nextButton, ButtonPanel.AFFIRMATIVE_BUTTON);
        this.nextButton = nextButton;

        JButton cancelButton = new JButton(MQCUILocale.getString("BUTTON.CANCEL"));
        cancelButton.setOpaque(false);
        cancelButton.addActionListener(new CancelListener(this));
        buttonPanel.addButton(cancelButton, ButtonPanel.CANCEL_BUTTON);

        // The text area at the top that shows each step's description.
        titleField = Theme.createTextArea("");

        stepHolder.setLayout(new BorderLayout());
        stepHolder.setOpaque(false);

        messagePanel.setOpaque(false);
        messageLabel.setOpaque(false);
        messageLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
        messageLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        messagePanel.setLayout(new GridBagLayout());
        messagePanel.add(messageLabel);

        cardPanel.setLayout(new CardLayout());
        cardPanel.add(stepHolder, CARD_PANE);
        cardPanel.add(messagePanel, CARD_MESSAGE);
        cardPanel.setOpaque(false);

        add(cardPanel, BorderLayout.CENTER);
        add(titleField, BorderLayout.NORTH);
        add(buttonPanel, BorderLayout.SOUTH);

        setPreferredSize(new Dimension(450, 320));
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    private String getTitle() {
        return title;
    }

    public final void setParentWizard(final Wizard parentWizard) {
        this.parentWizard = parentWizard;
    }

    public final Wizard getParentWizard() {
        return parentWizard;
    }

    /**
     * A hook called on the event thread just before the switch to the next step. It is empty here.
     */
    public void stepChanged(final WizardStep current, final WizardStep next) {
    }

    /**
     * A hook called from the StepWorker's background thread once the last step has advanced.
     */
    public void onFinished() {
    }

    public final void addStep(final WizardStep step) {
        steps.add(step);
        step.setWizard(this);
    }

    public final void setController(final RefreshablePanel controller) {
        this.controller = controller;
    }

    public final RefreshablePanel getController() {
        return controller;
    }

    /**
     * Needs a controller and at least one step, because get(0) throws IndexOutOfBoundsException on
     * an empty list.
     */
    public final void start() {
        showStep(steps.get(0));
        getController().showPanelInGlass(this, title);
        loadInitial();
    }

    public final void refresh() {
        reloadCurrent();
    }

    public final void reloadStep() {
        // The result of isReady is ignored here. The step is then redisplayed and the wizard shown
        // again in the glass pane.
        getCurrentStep().isReady();
        showStep(getCurrentStep());
        getController().showPanelInGlass(this, title);
    }

    /**
     * Runs the task on the calling thread. A false result queues a ResultTask on the event thread
     * to show a warning, and an exception is only printed.
     */
    public final void runTask(final AsyncTask task) {
        task.setHost(getController().getHost());
        try {
            boolean succeeded = task.compute();
            if (!succeeded) {
                SwingUtilities.invokeLater(new ResultTask(this, task));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Removes the previous step panel and initializes the new one, which builds its content only
     * the first time. It then updates the title area from the step's description.
     */
    void showStep(final WizardStep step) {
        if (currentStep != null) {
            stepHolder.remove(currentStep);
        }
        currentStep = step;
        currentStep.initialize();
        stepHolder.add(currentStep, BorderLayout.CENTER);
        titleField.setText(step.getDescription());
        JideSwingUtilities.setOpaqueRecursively(step, false);
    }

    public final void disableNext(final boolean disable) {
        nextButton.setEnabled(!disable);
    }

    /**
     * Switches to the message card and disables every button until showSteps enables them again.
     */
    public final void showMessage(String message, Icon icon) {
        messageLabel.setText(message);
        messageLabel.setIcon(null);
        CardLayout layout = (CardLayout) (cardPanel.getLayout());
        layout.show(cardPanel, CARD_MESSAGE);
        JideSwingUtilities.setEnabledRecursively(buttonPanel, false);
    }

    public final void showSteps() {
        CardLayout layout = (CardLayout) (cardPanel.getLayout());
        layout.show(cardPanel, CARD_PANE);
        JideSwingUtilities.setEnabledRecursively(buttonPanel, true);
    }

    WizardStep getCurrentStep() {
        return currentStep;
    }

    /**
     * Finds the current step by identity in steps and returns the step after it. With three steps
     * and the second one current, the third is returned. If the current step is the third, or is
     * not in the list, null is returned.
     */
    WizardStep getNextStep() {
        WizardStep next = null;
        WizardStep currentStep = getCurrentStep();
        int count = steps.size();
        for (int i = 0; i < count; i++) {
            WizardStep step = steps.get(i);
            if (step == currentStep) {
                if (i < (count - 1)) {
                    next = steps.get(i + 1);
                }
                break;
            }
        }
        return next;
    }

    /**
     * On the initial load the worker moves past the first step only if that step is already ready
     * or complete.
     */
    private void loadInitial() {
        showMessage("Loading...", null);
        StepWorker worker = new StepWorker(this);
        worker.setInitialLoad(true);
        worker.execute();
    }

    final void reloadCurrent() {
        showMessage("Updating...", null);
        StepWorker worker = new StepWorker(this);
        worker.execute();
    }

    void hideWizard() {
        setVisible(false);
    }

}
