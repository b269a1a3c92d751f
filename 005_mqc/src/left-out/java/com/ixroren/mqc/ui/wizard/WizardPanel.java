/*
 * Holds an ordered list of WizardStep panels and shows one at a time in the centre of a border
 * layout, under a header text and above Next and Cancel buttons. start shows the first step
 * through the navigator's overlay; NextListener then moves forward over steps that canEnter
 * accepts, and after the last one calls onFinish, hides this panel and returns to parentPanel if
 * one is set. Steps reach the navigator through the back-reference that addStep sets.
 */
package com.ixroren.mqc.ui.wizard;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Page;
import com.ixroren.mqc.ui.layout.UiStyles;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * A swing JPanel that implements a Wizard pattern of user interaction.
 * By convention, the first step in the process is identified by a index of 0.
 */
public class WizardPanel extends JPanel {

    /**
     * The order of addition is the order Next offers the steps; these fields are package-private
     * so NextListener can walk and change them.
     */
    ArrayList steps = new ArrayList();
    WizardStep currentStep = null;
    String title = "";
    private JTextComponent headerLabel = null;
    Page navigator = null;
    WizardPanel parentPanel = null;
    
    private ButtonPanel buttonPanel = new ButtonPanel();    
    
    public WizardPanel() {
        setLayout(new BorderLayout(5, 5));
        
        buttonPanel.setSizeConstraint(1); 
        JButton button = new JButton(MQCUILocale.getString("BUTTON.NEXT"));
        button.addActionListener(new NextListener(this));
        buttonPanel.addButton(button, "AFFIRMATIVE");

        button = new JButton(MQCUILocale.getString("BUTTON.CANCEL"));
        button.addActionListener(new CancelListener(this));
        buttonPanel.addButton(button, "CANCEL");
       
        headerLabel = UiStyles.createTextArea("");
        add(headerLabel, BorderLayout.NORTH);
        add(buttonPanel, BorderLayout.SOUTH);

        setPreferredSize(new Dimension(400, 320));
    }

    public final void setTitle(String string) {
        this.title = string;
    }
    
    private String getTitle() {
        return this.title;
    }
    
    public final void setParentPanel(WizardPanel previous) {
        this.parentPanel = previous;
    }
    
    private WizardPanel getParentPanel() {
        return this.parentPanel;
    }
    
    /**
     * The default accepts every step; an override returning false makes Next skip that step.
     */
    public boolean canEnter(WizardStep page) {        
        return true;
    }

    /**
     * Hook run when Next is pressed on a complete last step, before the panel is hidden.
     */
    public void onFinish() {
    }
        
    public final void addStep(WizardStep step) {
        
        steps.add(step);
        step.setWizard(this);
    }

    public final void setNavigator(Page navigator) {
        this.navigator = navigator;
    }

    public final Page getNavigator() {
        return this.navigator;
    }
        
    /**
     * Needs at least one step and a navigator; with no steps, get(0) throws
     * IndexOutOfBoundsException.
     */
    public final void start() {
        showStep((WizardStep) steps.get(0));
        this.currentStep.onEnter();
        this.navigator.showOverlay(this, this.title);
    }
    
    /**
     * Enters the current step before showing it, the same order NextListener uses when returning
     * to a parent.
     */
    private void refresh() {
        
        this.currentStep.onEnter();
        showStep(this.currentStep);
        this.navigator.showOverlay(this, this.title);
    }
    
    /**
     * The old step is removed first, so the centre holds one step; activate calls the step's
     * onShow only the first time that step is shown.
     */
    final void showStep(WizardStep previous) {
        
        if (this.currentStep != null) {            
            this.remove(this.currentStep);
        }
        
        this.currentStep = previous;
        this.currentStep.activate();
        add(this.currentStep, BorderLayout.CENTER);
        this.headerLabel.setText(previous.getHeaderText());
        JideSwingUtilities.setOpaqueRecursively(previous, false);
    }

    private WizardStep getCurrentStep() {
        return this.currentStep;
    }

    /**
     * Same walk as NextListener, but a finished wizard returns to its parent through refresh,
     * which shows the parent's overlay with the parent's title.
     */
    private void advance() {
        
        WizardStep step, current = this.currentStep;
        if (current.isComplete()) {
            int n = this.steps.size();
            for (int i = 0; i < n; i++) {
                if ((step = (WizardStep) this.steps.get(i)) == current) {
                    if (i == n - 1) {
                        onFinish();
                        hidePanel();
                        if (this.parentPanel != null) {
                            this.parentPanel.refresh();
                        }
                        return;
                    }
                    step = (WizardStep) this.steps.get(i + 1);
                    if (canEnter(step)) {
                        showStep(step);
                        step.onEnter();
                        break;
                    }
                    current = step;
                }
            }
        }
    }
    
    private void hidePanel() {
        
        this.setVisible(false);
    }
}
