package com.ixroren.mqc.panels;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * FlowLayout subclass that fully supports wrapping of components.
 */
public final class WrapLayout extends FlowLayout {
	private Dimension      cachedSize;
	
	public WrapLayout() { }
	 
	private WrapLayout(int align) { super(align); }
 
	public WrapLayout(int align, int hGap, int vGap) { super( FlowLayout.LEFT, 5, 5); }
    
    @Override
    public final Dimension preferredLayoutSize(Container target) {
        return this.computeLayoutSize(target, true);
     }
 
    @Override
    public final Dimension minimumLayoutSize(Container target) {
        Dimension minimum;
        minimum = this.computeLayoutSize(target, false);
        minimum.width -= (getHgap() + 1);
        return minimum;
     }
 
	private Dimension computeLayoutSize(Container target, boolean preferred) {
		Dimension   size;

		synchronized (target.getTreeLock()) {
			// Each row must fit with the width allocated to the container. When the container width = 0,
			// the preferred width of the container has not yet been calculated so let's ask for the maximum.

			int targetWidth = target.getSize().width;
			if (targetWidth == 0) {
				targetWidth = Integer.MAX_VALUE;
			}

			final int hgap = getHgap();
			final int vgap = getVgap();
			final Insets insets = target.getInsets();
			final int horizontalInsetsAndGap = insets.left + insets.right + (hgap << 1);
			final int maxWidth = targetWidth - horizontalInsetsAndGap;
			size = new Dimension(0, 0);
			int rowWidth = 0;
			int rowHeight = 0;

			final int nmembers = target.getComponentCount();
			for (int i = 0; i < nmembers; i++) {
				final Component m = target.getComponent(i);
				if (m.isVisible()) {
					Dimension d;
					d = preferred ? m.getPreferredSize() : m.getMinimumSize();
					if (rowWidth + d.width > maxWidth) {
						this.addRow(size, rowWidth, rowHeight);
						rowWidth = 0;
						rowHeight = 0;
					}
					if (rowWidth != 0) {
						rowWidth += hgap;
					}
					rowWidth += d.width;
					rowHeight = Math.max(rowHeight, d.height);
				}
			}
			this.addRow(size, rowWidth, rowHeight);
			size.width += horizontalInsetsAndGap;
			size.height += insets.top + insets.bottom + (vgap << 1);

			// Inside a scroll pane the preferred size is kept slightly smaller than the
			// target container by removing the horizontal gap.

			final Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, target);
			if (scrollPane != null && target.isValid()) {
				size.width -= (hgap + 1);
			}
		}

		return size;
	}
 
	/*
	 *  A new row has been completed. Use the dimensions of this row to
	 *  update the preferred size for the container.
	 * 
	 *  @param dim update the width and height when appropriate
	 *  @param rowWidth the width of the row to add
	 *  @param rowHeight the height of the row to add
	 */
	private void addRow(Dimension dim, int rowWidth, int rowHeight) {
		dim.width = Math.max(dim.width, rowWidth);

		if (dim.height > 0) {
			dim.height += getVgap();
		}

		dim.height += rowHeight;
	}
}
