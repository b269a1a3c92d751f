package com.ixroren.mqc.ui.layout;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A panel with a compact title bar and a body.
 * The background is whitish with blue outline, title is blue.
 * <h3>Contains</h3>
 * <ul>
 * <li>Title bar text with right menu icon</li>
 * </ul>
 * <h3>Usage</h3>: Have programmers add components to getBody()
 */
public final class CardPanel extends JPanel {

	/**
	 * Colored title bar to the top of the panel
	 */
	private HeaderBar header = new HeaderBar();

	/**
	 * Body panel where caller adds components, should use padding here too
	 */
	private JPanel body = new JPanel();

	/**
	 * Construct with a title and an icon.
	 */
	private CardPanel(String title, String icon) {
		// Must run first so the header and body exist before the title and icon are set.
		this();
		// set the header title and icon
		setTitle(title);
		setIcon(icon);
	}

	public CardPanel() {
		// The header is made compact before it is added to the panel.
		this.header.setCompact(25);

		// header
		this.setLayout(new BorderLayout());
		this.add(header, BorderLayout.NORTH);
		this.setOpaque(true);
		this.setBackground(UiStyles.getPaleColor());
		this.setBorder(BorderFactory.createLineBorder(UiStyles
				.getAccentColor()));

		// body
		body.setBorder(new EmptyBorder(5, 5, 5, 5));
		// Left non-opaque so the card's pale background shows behind added components.
		body.setOpaque(false);
		// Callers add their components to getBody(), not to the card itself.
		add(body, BorderLayout.CENTER);
	}

	public final void setTitle(String title) {
		header.setTitle(title);
	}

	private void setIcon(String icon) {
		header.setIcon(icon);
	}

	public final JPanel getBody() {
		return this.body;
	}
}
