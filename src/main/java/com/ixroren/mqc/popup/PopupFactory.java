/*
 * Builds JIDE Alert popups that share one style: fixed size and position, not transient, not
 * always on top, a darker base-color line border and the same custom show animation. One builder
 * wraps a caller's panel. The other lays out a title and message label with an icon on the left
 * and a close button on the right. Both return the popup without showing it, and the static helper
 * then shows it centered on a container.
 */
package com.ixroren.mqc.popup;

import com.jidesoft.alert.Alert;
import com.jidesoft.animation.CustomAnimation;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.ui.api.MQCUIAction;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class PopupFactory {

    public final Alert createPanelPopup(Component owner, JPanel panel) {
        Alert popup = new Alert();
        // Hiding the wrapped panel, for example with setVisible(false) from inside it, hides the
        // popup too, so the panel can close its own popup without holding a reference to it.
        panel.addComponentListener(new ComponentAdapter() { public final void componentHidden(ComponentEvent e) {
            popup.hidePopup();
        }});
        
        popup.getContentPane().add(panel);
        popup.setOwner(owner);
        popup.setResizable(false);
        popup.setMovable(false);
        popup.setTransient(false);
        popup.setAlwaysOnTop(false);
        popup.setPopupBorder(BorderFactory.createLineBorder(MQCUIUtil.getBaseDarkerColor()));
        
        CustomAnimation show = new CustomAnimation();
        show.setEffect(201);
        show.setSpeed(50);
        show.setSmoothness(20);
        popup.setShowAnimation(show);
        return popup;
    }
    
    // simple message panel
    public final Alert createMessagePopup(String title, String iconName, String message, MQCUIAction action) {
        final Alert popup = new Alert();
        // Used only by the close button below, and all it does is hide this popup.
        final ActionListener closeHandler = new ActionListener() { public final void actionPerformed(ActionEvent e) { popup.hidePopup(); }};
        
        // Title and message go into the HTML unescaped, so any markup in them is rendered; the
        // title is bold and both lines are white.
        String text = "<HTML><FONT COLOR=WHITE><B>" + title + "</B><BR>" + message + "</FONT></HTML>";
        JLabel label = new JLabel(text);
        // Clicks on the text reach the action only when one is given; with null the label is plain
        // text.
        if (action != null) {
            label.addMouseListener(new ActionClickListener(this, action));
        }
        
        // create close button
        JPanel closePanel = new JPanel(new GridLayout(1, 1, 0, 0));
        JideButton closeButton = new JideButton(MQCIconUtil.getIcon("close", 8));
        closeButton.addActionListener(closeHandler);
        closePanel.add(closeButton);
        closePanel.setOpaque(false);
        
        // create icon panel
        ImageIcon icon = MQCIconUtil.getIcon(iconName, 32);
        JPanel iconPanel = new JPanel(new BorderLayout(6, 6));
        iconPanel.add(new JLabel(icon));
        iconPanel.setOpaque(false);
        
        // create content panel
        JPanel content = new JPanel(new BorderLayout(6, 6));
        content.setBorder(BorderFactory.createEmptyBorder(6, 7, 7, 7));
        content.add(label, BorderLayout.CENTER);
        content.setForeground(Color.white);
        content.setBackground(MQCUIUtil.getBaseColor());
        // createTopPanel keeps the close button at the top of the end column instead of stretching
        // it to the height of the content.
        content.add(JideSwingUtilities.createTopPanel(closePanel), BorderLayout.LINE_END);
        content.add(iconPanel, BorderLayout.LINE_START);
        
        popup.getContentPane().add(content);
        popup.setResizable(false);
        popup.setMovable(false);
        popup.setTransient(false);
        popup.setAlwaysOnTop(false);
        popup.setPopupBorder(BorderFactory.createLineBorder(MQCUIUtil.getBaseDarkerColor()));
        
        CustomAnimation show = new CustomAnimation();
        show.setEffect(201);
        show.setSpeed(50);
        show.setSmoothness(20);
        popup.setShowAnimation(show);
        return popup;
    }
    
    /**
     * Places the popup at SwingConstants.CENTER relative to the given container, which suits
     * popups from either builder.
     */
    public final static void showPopup(Alert popup, Container container) {
        popup.showPopup(SwingConstants.CENTER, container);
    }
}
