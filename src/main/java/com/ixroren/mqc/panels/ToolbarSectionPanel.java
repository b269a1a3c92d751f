/*
 * A bordered section with a titled toolbar strip across the top and a padded content panel below
 * it, where callers place their components. The panel is opaque with the shared background colour,
 * and the content panel is left transparent so that colour shows through.
 */
package com.ixroren.mqc.panels;

import com.jidesoft.swing.PartialLineBorder;
import com.ixroren.mqc.ui.util.MQCToolbarPanel;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public final class ToolbarSectionPanel extends JPanel {
	
	/**
	 * Chains to the public constructor first, so the toolbar exists before the title and icon are
	 * applied to it.
	 */
	private ToolbarSectionPanel(String title, String iconName) {
		this();
		
		this.setTitle( title);
		this.setToolbarIcon( iconName);
	}
	
	public ToolbarSectionPanel() {
		super();
		this.toolbar.setBarSize( 25);

		this.setLayout( new BorderLayout());
        this.add( this.toolbar, BorderLayout.NORTH);
        
        this.setOpaque( true);
        this.setBackground( MQCUIUtil.getBackgroundColor());

        // Outer line in the base dark colour, one pixel thick, with rounded corners of radius 6;
        // the inner empty border adds no padding.
        CompoundBorder compoundb = BorderFactory.createCompoundBorder( 
        	new PartialLineBorder( MQCUIUtil.getBaseDarkColor(), 1, true, 6),
        	BorderFactory.createEmptyBorder( 0, 0, 0, 0)
        );
        
		this.setBorder( compoundb);
        this.contentPanel.setBorder( new EmptyBorder( 5, 5, 5, 5));
        this.contentPanel.setOpaque( false);
        this.add( this.contentPanel, BorderLayout.CENTER);
	}

	public final void setTitle(String title) {
		this.toolbar.setTitle( title);
	}

	private void setToolbarIcon(String iconName) {
		this.toolbar.setIcon( iconName);
	}

	/**
	 * Components go into this panel, which has 5 pixels of padding on every side and fills the
	 * area below the toolbar.
	 */
	public final JPanel getContentPanel() { return this.contentPanel; }
	
	private MQCToolbarPanel toolbar = new MQCToolbarPanel();
	private JPanel contentPanel = new JPanel();
}
