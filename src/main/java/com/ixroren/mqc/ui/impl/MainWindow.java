/*
 * Top-level window for a DefaultFrameImpl. It places the owner's tab pane in the centre of the
 * content pane and sets the owner's toolbar as the tab area's trailing component, right-aligned
 * with one-pixel gaps. Closing the window exits the JVM.
 */
package com.ixroren.mqc.ui.impl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.border.EmptyBorder;

final class MainWindow extends JFrame {

    private DefaultFrameImpl owner;

    public MainWindow(DefaultFrameImpl owner) {
        super();

        // The owner's tabs and toolbar must already exist, since the constructor uses them at
        // once.
        this.owner = owner;

        this.owner.tabs.setOpaque(false);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.getContentPane().setLayout(new BorderLayout());

        this.getContentPane().add(owner.tabs, BorderLayout.CENTER);
        this.owner.tabs.setTabTrailingComponent(this.owner.toolbar);
        this.owner.toolbar.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.owner.toolbar.setLayout(new FlowLayout(FlowLayout.RIGHT, 1, 1));
        // Packing comes after the toolbar layout is set, so the window size reflects the final
        // preferred sizes.
        this.pack();
    }

    /**
     * Performs the same steps as the constructor, in the same order.
     */
    private void layoutContent() {
        this.owner.tabs.setOpaque(false);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.getContentPane().setLayout(new BorderLayout());

        this.getContentPane().add(owner.tabs, BorderLayout.CENTER);
        this.owner.tabs.setTabTrailingComponent(this.owner.toolbar);

        this.owner.toolbar.setBorder(new EmptyBorder(0, 0, 0, 0));
        this.owner.toolbar.setLayout(new FlowLayout(FlowLayout.RIGHT, 1, 1));

        this.pack();
    }

}
