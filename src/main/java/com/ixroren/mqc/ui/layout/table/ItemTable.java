/*
 * Paints alternating row bands itself, including bands below the last data row down to the bottom
 * edge, and then lets JideTable draw the cells over them. Rollover support is installed on the
 * table when it is built.
 */
package com.ixroren.mqc.ui.layout.table;

import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.RolloverTableUtils;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.table.TableCellRenderer;

/**
 * JTable that renders the bands.
 */
final class ItemTable extends JideTable {
    /** Outer class reference. */
    private ItemTablePanel owner;

    /**
     * Build ListTable object.
     * @param owner table panel
     */
    public ItemTable(final ItemTablePanel owner) {
        super();
        this.owner = owner;
        RolloverTableUtils.install(this);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void paintComponent(final Graphics g) {
        Insets insets = getInsets();
        int outerWidth = getWidth() - insets.left - insets.right;
        int outerHeight = getHeight() - insets.top - insets.bottom;
        int originX = insets.left;
        int originY = insets.top;
        // This fallback height is only used for the empty-area bands when the table has no rows.
        int height = 16;

        int rowCount = getRowCount();
        int i = 0;

        while (i < rowCount) {
            height = getRowHeight(i);
            // i & 1 gives 0 for even rows and 1 for odd rows, which picks the two band colours.
            g.setColor(ItemTablePanel.rowBackground(i & 1));
            g.fillRect(originX, originY, outerWidth, height);
            i++;
            originY += height;
        }

        // Example with zero insets, 3 rows of 30 and a height of 200: originY reaches 90, (200 -
        // 90) / 30 = 3, so rowLimit is 6 and bands are painted down to 180.
        int rowLimit = rowCount + ((outerHeight - originY) + insets.top) / height;

        while (i < rowLimit) {
            g.setColor(ItemTablePanel.rowBackground(0));
            g.fillRect(originX, originY, outerWidth, height);
            i++;
            originY += height;
        }

        // Continuing the example, 200 - 180 leaves 20 pixels, which are filled with the pale
        // colour.
        int fillHeight = outerHeight - originY + insets.top;

        if (fillHeight > 0) {
            g.setColor(ItemTablePanel.rowBackground(0));
            g.fillRect(originX, originY, outerWidth, fillHeight);
        }

        // While the table is non-opaque, the superclass skips its background fill and does not
        // paint over the bands. Opacity is restored afterwards.
        setOpaque(false);
        super.paintComponent(g);
        setOpaque(true);
    }

    /** {@inheritDoc}. */
    @Override
    public Component prepareRenderer(final TableCellRenderer renderer,
                                     final int row, final int column) {
        Component component = super.prepareRenderer(renderer, row, column);
        component.setBackground(ItemTablePanel.rowBackground(row));
        return component;
    }
}
