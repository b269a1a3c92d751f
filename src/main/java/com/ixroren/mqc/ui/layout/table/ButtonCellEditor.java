/*
 * Renders and edits the table's button columns. It creates a transparent, unfocusable JButton and
 * then sets it up for each cell, finding the column and row specs through the owning
 * ItemTablePanel by the indexes passed in. A null cell value marks an internal action column,
 * where the column key selects a delete or edit button whose listener passes the row to the
 * panel's TableActionListener. A Link value shows the link's text and runs the link's action when
 * clicked.
 */
package com.ixroren.mqc.ui.layout.table;

import com.jidesoft.grid.ButtonTableCellEditorRenderer;
import com.ixroren.mqc.ui.layout.Link;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JTable;

/** Displays buttons on the table. */
final class ButtonCellEditor extends ButtonTableCellEditorRenderer {
    /** Owner. */
    private ItemTablePanel owner;

    /**
     * Constructor.
     * @param owner owner
     */
    public ButtonCellEditor(final ItemTablePanel owner) {
        super();
        this.owner = owner;
        this.owner.setOpaque(true);
    }

    /** {@inheritDoc}. */
    @Override
    public Component createTableCellEditorRendererComponent(final JTable table, final int row,
                                                            final int column) {
        JButton button = new JButton();
        // Not opaque, so the button does not fill its own background and the row band painted by
        // ItemTable stays visible behind it.
        button.setOpaque(false);
        button.setFocusable(false);
        return button;
    }

    /** {@inheritDoc}. */
    @Override
    public void configureTableCellEditorRendererComponent(final JTable table,
                                                          final Component rendererComponent,
                                                          final boolean isSelected,
                                                          final Object value, final boolean hasFocus,
                                                          final boolean isEditing, final int row,
                                                          final int column) {

        JButton button = (JButton) rendererComponent;
        if (value == null) {
            // Listeners left from an earlier configuration would still fire on click, so they are
            // all dropped before the listener for this row is added.
            for (ActionListener oldListener : button.getActionListeners()) {
                button.removeActionListener(oldListener);
            }
            ColumnSpec colInfo = owner.getColumn(column);
            Row rowInfo = owner.getRow(row);
            if (colInfo != null) {
                if (colInfo.getKey().equals("_REMOVE")) {
                    // A row marked not removable still shows the delete icon, but the button is
                    // disabled and gets no RemoveListener, so onRemove is never called for it.
                    if (rowInfo.isRemovable()) {
                        button.setEnabled(true);
                        button.setIcon(MQCIconUtil.getIcon("delete", 16));
                        button.setToolTipText("Delete");
                        button.addActionListener(new RemoveListener(owner, rowInfo)); 
                    } else {
                        button.setEnabled(false);
                        button.setIcon(MQCIconUtil.getIcon("delete", 16));
                        button.setText(null);
                    }
                } else if (colInfo.getKey().equals("_UPDATE")) {
                    // The edit button is always enabled, and clicking it sends this row to the
                    // panel listener's onUpdate.
                    button.setIcon(MQCIconUtil.getIcon("edit", 16));
                    button.setToolTipText("Edit");
                    button.addActionListener(new UpdateListener(owner, rowInfo));
                }
            }
        } else if (value instanceof Link) {
            // Attach link's action
            Link link = (Link) value;
            button.setText(link.getText());
            ActionListener[] listeners = button.getActionListeners();
            // A button with no listeners gets exactly one CreateActionListener; on a later call
            // the same button already has one and nothing is added. A null entry in the array also
            // counts as a listener.
            boolean hasListener = (listeners != null) && (listeners.length > 0);
            if (listeners != null) {
                for (ActionListener listener : listeners) {
                    if (listener == null) {
                        hasListener = true;
                        break;
                    }
                }
            }
            if (!hasListener) {
                button.addActionListener(new CreateActionListener(owner, link));
            }
        }
    }
}
