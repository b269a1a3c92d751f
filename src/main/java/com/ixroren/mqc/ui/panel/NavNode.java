package com.ixroren.mqc.ui.panel;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

/**
 * Node of a {@link CardList}: a label showing the label of its action, indented under
 * its parent node. Pressing it makes its action the active one and runs it.
 */
final class NavNode extends MouseAdapter {

	private CardList list = null;
	private CardAction action = null;
	private NavNode parent = null;
	private JLabel label = new JLabel();

	/**
	 * Constructor
	 */
	NavNode(CardList par_list, CardAction par_action, NavNode par_parent) {

		this.list = par_list;
		this.action = par_action;
		this.parent = par_parent;

		// Label : label of the action, indented under the parent
		this.label.setText(par_action.getLabel());
		this.label.setFont(Theme.getLabelFont(false));
		this.label.setBorder(new EmptyBorder(4, par_parent != null ? 20 : 5, 4, 5));
		this.label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.label.addMouseListener(this);

	}

	final JComponent getComponent() {
		return this.label;
	}

	final NavNode getParent() {
		return this.parent;
	}

	/**
	 * Title of the action, the key to select the node by
	 */
	final String getTitle() {
		return this.action.getTitle();
	}

	/**
	 * Activate the action and run it
	 */
	@Override
	public final void mousePressed(MouseEvent par_event) {

		this.list.setActiveAction(this.action);
		this.action.execute();

	}

	/**
	 * Show whether the action is the active one
	 */
	final void refresh() {

		boolean isActive = (this.list.activeAction == this.action);

		this.label.setOpaque(isActive);
		this.label.setBackground(Theme.getBluePale());
		this.label.setFont(Theme.getLabelFont(isActive));
		this.label.repaint();

	}

}
