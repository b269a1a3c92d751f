package com.ixroren.mqc.ui.layout;

import com.ixroren.mqc.ui.impl.dialog.LoadingPanel;
import com.ixroren.mqc.ui.impl.dialog.MessagePanel;
import com.ixroren.mqc.ui.impl.overlay.OverlayPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A screen of the MainFrame.
 * <h3>Contains</h3>
 * <ul>
 * <li>Header bar with the title and the toolbar links</li>
 * <li>Section titled with the body text, holding the body (watermarked with
 * the subtitle's icon)</li>
 * </ul>
 * Messages, confirmations, progress and other panels are shown over the page
 * on the frame's glass pane; hiding them refreshes the page.
 * <h3>Usage</h3>: Override onAttach() to build the body, called once when the
 * page gets its frame; onRefresh() to fill it, called whenever the body is
 * shown; onVisibilityChange() is called when the body is shown or hidden.
 */
public class Page extends JPanel {
	/** The frame showing this page */
	private MainFrame frame = null;

	/** Key of the icon of the body's watermark */
	private String subtitle = null;

	private HeaderBar header = new HeaderBar();
	private SectionPanel section = new SectionPanel();
	private BackgroundImagePanel body = new BackgroundImagePanel(this);

	public Page() {
		super();
		setLayout(new BorderLayout());
		setOpaque(true);
		setBackground(UiStyles.getPaleColor());
		add(header, BorderLayout.NORTH);

		body.setOpaque(false);
		body.setBorder(new EmptyBorder(0, 5, 5, 5));
		body.addHierarchyListener(new VisibilityListener(this));

		section.getContent().setLayout(new BorderLayout());
		section.getContent().add(body, BorderLayout.CENTER);
		add(section, BorderLayout.CENTER);
	}

	/**
	 * Called once, when the page is first given a frame
	 */
	public void onAttach() {
	}

	/**
	 * Called whenever the body is shown and when the overlay is hidden
	 */
	public void onRefresh() {
	}

	/**
	 * Called when the body is shown or hidden
	 */
	public void onVisibilityChange(boolean visible) {
	}

	public final MainFrame getFrame() {
		return frame;
	}

	/**
	 * Title of the header bar
	 */
	public final void setTitle(String title) {
		header.setTitle(title);
	}

	/**
	 * Key of the icon drawn as the watermark of the body
	 */
	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	/**
	 * Title of the section holding the body
	 */
	public final void setBodyText(String text) {
		section.setTitle(text);
	}

	/**
	 * The body, where the page adds its components
	 */
	public final Object getBodyContent() {
		return body;
	}

	/**
	 * Show the panel under a title bar over the page until it is hidden
	 */
	public final void showOverlay(JPanel panel, String title) {
		OverlayPanel overlay = frame.overlay;
		overlay.setVisible(false);
		overlay.setController(this);
		overlay.showPanel(panel, title);
		overlay.setVisible(true);
		overlay.revalidate();
	}

	/**
	 * Hide the panel shown over the page and refresh the page if it is shown
	 */
	public final void hideOverlay() {
		frame.overlay.setVisible(false);
		if (body.isShowing()) {
			onRefresh();
		}
	}

	/**
	 * Show a message with an OK button over the page
	 */
	public final void showMessage(String title, String message) {
		MessagePanel panel = new MessagePanel();
		panel.setMessage(message);
		showOverlay(panel, title);
	}

	/**
	 * Show a progress message over the page until the overlay is hidden
	 */
	public final void showProgress(String title, String message) {
		LoadingPanel panel = new LoadingPanel();
		panel.setMessage(message);
		showOverlay(panel, title);
	}

	/**
	 * Run the task for this page
	 */
	public final void runTask(BackgroundTask task) {
		task.setOwner(this);
		task.start();
	}
}
