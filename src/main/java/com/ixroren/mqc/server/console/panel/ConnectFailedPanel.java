/*
 * Shows a connection-failure screen: a titled pane with a message and a Connect button, hidden
 * until setErrorVisible(true) shows it. The first time the panel becomes visible inside a visible
 * frame, it starts a ConnectTask with a timeout of 30000. The button and connect() start a
 * ConnectTask with no timeout set. failurePane is built in onInitialize, so setErrorVisible must
 * not run before it.
 */
package com.ixroren.mqc.server.console.panel;

import com.ixroren.mqc.server.console.panel.task.ConnectTask;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public final class ConnectFailedPanel extends MQCPanel {
	private JButton connectButton = null;
	private JTextComponent messageLabel = MQCUIUtil.createMultilineLabel("");
	/**
	 * One-shot flag that onVisible clears just before the automatic connect, so later visibility
	 * changes never start a second automatic attempt.
	 */
	private boolean awaitingFirstShow = true;
	private JPanel failurePane = null;

	public ConnectFailedPanel() {
		setTitle(MQCUILocale.getString("TITLE.APPLICATION"));
		setIcon("cloud-flat");
	}

	/**
	 * Keeps the helper-panel status in step with the pane: showing it adds the not-set-up message
	 * with a 24 px status icon, and hiding it clears both the icon and the text by passing nulls.
	 */
	public final void setErrorVisible(boolean visible) {
		failurePane.setVisible(visible);
		if (visible) {
			getHelperPanel().setLabel(MQCIconUtil.getIcon("status-msg", 24),
					MQCUILocale.getString("MSG.HOST_SETUP_NOK"));
		}
		else
			getHelperPanel().setLabel(null, null);
	}

	public final void onInitialize() {
		JPanel dataPanel = MQCUIUtil.createContentPanel();
		dataPanel.setOpaque(false);
		dataPanel.setLayout(new BorderLayout());

		connectButton = new JButton(MQCUILocale.getString("BUTTON.CONNECT"));
		connectButton.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
				executeTask(new ConnectTask());
			}
		});

		messageLabel.setText(MQCUILocale.getString("MSG.CONNECT_FAILED"));
		dataPanel.add(messageLabel, BorderLayout.CENTER);

		JPanel buttonPanel = MQCUIUtil.createContentPanel();
		buttonPanel.add(connectButton, BorderLayout.CENTER);
		dataPanel.add(buttonPanel, BorderLayout.SOUTH);

		JPanel loginPane = MQCUIUtil.createTitledPane(MQCUILocale.getString("TITLE.CONNECT_FAILED"),
				"mqc-icon48.png", dataPanel);
		loginPane.setPreferredSize(new Dimension(340, 180));

		failurePane = loginPane;
		// The pane starts hidden, and only setErrorVisible(true) reveals it.
		failurePane.setVisible(false);

		JPanel container = MQCUIUtil.createPaneContainer((JPanel)getInnerComponent());
		container.setLayout(new FlowLayout());
		MQCUIUtil.addPane(container, loginPane, false);

		// Makes Connect the button that Enter triggers.
		MQCUIUtil.setDefaultButton(connectButton);
	}

	public final void onVisible(boolean visible) {
		// Connect automatically the first time the panel is shown
		if (visible && getFrame().isVisible()) {
			// The frame-visibility check means a visible event while the frame itself is hidden
			// does not use up this flag.
			if (awaitingFirstShow) {
				awaitingFirstShow = false;
				ConnectTask task = new ConnectTask();
				// Only this automatic attempt gets a timeout.
				task.setTimeout(30000L);
				executeTask(task);
			}
		}
	}

	public final void connect() {
		executeTask(new ConnectTask());
	}
}
