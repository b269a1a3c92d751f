/*
 * An abstract base for one wizard page. It is a vertical JideBoxLayout panel with a title label,
 * plus a single-selection ActionList backed by a DefaultListModel that subclasses can reach
 * through getList. Subclasses supply buildContent, isReady and advance. StepWorker calls advance
 * to leave a step, then uses isReady or the complete flag to decide whether to carry on
 * automatically. Messages and tasks go to the owning wizard, which addStep sets.
 */
package com.ixroren.mqc.ui.wizard;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.client.ui.host.HostCellRenderer;
import com.ixroren.mqc.ui.panel.ActionList;
import com.ixroren.mqc.ui.panel.AsyncTask;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public abstract class WizardStep extends JPanel {

    private Wizard wizard = null;
    private JLabel titleLabel = new JLabel();
    private DefaultListModel listModel = new DefaultListModel();
    private ActionList list = new ActionList();
    private String stepName = null;
    private String description = null;
    /**
     * Either this flag or isReady lets the worker move past this step without the user pressing
     * Next.
     */
    private boolean complete = false;
    /**
     * Guards initialize so that layout and content are built only once, even though showStep calls
     * it every time the step is displayed.
     */
    private boolean initialized = false;

    public final void setComplete(final boolean complete) {
        this.complete = complete;
    }

    public final boolean isComplete() {
        return complete;
    }

    public final void setWizard(final Wizard wizard) {
        this.wizard = wizard;
    }

    public final Wizard getWizard() {
        return wizard;
    }

    public final void setStepName(final String stepName) {
        this.stepName = stepName;
    }

    public String getStepName() {
        return stepName;
    }

    public final void setDescription(final String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Called once from initialize, after the title label has been added, to add the step's own
     * components.
     */
    public abstract void buildContent();

    public abstract boolean isReady();

    /**
     * Return true to let the wizard move on, or false to keep this step shown.
     */
    public abstract boolean advance();

    public final ActionList getList() {
        return list;
    }

    public final DefaultListModel getListModel() {
        return listModel;
    }

    public final void initialize() {
        if (!initialized) {
            setOpaque(false);
            JideBoxLayout layout = new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 0);
            layout.setGap(5);
            setLayout(layout);

            add(titleLabel, JideBoxLayout.FIX);

            list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            list.setCellRenderer(new HostCellRenderer());
            list.setModel(listModel);
            list.setListener(new StepListener(this));
            // The flag is set before buildContent runs, so a call to initialize from inside
            // buildContent does nothing.
            initialized = true;
            buildContent();
            list.revalidate();
            revalidate();
        }
    }

    /**
     * true lets the component stretch to take leftover height, and false keeps it at its preferred
     * size.
     */
    public final void addComponent(final JComponent component, final boolean vary) {
        add(component, vary ? JideBoxLayout.VARY : JideBoxLayout.FIX);
    }

    public final void setLabel2(final Icon icon, final String label) {
        titleLabel.setIcon(icon);
        titleLabel.setText(label);
    }

    /**
     * Needs setWizard to have been called, which Wizard.addStep does.
     */
    public final void showMessage(final String message) {
        getWizard().showMessage(message, null);
    }

    public final void runTask(final AsyncTask task) {
        getWizard().runTask(task);
    }

}
