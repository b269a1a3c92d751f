/*
 * Shows a confirmation that the host is set up: a status line with a check icon, a note, and a
 * hyperlink-style button that opens a web page through MQCOpenUrlAction. All of these sit in a
 * titled pane inside a vertically stacked inner panel. During initialization it reads the frame's
 * user object as an MQCServiceClient and adds the account name to the window title. Becoming
 * visible triggers nothing here.
 */
package com.ixroren.mqc.server.console.panel;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.lib.info.MQCUserInfo;
import com.ixroren.mqc.server.console.MQCServiceClient;
import com.ixroren.mqc.server.console.panel.task.CheckSetupTask;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCOpenUrlAction;
import com.ixroren.mqc.ui.util.MQCPanel;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

public final class HostSetupPanel extends MQCPanel {
	public HostSetupPanel() {
		setTitle(MQCUILocale.getString("TITLE.APPLICATION"));
		setIcon("cloud-flat");
	}

	public final void onInitialize() {
		JPanel innerPanel = (JPanel)getInnerComponent();
		// Y_AXIS with a gap of 0 stacks the children top to bottom with no spacing between them.
		innerPanel.setLayout(new JideBoxLayout(innerPanel, JideBoxLayout.Y_AXIS,
				0));
		innerPanel.setBorder(new EmptyBorder(15, 15, 15, 15));

		JPanel contentPanel = MQCUIUtil.createContentPanel();
		contentPanel.setLayout(new JideBoxLayout(contentPanel, JideBoxLayout.Y_AXIS,
				0));

		JLabel statusLabel = new JLabel(MQCUILocale.getString("MSG.HOST_SETUP_DONE"),
				MQCIconUtil.getIcon("status-check", 32),
				SwingConstants.LEFT);
		contentPanel.add(statusLabel);

		JTextComponent noteLabel = MQCUIUtil.createMultilineLabel(
				MQCUILocale.getString("MSG.HOST_SETUP_NEXT_STEPS"));
		// Gives the wrapped note text a preferred height of 60 so the box layout reserves room for
		// several lines.
		noteLabel.setPreferredSize(new Dimension(100, 60));
		contentPanel.add(noteLabel);

		JideButton tutorialLink = new JideButton(
				MQCUILocale.getString("BUTTON.HOST_SETUP_NEXT_STEPS"));
		tutorialLink.setForeground(Color.blue);
		tutorialLink.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
				MQCOpenUrlAction action = new MQCOpenUrlAction();
				// Any Throwable from building the URL or opening it is discarded, so a failed
				// click leaves the UI unchanged and shows no message.
				try {
					action.setUrl(new URL("http://www.vendor.example/ext/helper/setup/apps"));
					action.onAction();
				} catch (Throwable e) {
				}
			}
		});
		// The hyperlink style and the blue foreground together make the button look like a text
		// link.
		tutorialLink.setButtonStyle(JideButton.HYPERLINK_STYLE);
		JPanel tutorialContainer = MQCUIUtil.createContentPanel();
		tutorialContainer.setLayout(new BorderLayout());
		tutorialContainer.add(tutorialLink, BorderLayout.WEST);
		contentPanel.add(tutorialContainer);

		JPanel statusPane = MQCUIUtil.createTitledPane(MQCUILocale.getString("TITLE.HOST_SETUP_DONE"),
				null, contentPanel);
		// FIX keeps the titled pane at its preferred size instead of stretching it to fill the
		// inner panel.
		innerPanel.add(statusPane, JideBoxLayout.FIX);

		// Show the account name in the title, falling back to the domain
		MQCServiceClient mqc = (MQCServiceClient)(getFrame().getUserObject());
		// When no client is attached to the frame, the title keeps the plain value set in the
		// constructor.
		if (mqc != null) {
			MQCUserInfo userInfo = mqc.getUserInfo();
			String title = userInfo.getUsername();
			// Falls back to the account domain. For example, with no user name and a domain of
			// corp, the title becomes the application title followed by " (corp)".
			if (title == null)
				title = mqc.getAccountInfo().getDomain();
			setTitle(MQCUILocale.getString("TITLE.APPLICATION") + " (" + title + ")");
		}
	}

	private static void doNothing() {}

	private void startCheck() {
		executeTask(new CheckSetupTask());
	}

	public final void onVisible(boolean visible) {}
}
