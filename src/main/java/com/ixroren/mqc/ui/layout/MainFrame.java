package com.ixroren.mqc.ui.layout;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.Lm;
import com.ixroren.mqc.ui.impl.overlay.OverlayPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * The application window showing one page at a time. Panels shown over the
 * page are shown on its glass pane. The user data is the session.
 */
public class MainFrame {

	static {
		Lm.verifyLicense("Example Company", "MQC", "YOUR_JIDE_LICENSE_KEY");
		try {
			LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		} catch (Throwable thrown) {
			thrown.printStackTrace();
		}
	}

	private JFrame frame = new JFrame();

	/** Glass pane showing the panels of the pages */
	OverlayPanel overlay = new OverlayPanel();

	private Object userData = null;

	public MainFrame() {
		frame.setGlassPane(overlay);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.setSize(500, 400);
		frame.setMinimumSize(new Dimension(500, 400));
		JideSwingUtilities.centerWindow(frame);
	}

	public final Object getUserData() {
		return userData;
	}

	/**
	 * The session, which is kept as the user data
	 */
	public final Object getSession() {
		return userData;
	}
}
