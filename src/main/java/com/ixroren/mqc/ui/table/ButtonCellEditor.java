/*
 * Supplies the button that both draws and edits the button cells of a ListTablePanel table. Each
 * button is set up per cell from the row and column the owner panel returns. Cells with no value
 * in the _REMOVE or _UPDATE column become delete or edit buttons wired to DeleteListener or
 * EditListener. CardAction values become labeled buttons that run the action.
 */
package com.ixroren.mqc.ui.table;

import com.jidesoft.grid.ButtonTableCellEditorRenderer;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.panel.CardAction;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;

final class ButtonCellEditor extends ButtonTableCellEditorRenderer {

	private ListTablePanel owner;

	public ButtonCellEditor(final ListTablePanel owner) {
		this.owner = owner;
		owner.setOpaque(true);
   	}


	public final Component createTableCellEditorRendererComponent(final JTable table, final int rowIndex, final int columnIndex) {
		final JButton button = new JButton();
		button.setOpaque(false);
		button.setFocusable(false);
		return button;
	}


	public final void configureTableCellEditorRendererComponent(final JTable table, Component editorComponent, final boolean isSelected, final Object value, final boolean hasFocus, final boolean isNumeric, final int rowIndex, final int columnIndex) {
		final JButton button = (JButton) editorComponent;
		// The row's editable flag enables or disables the button; when no row is found, the button
		// keeps its previous state.
		final Row row = owner.getRow(rowIndex);
		if (row != null) {
			button.setEnabled(row.getEditable());
		}

        if (value == null) {
        	final ColumnDef column = owner.getColumn(columnIndex);
        	if (column != null) {	
        		if (column.getIdentifier().equals("_REMOVE")) {
        			final ImageIcon icon = MQCIconUtil.getIcon("delete", 16);
        			button.setIcon(icon);
        			button.setToolTipText("Delete");

        			// If this button was set up before for another row, its old row listeners are
        			// removed first; otherwise one click would fire a delete for every row it had
        			// shown.
        			removeRowListeners(button);
        			button.addActionListener(new DeleteListener(this.owner, row));    	

        			// For the remove button, the row's deletable flag overrides the enabled state
        			// taken from editable.
        			if (row != null) {
        				button.setEnabled(row.getDeletable());
        			}
        		} else if (column.getIdentifier().equals("_UPDATE")) {
                    final ImageIcon icon = MQCIconUtil.getIcon("edit", 16);
                    button.setIcon(icon);        
                    button.setToolTipText("Edit");
                    removeRowListeners(button);
                    button.addActionListener(new EditListener(this.owner, row));
                }
        	}
        } else if (value instanceof CardAction) {
			final CardAction action = (CardAction)value;
			button.setText(action.getLabel());

			final String iconName = action.getIcon();
			if (iconName != null && iconName.length() > 0) {
				final ImageIcon icon = MQCIconUtil.getIcon(iconName, 16);
				button.setIcon(icon);
			}

			// found ends up true whenever the button already has any action listener, so an
			// ActionButtonListener is added only to a button that has none.
			boolean found = false;

			final ActionListener [] actionListeners = button.getActionListeners();
			if (actionListeners != null && actionListeners.length > 0) {
				found = true;
			}

			if (actionListeners != null) {
				for (ActionListener actionListener : actionListeners) {
					if (actionListener == null) {
						found = true;
						break;
					}
				}
			}

			if (!found) {
				button.addActionListener(new ActionButtonListener(owner, action));
			}
		}
	}

	/**
	 * Removes only DeleteListener and EditListener instances and leaves any other action listeners
	 * on the button in place.
	 */
	private static void removeRowListeners(final JButton button) {
		for (ActionListener listener : button.getActionListeners()) {
			if (listener instanceof DeleteListener || listener instanceof EditListener) {
				button.removeActionListener(listener);
			}
		}
	}
}
