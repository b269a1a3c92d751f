package com.ixroren.mqc.ui.panel;

import com.jidesoft.swing.JideBoxLayout;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * List of cards
 */
public final class CardList extends JPanel {

	ArrayList<NavNode> cards = new ArrayList<NavNode>();
	CardAction activeAction = null;

	/**
	 * Constructor
	 */
	public CardList() {

		// Layout
		this.setLayout(new JideBoxLayout(this, JideBoxLayout.Y_AXIS));
		this.setOpaque(false);
		this.setBorder(new EmptyBorder(0, 0, 5, 0));

		// Min width at start
		this.setPreferredSize(new Dimension(75, -1));

		RoundedBorder aBorder = new RoundedBorder(this, Theme.getBlueLight(), 1, 16, 16);

		return;

	}

	/**
	 * Clear current cards
	 */
	public final void clearCards() {
		this.removeAll();
		this.cards.clear();
	}

	/**
	 * Select active menu
	 */
	public final void selectByKey(String par_Key) {

		if (par_Key != null) {
			for (NavNode aNode : this.cards) {

				if (par_Key.equalsIgnoreCase(aNode.getTitle())) {

					aNode.mousePressed(null);
					aNode.refresh();

				}

			}
		}

		return;

	}

	/**
	 * Append item
	 */
	private void addAction(CardAction par_action) {
		this.addActionStacked(par_action, false);
	}

	/**
	 * Add action
	 */
	public final void addActionStacked(CardAction par_action, boolean isStacked) {

		NavNode aParentCard = null;

		// Mount card under the last card without parent
		if (isStacked == true && this.cards.size() > 0) {
			for (int i = this.cards.size() - 1; i >= 0; i--) {
				// Get closest card without parent
				NavNode aMountCard = this.cards.get(i);
				if (aMountCard.getParent() == null) {
					aParentCard = aMountCard;
					break;
				}
			}
		}

		// Create node
		NavNode aNode = new NavNode(this, par_action, aParentCard);
		this.cards.add(aNode);
		this.add(aNode.getComponent(), JideBoxLayout.FIX);

		// A single card is hidden and run at once
		if (this.cards.size() == 1) {
			this.setVisible(false);
			par_action.execute();
			this.setActiveAction(par_action);
			return;
		}

		this.setVisible(true);
		aNode.refresh();

		return;

	}

	/**
	 * Check if the action is the active one
	 */
	private boolean isActive(CardAction par_note) {

		boolean isActive = false;

		// Match with node pressed
		if (par_note == this.activeAction) {
			isActive = true;
		}

		return isActive;

	}

	/**
	 * Activate this note
	 */
	final void setActiveAction(CardAction par_action) {

		this.activeAction = par_action;

		// Refresh tree
		for (NavNode aNode : this.cards) {
			aNode.refresh();
		}

		return;
	}

}
