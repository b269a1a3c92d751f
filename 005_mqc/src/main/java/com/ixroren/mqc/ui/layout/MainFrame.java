package com.ixroren.mqc.ui.layout;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.utils.Lm;
import com.ixroren.mqc.ui.impl.overlay.OverlayPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * The application window showing one page at a time. Panels shown over the
 * page are shown on its glass pane. The user data is the session.
 * onFirstShow() is called before the window is shown first.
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

	private Page page = null;
	private Object userData = null;
	private boolean shown = false;

	public MainFrame() {
		frame.setGlassPane(overlay);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().setLayout(new BorderLayout());
		frame.setSize(500, 400);
		frame.setMinimumSize(new Dimension(500, 400));
		JideSwingUtilities.centerWindow(frame);
	}

	/**
	 * Called before the window is shown first
	 */
	public void onFirstShow() {
	}

	public final void setTitle(String title) {
		frame.setTitle(title);
	}

	/**
	 * Set the icons of the window
	 * 
	 * @param iconName name of the icon, see MQCIconUtil
	 */
	public final void showMessage(String iconName) {
		UiStyles.setIcons(frame, iconName);
	}

	/**
	 * Show or hide the window; onFirstShow() runs before it is shown first
	 */
	public final void show(boolean visible) {
		if (visible && !shown) {
			shown = true;
			onFirstShow();
		}
		frame.setVisible(visible);
		if (visible) {
			frame.toFront();
		}
	}

	/**
	 * Show the page in place of the current one, attaching it first
	 */
	public final void setPage(Page page) {
		Container content = frame.getContentPane();
		if (this.page != null) {
			content.remove(this.page);
		}
		this.page = page;
		page.attach(this);
		content.add(page, BorderLayout.CENTER);
		content.validate();
		content.repaint();
	}

	public final Page getPage() {
		return page;
	}

	public final void setUserData(Object userData) {
		this.userData = userData;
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
