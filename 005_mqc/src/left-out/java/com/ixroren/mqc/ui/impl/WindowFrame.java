/*
 * Main window for MQCUIFrameSwing: puts the owner's tab pane in the centre, attaches the owner's
 * button strip as the tab pane's trailing component with a right-aligned flow layout and one-pixel
 * gaps, and exits the application when closed. The owner's tabs and tabsPanel must already exist
 * when the constructor runs, as setPresenter ensures; otherwise construction fails with a
 * NullPointerException.
 */
package com.ixroren.mqc.ui.impl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.border.EmptyBorder;

final class WindowFrame extends JFrame {
    
    private MQCUIFrameSwing owner = null;
    
    public WindowFrame(MQCUIFrameSwing frame) {
        
        super();
        this.owner = frame;
        
        this.owner.tabs.setOpaque(false);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(this.owner.tabs, BorderLayout.CENTER);
        this.owner.tabs.setTabTrailingComponent(this.owner.tabsPanel);
        this.owner.tabsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.owner.tabsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 1, 1));
        
        pack();
    }
    
    private void layoutContent() {
                
        this.owner.tabs.setOpaque(false);
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(this.owner.tabs, BorderLayout.CENTER);
        this.owner.tabs.setTabTrailingComponent(this.owner.tabsPanel);
        this.owner.tabsPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.owner.tabsPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 1, 1));
        
        pack();
    }
}
