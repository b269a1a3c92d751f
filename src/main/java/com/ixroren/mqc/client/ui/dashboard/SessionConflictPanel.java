/*
 * Asks the user how to handle an existing session with a host: join it, restart it, log out, or
 * cancel. show stores the session and shortcut and clears the hint. Each choice ends in finish,
 * which records a result code and hides the panel, so the choice can be read with getResult once
 * the panel is hidden. Restart and logout first go through closeRemoteSessionThen. It disables the
 * buttons, stops the remote session on a background thread through the session's tool, and then,
 * back on the event thread, re-enables the buttons and runs a RestartTask or LogoutTask built with
 * this panel. Cancel and the close icon finish with RESULT_NONE.
 */
package com.ixroren.mqc.client.ui.dashboard;

import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.PartialLineBorder;
import com.ixroren.mqc.lib.api.MQCSession;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.api.MQCTool;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCButtonUI;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public final class SessionConflictPanel extends JPanel {

	private static Logger log = Logger
			.getLogger("com.ixroren.mqc.ui.print.SessionPanel");
	/**
	 * Result codes stored by finish. RESULT_LOGOUT and RESULT_RESTART are package-visible so other
	 * code in this package can pass them to finish.
	 */
	private static int RESULT_NONE = 0;
	static int RESULT_LOGOUT = 1;
	private static int RESULT_JOIN = 2;
	static int RESULT_RESTART = 3;

	private JLabel titleLabel = new JLabel();
	private JLabel messageLabel = new JLabel();
	/**
	 * Holds a single space rather than empty text so the label keeps its height. show resets it
	 * the same way.
	 */
	private JLabel hintLabel = new JLabel(" ");
	/**
	 * Each button starts with the green-first MQCButtonUI from createStyledButton. The constructor
	 * then restyles joinButton.
	 */
	private JButton joinButton = createStyledButton(new JButton("Join"));
	private JButton restartButton = createStyledButton(new JButton("Restart"));
	private JButton logoutButton = createStyledButton(new JButton("Logout"));
	private JButton cancelButton = MQCUIUtil.createButton("Cancel");
	private MQCShortcut shortcut = null;
	private int result = RESULT_NONE;
	private MQCSession session = null;

	public SessionConflictPanel() {
		super();
		
		// Only the join button changes, because styleButton does nothing when its flag is false.
		styleButton(joinButton, true);
		styleButton(restartButton, false);
		styleButton(logoutButton, false);
		setBackground(MQCUIUtil.getBaseColor());
		ActionListener closeAction = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				finish(RESULT_NONE);
			}
		};
		ActionListener logoutAction = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				logout();
			}
		};
		ActionListener joinAction = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				join();
			}
		};
		ActionListener restartAction = new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				restart();
			}
		};
		joinButton.addActionListener(joinAction);
		logoutButton.addActionListener(logoutAction);
		restartButton.addActionListener(restartAction);

		setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 4));		
		setBorder(BorderFactory.createEmptyBorder(6, 7,7,7));

		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.X_AXIS, 4));
		titleLabel
				.setForeground(MQCUIUtil.getBackgroundColor());
		titleLabel.setFont(MQCUIUtil.getTitleFont());
		titleLabel.setText("Existing Session");				
		panel.add(titleLabel, JideBoxLayout.VARY);
		JideButton b = new JideButton(MQCIconUtil.getIcon("close", 8));
		b.addActionListener(closeAction);
		panel.add(b, JideBoxLayout.FIX);
		add(panel, JideBoxLayout.FIX);
	
		panel = new JPanel();
		panel.setOpaque(false);
		panel.setLayout(new BorderLayout());	
		ImageIcon icon = MQCIconUtil.getIcon("session_running", 32);
		panel.add(new JLabel(icon), BorderLayout.WEST);
		messageLabel.setForeground(MQCUIUtil.getBackgroundColor());
		messageLabel.setFont(MQCUIUtil.getSubtitleFont());
		messageLabel
		.setText("<html>You already have an open session with this host," +
				"<br>please select how you would like to proceed.</html>");
		panel.add(messageLabel, BorderLayout.CENTER);
		add(panel, JideBoxLayout.VARY);
		
		panel = new JPanel();
		panel.setBorder(BorderFactory.createCompoundBorder(new PartialLineBorder(Color.white, 1, 3), new EmptyBorder(3, 0, 3, 0)));		
		panel.setOpaque(false);
		panel.setLayout(new GridBagLayout());
		// Each row puts a button in column 0 and a description label that spans the rest of the
		// row. gridwidth goes back to 1 before each button so the REMAINDER from the row above
		// does not carry over.
		GridBagConstraints gc = new GridBagConstraints();
		gc.fill = GridBagConstraints.BOTH;
		gc.insets = new Insets(3, 0, 3, 6);
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weightx = 1.0d;
		gc.weighty = 1.0d;
		gc.gridx = 0;
		panel.add(joinButton, gc);
		JLabel label = new JLabel("Continue your session where you left off");
		styleLabel(label, false);
		gc.gridx = 1;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(label, gc);

		gc.gridy = 1;
		gc.gridx = 0;
		gc.gridwidth = 1;
		panel.add(restartButton, gc);
		label = new JLabel("Close your existing session and start a new one");
		styleLabel(label, false);
		gc.gridx = 1;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(label, gc);

		gc.gridy = 2;
		gc.gridx = 0;
		gc.gridwidth = 1;
		panel.add(logoutButton, gc);
		label = new JLabel("Close your session fully");
		styleLabel(label, false);
		gc.gridx = 1;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(label, gc);
		
		add(panel, JideBoxLayout.FIX);

		
		panel = new JPanel(new BorderLayout());
		hintLabel.setHorizontalAlignment(JLabel.LEFT);
		hintLabel.setVerticalAlignment(JLabel.BOTTOM);
		hintLabel.setForeground(Color.white);
		hintLabel.setFont(MQCUIUtil.getDefaultFont(true));
		hintLabel.setVerticalAlignment(JLabel.CENTER);
		panel.add(hintLabel, BorderLayout.WEST);
		panel.setOpaque(false);
		cancelButton = MQCUIUtil.createButton("Cancel");
		cancelButton.addActionListener(closeAction);
		panel.add(cancelButton, BorderLayout.EAST);

		add(panel, JideBoxLayout.FIX);
	
		
		setPreferredSize(new Dimension(450, 250));
	}

	/**
	 * Does not reset result, so a reused panel reports its previous choice until a new one is
	 * made. joinButton becomes the default button only when at least one frame exists.
	 */
	public void show(final MQCSession s, final MQCShortcut info) {
		this.session = s;
		this.shortcut = info;
		hintLabel.setText(" ");
		Frame[] frames = JFrame.getFrames();
		if ((frames != null) && (frames.length > 0)) {
			MQCUIUtil.setDefaultButton(joinButton);
		}
	}

	public int getResult() {
		return result;
	}

	/**
	 * Package-visible so the restart and logout tasks can end the dialog with their own code.
	 */
	void finish(final int res) {
		this.result = res;
		setVisible(false);
	}

	private void logout() {		
		closeRemoteSessionThen(new LogoutTask(this));
	}

	private void join() {
		finish(RESULT_JOIN);
	}

	private void restart() {		
		closeRemoteSessionThen(new RestartTask(this));
	}

	/**
	 * Blocks a second choice while the remote session is being closed.
	 */
	private void setBusy(final boolean busy) {
		joinButton.setEnabled(!busy);
		logoutButton.setEnabled(!busy);
		restartButton.setEnabled(!busy);
		cancelButton.setEnabled(!busy);
	}
	
	/**
	 * The callback r always runs on the event thread after the background step. It runs whether or
	 * not anything was stopped.
	 */
	private void closeRemoteSessionThen(final Runnable r) {
		setBusy(true);
		hintLabel.setText("Closing remote session...");
		Thread t = new Thread(new Runnable() {			
			@Override
			public void run() {
				// Reads the fields into locals once on the worker thread, so both checks below use
				// the same pair.
				MQCSession s = session;
				MQCShortcut info = shortcut;
				MQCTool tool;
				// Stopping is skipped when there is no session or shortcut, when no remote session
				// is running, or when the session has no tool for the app.
				if (s != null && info != null) {
					if (info.isRemoteSessionRunning()) {
						if ((tool = s.findTool(info.getAppInfo())) != null) {
							tool.stopRemoteSession(info);
						}
					}
				}
				// Handed back to the event thread because Swing components may only be changed
				// there.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						setBusy(false);
						r.run();
					}
				});
			}
		});		
		t.start();
	}

	/**
	 * Gives the chosen button a light-base-first MQCButtonUI, with the color order changed from
	 * createStyledButton.
	 */
	private static void styleButton(JButton button, boolean biggest) {
		if (biggest) {
			button.setUI(new MQCButtonUI(MQCUIUtil.getBaseLightColor(), MQCUIUtil.getBaseColor(), MQCUIUtil.getGreenColor(), MQCUIUtil.getButtonFont(), Color.white));			
		}
	}
	
	private static void styleJideButton(JideButton button, boolean biggest) {
		button.setButtonStyle(JideButton.TOOLBAR_STYLE);
		button.setForeground(MQCUIUtil.getBackgroundColor());
		button.setFont(MQCUIUtil.getDefaultFont(biggest));
		button.setOpaque(false);
	}
	
	/**
	 * The flag is not used; the default font is always requested with false.
	 */
	private static void styleLabel(JLabel label, boolean biggest) {
		label.setOpaque(false);
		label.setForeground(MQCUIUtil.getBackgroundColor());
		label.setFont(MQCUIUtil.getDefaultFont(false));
	}
		
	/**
	 * Returns the same button so it can be styled directly in field initializers.
	 */
	private static JButton createStyledButton(final JButton button) {
		button.setUI(new MQCButtonUI(MQCUIUtil.getGreenColor(), MQCUIUtil.getBaseLightColor(), MQCUIUtil.getBaseColor(), MQCUIUtil.getButtonFont(), Color.white));
		return button;
	}
}
