/*
 * Wraps a CardAction as a Swing action for a toolbar button, showing the action's icon or, failing
 * that, its label.
 */
package com.ixroren.mqc.ui.panel;

import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

final class ToolbarAction extends AbstractAction {

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private CardAction action = null;
	private Toolbar toolbar;

	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	public ToolbarAction(Toolbar toolbar, CardAction action) {

		// The icon is looked up at the toolbar's icon size; when found, NAME stays unset so the
		// button shows only the icon.
		ImageIcon icon = MQCIconUtil.getIcon(action.getIcon(),
				toolbar.iconSize);
		if (icon != null) {
			putValue(AbstractAction.SMALL_ICON, icon);
		} else {
			putValue(AbstractAction.NAME, action.getLabel());
		}
		this.action = action;

	}

	// ---------------------------------------------------------------------
	// Section :: Event Handler
	// ---------------------------------------------------------------------

	@Override
	public final void actionPerformed(ActionEvent e) {

		// The card action runs only when the event carries modifier flags; an event with modifiers
		// of zero is ignored.
		if (e.getModifiers() != 0) {
			this.action.execute();
		}
	}

}
