/*
 * Builds a ready-made framed section: a compact toolbar across the top and a padded, transparent
 * content panel in the centre, inside a dark navy partial line border on a pale blue background.
 * It matches the panels built by the titled-panel helpers in Theme. Callers set the title and put
 * their widgets into getContentPanel.
 */
package com.ixroren.mqc.ui.panel;

import com.jidesoft.swing.PartialLineBorder;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public final class TitledPanel extends JPanel {

	private Toolbar titleBar = new Toolbar();
	private JPanel contentPanel = new JPanel();

	private TitledPanel(String par_Title, String par_icon) {

		this();

		this.setTitle(par_Title);
		this.setIconName(par_icon);

	}

	public TitledPanel() {
		
		// Title bar compact
		this.titleBar.setCompact(25);
		
		// Position
		this.setLayout(new BorderLayout());
		this.add(this.titleBar, BorderLayout.NORTH);

		this.setOpaque(true);
		this.setBackground(Theme.getWhiteBlue());
		
		this.setBorder(BorderFactory.createCompoundBorder(new PartialLineBorder(Theme.getNavyDark(), 1, true,
				6), BorderFactory.createEmptyBorder(0, 0, 0, 0)));
		
		// The content panel stays transparent so the outer pale blue fill shows through, and its
		// 5-pixel padding keeps children away from the border.
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.contentPanel.setOpaque(false);
		this.add(this.contentPanel, BorderLayout.CENTER);
	}

	/**
	 * Set title
	 */
	public final void setTitle(String par_Title) {
		this.titleBar.setTitleText(par_Title);
	}
	
	/**
	 * Set icon name
	 */
	private void setIconName(String par_icon) {
		this.titleBar.setIconName(par_icon);
	}
	
	/**
	 * Add children here rather than to the TitledPanel itself. With BorderLayout, an add without a
	 * constraint goes to the centre and would replace this content panel.
	 */
	public final JPanel getContentPanel() {
		return this.contentPanel;
	}

}
