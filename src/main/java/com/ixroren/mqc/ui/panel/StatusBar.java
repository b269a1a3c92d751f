/*
 * A vertical status area: an icon label and a message label of fixed height on top, then a panel
 * that stacks action cards and takes the remaining space. Callers fill it with setMessage and
 * addAction and empty it with clear.
 */
package com.ixroren.mqc.ui.panel;

import com.jidesoft.swing.JideBoxLayout;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class StatusBar extends JPanel {
	
	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------
	
	private JLabel iconLabel = new JLabel();
	private JLabel messageLabel = new JLabel();
	private JPanel actionPanel = new JPanel(); 
	
	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	public StatusBar()
	{
		super();
		
		// Main panel
		this.setOpaque(false);
		this.setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS, 0));
		
		this.add(iconLabel, JideBoxLayout.FIX);
		this.add(messageLabel, JideBoxLayout.FIX);		
		
		// Action panel
		actionPanel.setOpaque(false);		
		JideBoxLayout layout = new JideBoxLayout(actionPanel, JideBoxLayout.Y_AXIS, 0);

		actionPanel.setLayout(layout);		
		// VARY lets the action panel absorb extra height while the two labels keep their preferred
		// size.
		this.add(actionPanel, JideBoxLayout.VARY);	
	}

	// ---------------------------------------------------------------------
	// Section :: Internal Methods
	// ---------------------------------------------------------------------
	
	private void resetIcon(Icon icon, String message)
	{
		iconLabel.setIcon(null);
		iconLabel.setText(null);
	}

	// ---------------------------------------------------------------------
	// Section :: Api Interface
	// ---------------------------------------------------------------------
	
	public final void setMessage(Icon icon, String message)
	{
		messageLabel.setIcon(null);
		messageLabel.setText(message);
	}

	public final void addAction(CardAction ca)
	{	
		ActionCard card = new ActionCard();
		// Each card is bound to its action and labelled from its label and hint, with the same
		// status-action icon at 32 pixels; cards stack in call order.
		card.bind(ca);
		card.setIcon(MQCIconUtil.getIcon("status-action", 32));
		card.setTitle(ca.getLabel());
		card.setSubtitle(ca.getHint());
		actionPanel.add(card, JideBoxLayout.FIX);
	}
	
	public final void clear()
	{
		iconLabel.setIcon(null);
		iconLabel.setText(null);
		setMessage(null, null);
		// Drops every card added through addAction, so after clear both labels and the action area
		// start empty again.
		actionPanel.removeAll();
	}
}
