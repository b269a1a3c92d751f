/*
 * Builds JIDE Alert popups in two forms: one wraps a panel supplied by the caller, the other
 * composes a white HTML title and message with a 32-pixel icon and a close button. Both builders
 * give the alert the same setup: not resizable, not movable, not transient, always on top, a
 * darkest-navy line border and an identical show animation. Listener objects receive this builder
 * together with the alert or the command, so closing, hiding and click handling live outside the
 * builder. The static show method then pops a built alert up centred on a container.
 */
package com.ixroren.mqc.ui.alert;

import com.jidesoft.alert.Alert;
import com.jidesoft.animation.CustomAnimation;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.JideSwingUtilities;
import com.ixroren.mqc.ui.model.Command;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class AlertBuilder {


	/**
	 * The alert takes the panel as its only content, so the panel's own controls can hide it, and
	 * the listener then closes the popup.
	 */
	public final Alert buildPanelAlert(final Component parent, final JPanel panel) {
		// Builds an alert around a given panel
		final Alert alert = new Alert();

		// Hide the alert when the panel gets hidden
		panel.addComponentListener(new HideOnHiddenListener(this, alert));

		// Add the panel into the alert
		alert.getContentPane().add(panel);

		alert.setOwner(null);

		// Various properties
		alert.setResizable(false);
		alert.setMovable(false);
		alert.setTransient(false);
		alert.setAlwaysOnTop(true);

		// Both builders use the same border colour, so every alert from this class has the same
		// outline.
		alert.setPopupBorder(BorderFactory.createLineBorder(Theme.getNavyDarkest()));

		// Animation effect
		CustomAnimation animation = new CustomAnimation();

		// These are the same effect, speed and smoothness values that buildCommandAlert uses, so
		// both kinds of alert animate alike when shown.
		animation.setEffect(201);
		animation.setSpeed(50);
		animation.setSmoothness(20);              

		alert.setShowAnimation(animation);

		return alert;
	}


	/**
	 * The bold title and the message go into one white HTML label separated by a line break, and
	 * the close button uses an 8-pixel icon.
	 */
	public final Alert buildCommandAlert(final String clickTitle, final String barIcon, final String message, final Command command) {
		final Alert alert = new Alert();

		final CloseButtonListener closeListener = new CloseButtonListener(this, alert);

		String colorText = "<HTML><FONT COLOR=WHITE>"
				+ "<B>" + clickTitle + "</B><BR>"
				+ message + "</FONT></HTML>";

		final JLabel colorLabel = new JLabel(colorText);
		// With a null command the label is plain text and a click does nothing; otherwise clicking
		// it starts the command.
		if (command != null) {
			colorLabel.addMouseListener(new StartOnClickListener(this, command));
		}

		// Button panel
		final JPanel buttonPanel = new JPanel(new GridLayout(1, 1, 0, 0));
		final JideButton closeButton = new JideButton(MQCIconUtil.getIcon("close", 8));
		closeButton.addActionListener(closeListener);

		buttonPanel.add(closeButton);
		buttonPanel.setOpaque(false);
		final ImageIcon icon = MQCIconUtil.getIcon(barIcon, 32);

		final JPanel iconPanel = new JPanel(new BorderLayout(6, 6));
		iconPanel.add(new JLabel(icon));
		iconPanel.setOpaque(false);

		final JPanel titlePanel = new JPanel(new BorderLayout(6, 6));
		titlePanel.setBorder(BorderFactory.createEmptyBorder(6, 7, 7, 7));
		titlePanel.add(colorLabel, BorderLayout.CENTER);
		titlePanel.setForeground(Color.white);
		titlePanel.setBackground(Theme.getBlueDeep());
		// The leading and trailing constants follow component orientation, so in left-to-right
		// layout the icon sits on the left and the close button on the right, held at the top of
		// its column.
		titlePanel.add(JideSwingUtilities.createTopPanel(buttonPanel), BorderLayout.AFTER_LINE_ENDS);
		titlePanel.add(iconPanel, BorderLayout.BEFORE_LINE_BEGINS);

		alert.getContentPane().add(titlePanel);

		alert.setResizable(false);
		alert.setMovable(false);
		alert.setTransient(false);
		alert.setAlwaysOnTop(true);

		alert.setPopupBorder(BorderFactory.createLineBorder(Theme.getNavyDarkest()));

		// Animation effect
		CustomAnimation animation = new CustomAnimation();

		animation.setEffect(201);
		animation.setSpeed(50);
		animation.setSmoothness(20);              

		alert.setShowAnimation(animation);

		return alert;
	}


	/**
	 * The alert is placed at the centre relative to the given container.
	 */
	public static void show(final Alert alert, final Container parent) {
		alert.showPopup(SwingConstants.CENTER, parent);
	}
}
