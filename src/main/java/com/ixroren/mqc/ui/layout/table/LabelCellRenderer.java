package com.ixroren.mqc.ui.layout.table;

import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/** Display table cells as labels. */
final class LabelCellRenderer implements TableCellRenderer {
    /** Main Label panel. */
    private JLabel label;

    /** Outer class reference. */
    private ItemTablePanel owner;

    /**
     * Constructor.
     * @param owner table panel
     */
    public LabelCellRenderer(final ItemTablePanel owner) {
        super();
        this.owner = owner;

        // Label is opaque - this will give background color
        this.label = new JLabel();
        label.setOpaque(true);
        label.setBorder(new EmptyBorder(3, 4, 3, 4));
    }

    /**
     * Set label
     *
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent
     *      (javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
     * @param table  JTable
     * @param value  Object
     * @param isSelected boolean
     * @param hasFocus  boolean
     * @param row  int
     * @param column  int
     */
    @Override
    public Component getTableCellRendererComponent(final JTable table, final Object value,
                                               final boolean isSelected, final boolean hasFocus,
                                               final int row, final int column) {

        // Define column type
        ColumnSpec colInfo = owner.getColumn(column);
        if (colInfo != null) {
            int align = SwingConstants.LEFT;
            // alignment 1 is middle, 2 is end
            if (colInfo.getAlign() == 1) {
                align = SwingConstants.CENTER;
            } else if (colInfo.getAlign() == 2) {
                align = SwingConstants.RIGHT;
            }
            label.setHorizontalAlignment(align);
            
            // kind 0 is text, 2 is icon
            if (colInfo.getKind() == 0) {
                String text = value + "";
                label.setText(text);
                label.setIcon(null);
            } else if (colInfo.getKind() == 2) {
                String icon = value + "";
                label.setText("");
                ImageIcon imageIcon = MQCIconUtil.getIcon(icon, 24);
                label.setIcon(imageIcon);
            }
        }

        return label;
    }
}
