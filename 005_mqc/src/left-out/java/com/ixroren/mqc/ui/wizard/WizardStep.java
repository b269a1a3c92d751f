package com.ixroren.mqc.ui.wizard;

import com.ixroren.mqc.ui.layout.BackgroundTask;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * An abstract base class for Wizard steps. Subclasses implement a panel that is
 * used to display a single step in the wizard pattern.
 */
public abstract class WizardStep extends JPanel {
      
    private WizardPanel wizard = null;
    private boolean activated = false;
    
    public WizardStep() {
        super();
    }
    
    public final void setWizard(WizardPanel page) {
        this.wizard = page;
    }
    
    public final WizardPanel getWizard() {
        return this.wizard;
    }
    
    public abstract String getStepTitle();
       
    public abstract String getHeaderText();
    
    public abstract void onShow();

    // Called each time the step is entered
    public abstract void onEnter();

    public abstract boolean isComplete();
    
    /**
     * onShow runs once per step instance; onEnter runs on every entry.
     */
    public final void activate() {
        
        if (!this.activated) {
            this.activated = true;
            this.onShow();
        }
    }
    
    public final void runValidation(BackgroundTask job) {
        // setWizard must have been called first.
        job.setOwner(this.wizard.getNavigator());
        try {
            boolean startedAsync = job.load();
            // If load reports it did not start asynchronously, StepRunnable is queued on the event
            // thread.
            if (!startedAsync) {
                SwingUtilities.invokeLater(new StepRunnable(this, job));
            }
        }
        catch (Throwable thrown) {
            thrown.printStackTrace();
        }
    }
}
