package com.ixroren.mqc.ui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * <p>
 * FlowLayout that wraps components onto new rows and reports a size that
 * accounts for the wrapped rows, also when placed inside a JScrollPane.
 * </p>
 */
public final class WrapLayout extends FlowLayout {
    private Dimension layoutSize;

    /**
     * WrapLayout builder.
     */
    public WrapLayout() {
        super();
    }

    /**
     * WrapLayout builder.
     * @param align alignment values for this layout
     */
    private WrapLayout(final int align) {
        super(align);
    }

    /**
     * Builds a new flow layout manager. The arguments are ignored: the layout
     * is always left aligned with horizontal and vertical gaps of 5.
     * @param align the alignment value
     * @param hgap the horizontal gap between components
     * @param vgap the vertical gap between components
     */
    public WrapLayout(final int align, final int hgap, final int vgap) { 
        super(FlowLayout.LEFT, 5, 5);
    }

    /**
     * @param target the container in which to do the layout
     * @return the preferred dimensions to lay out the subcomponents of the specified container
     */
    @Override
    public Dimension preferredLayoutSize(final Container target) {
        return computeLayoutSize(target, true);
    }

    /**
     * Returns the minimum dimension needed to layout the target container.
     * @param target target
     * @return dimension
     */
    @Override
    public Dimension minimumLayoutSize(final Container target) {
        Dimension minimum = computeLayoutSize(target, false);
        // Subtracting hgap + 1 keeps the minimum width narrower than the computed width, so a
        // scroll pane can still shrink the container. With hgap 5 the width drops by 6.
        minimum.width -= getHgap() + 1;
        return minimum;
    }

    /**
     * Returns the minimum or preferred dimension needed to layout the target container.
     * @param target target to get layout size for
     * @param preferred should preferred size be calculated
     * @return the dimension
     */
    private Dimension computeLayoutSize(final Container target, final boolean preferred) {
        synchronized (target.getTreeLock()) {
            // Each row must fit with the width allocated to the container.
            // When the container width = 0, the preferred width of the container
            // has not yet been calculated so lets ask for the maximum.
            int targetWidth = target.getSize().width;
            // A zero width means the container has not been sized yet. Integer.MAX_VALUE lets
            // every component fit on one row, so the first answer is a single-row width.
            targetWidth = targetWidth == 0 ? Integer.MAX_VALUE : targetWidth;

            int hgap = getHgap();
            int vgap = getVgap();
            Insets insets = target.getInsets();

            // Insets plus one hgap on each side. This is taken off the width available to rows
            // here and added back to the result below.
            int horizontalInsetsAndGap = insets.left + insets.right + (hgap * 2);
            int maxWidth = targetWidth - horizontalInsetsAndGap;

            // define the dimensions.
            Dimension dim = new Dimension(0, 0);
            int rowWidth = 0;
            int rowHeight = 0;
            int size = target.getComponentCount();
            for (int i = 0; i < size; i++) {
                Component m = target.getComponent(i);
                if (m.isVisible()) {
                    Dimension d = preferred ? m.getPreferredSize() : m.getMinimumSize();
                    // Can't add the component to current row. Start a new row.
                    if (rowWidth + d.width > maxWidth) {
                        addRow(dim, rowWidth, rowHeight);
                        rowWidth = 0;
                        rowHeight = 0;
                    }
                    // Add a horizontal gap for all components after the first
                    if (rowWidth != 0) {
                        rowWidth += hgap;
                    }
                    rowWidth += d.width;
                    rowHeight = Math.max(rowHeight, d.height);
                }
            }
            // The last row is only closed here. With no visible components it adds nothing, and
            // the result is just insets and gaps.
            addRow(dim, rowWidth, rowHeight);
            dim.width += horizontalInsetsAndGap;
            dim.height += insets.top + insets.bottom + (vgap * 2);

            // When using a scroll pane we need to make sure the preferred size
            // is less than the size of the target container so shrinking the
            // container size works correctly.
            // Removing the horizontal gap is an easy way to do this.
            Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
            if (scrollPane != null && target.isValid()) {
                // Applied only once the target has been validated, so the first layout inside a
                // scroll pane still reports the full width.
                dim.width -= hgap + 1;
            }

            return dim;
        }
    }

    /**
     * Adds current row to the dimension.
     * @param dim dimension
     * @param rowWidth width
     * @param rowHeight height
     */
    private void addRow(final Dimension dim, final int rowWidth, final int rowHeight) {
        dim.width = Math.max(dim.width, rowWidth);

        // The vertical gap goes between rows only, never above the first row.
        if (dim.height > 0) {
            dim.height += getVgap();
        }

        dim.height += rowHeight;
    }
}
