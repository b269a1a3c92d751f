/*
 * Swaps a label's text as the mouse moves over the component it is attached to: enteredText on
 * entry, exitedText on exit. Each event overwrites whatever text the label held before.
 */
package com.ixroren.mqc.popup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class HoverTextListener extends MouseAdapter
{
    private PopupFactory owner;
    private JLabel label;
    private String enteredText, exitedText;
    
    HoverTextListener(PopupFactory owner, JLabel label, String enteredText, String exitedText) {
        this.label = label;
        this.enteredText = enteredText;
        this.exitedText = exitedText;
    }
    
    @Override
    public final void mouseEntered(MouseEvent e)
    {
        this.label.setText(this.enteredText);
    }

    @Override
    public final void mouseExited(MouseEvent e)
    {
        this.label.setText(this.exitedText);
    }
}
