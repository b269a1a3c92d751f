/*
 * Shows an action as a clickable card: a bold title over a description, optional trailing text and
 * an icon, all on an arrow-shaped background. The labels are created before the inner
 * CardContentPanel, and that panel's constructor places them into its layout. setAction copies the
 * action's title, description and icon into the labels, wires the button to the action and stores
 * it. It then installs the mouse handler, so the hand cursor, clicks and the hover outline only
 * exist once an action has been set.
 */
package com.ixroren.mqc.panels;

import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCAction;
import com.ixroren.mqc.ui.util.MQCUIUtil;
import com.ixroren.mqc.util.MQCStringUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public final class ActionCard extends JPanel {
	/**
	 * Inner panel holding the text labels; it paints the card background itself, which is why it
	 * is made non-opaque.
	 */
	final class CardContentPanel extends JPanel {
		/**
		 * Set and cleared by CardMouseHandler on mouse enter and exit; paintComponent reads it to
		 * decide whether to draw the outline.
		 */
		boolean hovered = false;
		final ActionCard actionCard = ActionCard.this;
		
		public CardContentPanel() {
			super();

			setOpaque(false);
			setLayout(new BorderLayout());
			// The 15-pixel right border keeps the trailing label clear of the 20-pixel arrow tip
			// drawn in paintComponent.
			setPreferredSize(new Dimension(100, 41));
	        setBorder(new EmptyBorder(4, 4, 4, 15));

	        JPanel vbox;
	        (vbox = new JPanel()).setOpaque(false);
	        vbox.setLayout(new BorderLayout());
	        vbox.add(ActionCard.this.titleLabel, BorderLayout.NORTH);
	        vbox.add(ActionCard.this.descriptionLabel, BorderLayout.CENTER);
	        add(vbox, BorderLayout.CENTER);
	        add(ActionCard.this.trailingLabel, BorderLayout.EAST);
		}


	    /**
	     * Called from ActionCard.setAction, so a card without an action gets neither the hand
	     * cursor nor click or hover handling.
	     */
	    public final void installHandlers() {
	        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	        addMouseListener( new CardMouseHandler(this));
	    }

	    // Arrow-shaped background, outlined while hovered
	    @Override
	    protected final void paintComponent(Graphics g) {
	        super.paintComponent(g);

	        final int  w = getWidth();
	        // One pixel is taken off so the bottom edge drawn by drawPolygon stays inside the
	        // component.
	        final int  h = getHeight() -1;
	        final int  cornerSize = 20;
	        int[] x;
	        (x = new int[6])[0] = 0;
	                x[1] = w -cornerSize;
	                x[2] = w;
	                x[3] = x[1];
	                x[4] = 0;
	                x[5] = 0;
	        int[] y;
	        (y = new int[6])[0] = 0;
	                y[1] = 0;
	                y[2] = h/2;
	                y[3] = h;
	                y[4] = h;
	                y[5] = 0;

	        g.setColor( MQCUIUtil.getBaseLightestColor());
	        g.fillPolygon( x, y, 6);
	        if (hovered) {
				g.setColor( MQCUIUtil.getBaseLightColor());
	            g.drawPolygon(x, y, 6);
	        }
	    }
	}

	private JLabel titleLabel = new JLabel();
	private JLabel descriptionLabel = new JLabel();
	private JLabel trailingLabel = new JLabel();
	private JLabel iconLabel = new JLabel();
	private JideButton actionButton = new JideButton();
	/**
	 * Must stay below the label fields: field initializers run in declaration order, and
	 * CardContentPanel's constructor adds these labels, so they would still be null if declared
	 * after it.
	 */
	private CardContentPanel contentPanel = new CardContentPanel();

	/**
	 * Null until setAction runs; CardMouseHandler reads it on each click and does nothing while it
	 * is null.
	 */
	MQCAction action = null;

	
	public ActionCard() {
		super();
	
        setOpaque( false);

        titleLabel.setOpaque(false);
        titleLabel.setFont( MQCUIUtil.getDefaultFont(true));
        
        descriptionLabel.setOpaque(false);
        descriptionLabel.setFont( MQCUIUtil.getDefaultFont(false));

        trailingLabel.setOpaque(false);
        trailingLabel.setFont( MQCUIUtil.getDefaultFont(false));
        trailingLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        iconLabel.setOpaque(false);

        this.setLayout(new BorderLayout());
        this.setBorder(new EmptyBorder(4, 4, 4, 4));
        this.add( contentPanel, BorderLayout.CENTER);

        iconLabel.setPreferredSize(new Dimension(40, 40));
        iconLabel.setOpaque(false);
        iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // The icon label sits in the EAST slot of this outer panel, outside the arrow background.
        add(iconLabel, BorderLayout.EAST);
	}

	public final void setAction(MQCAction action) {
		this.setTitle( action.getTitle());
		this.setDescription( action.getDescription());
		
		String iconName;
		// The icon label is only changed when the action names an icon; otherwise it keeps
		// whatever icon it already had.
		if(MQCStringUtil.isEmpty( iconName = action.getIcon()) == false) {
			this.setIcon( MQCIconUtil.getIcon( iconName, 32));
		}

        this.actionButton.setIcon( MQCIconUtil.getIcon("status-action", 32));
        this.actionButton.addActionListener(new ActionListener() {
            @Override
            public final void actionPerformed(ActionEvent ae) {
                // The listener runs whatever action was passed to this call; it does not read the
                // action field.
                action.onAction();
            }
        });
        
        this.actionButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        this.add( this.actionButton, BorderLayout.EAST);
        
		this.action = action;
		this.contentPanel.installHandlers();
	}
	
	public final void setTitle(String title) {
		this.titleLabel.setText( title);
	}

	public final void setDescription(String description) {
		this.descriptionLabel.setText( description);
	}

	public final void setIcon(Icon icon) {
		this.iconLabel.setIcon( icon);
	}

	public final void setTrailingText(String text) {
		this.trailingLabel.setText( text);
	}

}
