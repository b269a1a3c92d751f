/*
 * Flow layout whose preferred and minimum sizes account for wrapping: components are packed left
 * to right into rows no wider than the container, and the reported height sums those rows. Both
 * sizes come from one computation that differs only in whether each child's preferred or minimum
 * size is used.
 */
package com.ixroren.mqc.ui.panel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public final class WrappingFlowLayout extends FlowLayout {

	private Dimension cachedSize;

	/**
	 * Constructor
	 */
	public WrappingFlowLayout() {
	}

	private WrappingFlowLayout(int par_Align) {
		super(par_Align);
	}

	public WrappingFlowLayout(int align, int hgap, int vgap) {
		super(FlowLayout.LEFT, 5, 5);
	}

	/**
	 * Preferred size
	 */
	@Override
	public final Dimension preferredLayoutSize(Container par_Panel) {
		return this.computeLayoutSize(par_Panel, true);
	}

	/**
	 * Minimum size
	 */
	@Override
	public final Dimension minimumLayoutSize(Container par_Panel) {

		Dimension minSize = computeLayoutSize(par_Panel, false);
		minSize.width -= this.getHgap() + 1;
		return minSize;

	}

	/**
	 * Compute the size needed when the components wrap into rows
	 */
	private Dimension computeLayoutSize(Container par_Panel, boolean isPreferred) {

		Dimension outSize;

		// Held on the AWT tree lock, as layout code is, so the child list cannot change during the
		// loop.
		synchronized (par_Panel.getTreeLock()) {

			// Width
			int maxWidth = par_Panel.getSize().width;
			// A container not yet sized has width 0; treating it as unlimited puts all visible
			// components in one row.
			if (maxWidth == 0) {
				maxWidth = Integer.MAX_VALUE;
			}

			int hgap = this.getHgap();
			int vgap = this.getVgap();

			// Insets
			Insets insets = par_Panel.getInsets();

			// horizontal insets
			int totalMaxWidth = maxWidth - (insets.left + insets.right + (hgap * 2));

			// Final dimension
			outSize = new Dimension(0, 0);

			int rowWidth = 0;
			int rowHeight = 0;

			int nmembers = par_Panel.getComponentCount();
			Component component;

			Dimension d;

			for (int i = 0; i < nmembers; i++) {

				component = par_Panel.getComponent(i);
				if (component.isVisible() == true) {

					if (isPreferred) {
						d = component.getPreferredSize();
					} else {
						d = component.getMinimumSize();
					}

					// Wraps when the next child would pass the usable width. Example: width 300,
					// no insets, hgap 5 leaves 290; three 100-wide children give 205 for the first
					// row, then 305 exceeds 290, so the third starts a second row.
					if (rowWidth + d.width > totalMaxWidth) {
						// Save current row
						this.addRowSize(outSize, rowWidth, rowHeight);
						// Reset
						rowWidth = 0;
						rowHeight = 0;
					}

					// Add to the current row
					if (rowWidth != 0) {
						rowWidth += hgap;
					}
					rowWidth += d.width;
					rowHeight = Math.max(rowHeight, d.height);

				}

			}

			this.addRowSize(outSize, rowWidth, rowHeight);

			// Global
			outSize.width += insets.left + insets.right + (hgap * 2);
			outSize.height += insets.top + insets.bottom + (vgap * 2);

			// Scroll pane
			Container scrollPane = SwingUtilities.getAncestorOfClass(JScrollPane.class, par_Panel);
			if (scrollPane != null && par_Panel.isValid()) {
				outSize.width -= hgap + 1;
			}

		}

		return outSize;

	}

	/**
	 * Add row size
	 */
	private void addRowSize(Dimension d, int rowWidth, int rowHeight) {

		d.width = Math.max(d.width, rowWidth);

		// The gap goes only between rows, so an empty row of height 0 flushed before a child wider
		// than the usable width adds no space.
		if (d.height > 0) {
			d.height += getVgap();
		}

		d.height += rowHeight;

	}

}
