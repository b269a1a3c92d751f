/*
 * Swing panel that asks the user to confirm a message, offering OK and Cancel buttons whose
 * listeners receive this panel. An optional CardAction model supplies the OK label and the action
 * that runModelAction executes. Another thread can block in await until setVisible hides the
 * panel, and the two coordinate through a private lock object.
 */
package com.ixroren.mqc.ui.dialog;

import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.CardAction;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public final class ConfirmDialog extends JPanel {
    private JTextComponent messageText = null;
    CardAction model = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private final Object lock = new Object();

    public ConfirmDialog() {
        super();
        this.setLayout(new BorderLayout());
        messageText = Theme.createTextArea("");
        this.add(messageText, BorderLayout.NORTH);
         okButton = new JButton(MQCUILocale.getString("BUTTON.OK"));
        cancelButton = new JButton(MQCUILocale.getString("BUTTON.CANCEL"));
        JPanel p = Theme.createButtonRow(new JComponent[]{okButton, cancelButton});
        okButton.addActionListener(new ConfirmOkListener(this));
        cancelButton.addActionListener(new ConfirmCancelListener(this));
        this.add(p, BorderLayout.SOUTH);
        this.setPreferredSize(new Dimension(250, 150));
    }

    /**
     * Blocks the calling thread while the panel is visible, rechecking isVisible after each notify
     * from setVisible; any throwable, including interruption, ends the wait silently.
     */
    public final void await() {
        synchronized (this.lock) {
            try {
                while (isVisible()) this.lock.wait();
            }
            catch (Throwable t) {
                // just return
            }
        }
    }

    @Override
    public final void setVisible(boolean visible) {
        // Visibility changes before the notify, so threads woken in await see the new state and
        // leave their loop once the panel is hidden.
        super.setVisible(visible);
        synchronized (this.lock) {
            try {
                this.lock.notifyAll();
            }
            catch (Throwable t) {
                // just return
            }
        }

    }

    public final void setCancelText(String text) {
        // A null text restores the localized default Cancel label.
        cancelButton.setText(text != null ? text : MQCUILocale.getString("BUTTON.CANCEL"));
    }

    public final void setMessage(String message) {
        this.messageText.setText(message);
    }

    public final void setModel(CardAction model) {
        this.model = model;
        String keyTitle = null;
        // OK shows the model's label, and a null model or a null label falls back to the localized
        // OK text.
        if (model != null) {
            keyTitle = model.getLabel();
        }
        if (keyTitle != null) {
            okButton.setText(keyTitle);
        }
        else {
            okButton.setText(MQCUILocale.getString("BUTTON.OK"));
        }

    }

    private void runModelAction() {
        // Does nothing when no model is set.
        if (this.model != null) {
            this.model.execute();
        }
    }
}
