package com.ixroren.mqc.popup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

final class AClosure3 extends MouseAdapter
{
    private PopupFactory owner;
    private JLabel label;
    private String enteredText, exitedText;
    
    AClosure3(PopupFactory owner, JLabel l, String s1, String s2) {
        this.label = l;
        this.enteredText = s1;
        this.exitedText = s2;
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
