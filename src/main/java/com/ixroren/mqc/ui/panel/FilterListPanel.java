/*
 * Wraps a list in a panel with a quick-filter field above it and an overlaid empty-state label.
 * Items go into a FilterListModel, the filter field derives a display model from it, and the list
 * shows that display model, so typing narrows the visible rows without touching the raw data. A
 * listener on the display model and the reset method both route to the optional ResetListener.
 * Selection is single-item, and a list holding exactly one raw entry treats that entry as
 * selected.
 */
package com.ixroren.mqc.ui.panel;

import com.jidesoft.list.FilterableListModel;
import com.jidesoft.list.QuickListFilterField;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public final class FilterListPanel extends JPanel {

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private QuickListFilterField filterField = null;
	private FilterListModel model = null;
	private JList list = null;
	JLabel emptyLabel = new JLabel();
	/**
	 * Optional; reset and updateEmptyState both check it for null before calling it, so a panel
	 * without a listener still works.
	 */
	ResetListener activationListener = null;

	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	public FilterListPanel() {

		this.setLayout(new BorderLayout(2, 2));
		this.setOpaque(false);

		// Custom Filterable model
		this.model = new FilterListModel(this);

		// Filter panel (search box)
		JPanel p1 = new JPanel();
		p1.setOpaque(false);
		p1.setLayout(new BorderLayout(5, 5));
		// The filter field must be built from the model before the list, because the list is given
		// the field's display model rather than the raw one.
		filterField = new QuickListFilterField(model);
		filterField.setHintText("Search Filer...");
		p1.add(filterField, BorderLayout.CENTER);
		this.add(p1, BorderLayout.NORTH);

		// List
		list = new NoMatchList(this, filterField.getDisplayListModel());
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		filterField.setList(list);
		// Listens on the display model, not the raw model, so its events follow the filtered
		// contents.
		filterField.getDisplayListModel().addListDataListener(
				new ContentsListener(this));
		SearchableUtils.installSearchable((NoMatchList) list);

		// Overlay the empty label on top of the list
		DefaultOverlayable overlayable = new DefaultOverlayable(new JScrollPane(
				list), emptyLabel);

		emptyLabel.setText("<Empty>");
		emptyLabel.setForeground(Color.gray);
		emptyLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		emptyLabel.setHorizontalTextPosition(SwingConstants.CENTER);

		this.add(overlayable, BorderLayout.CENTER);

	}

	// ---------------------------------------------------------------------
	// Section :: Behaviour
	// ---------------------------------------------------------------------

	public final void reset() {
		// The listener is notified before the model fires its change.
		ResetListener l = this.activationListener;
		if (l != null) {
			l.onReset();
		}
		model.fireChanged();
	}

	// ---------------------------------------------------------------------
	// Section :: Setters :: Basic
	// ---------------------------------------------------------------------

	public final void setActivationListener(ResetListener activationListener) {
		this.activationListener = activationListener;
	}

	public final void setEmptyText(String txt) {
		emptyLabel.setText(txt);
	}

	public final void setHintText(String textValue) {
		filterField.setHintText(textValue);
	}

	public final void setCellRenderer(ListCellRenderer r) {
		list.setCellRenderer(r);
	}

	/**
	 * Returns the filtered record count.
	 */
	public final int visibleSize() {

		// Reports 0 until the filter text has at least two characters; with "a" typed the result
		// is 0, with "ab" it is the display model's size.
		int s = 0;
		if (hasFilter()) {
			s = filterField.getDisplayListModel().getSize();
		}
		return s;
	}

	/**
	 * Returns the unfiltered record count.
	 */
	public final int rawSize() {
		return this.model.getRawSize();
	}

	public final String getFilterText() {
		String s = "";
		if (filterField != null) {
			s = filterField.getText();
		}
		return s;
	}

	// ---------------------------------------------------------------------
	// Section :: Getters :: Basic
	// ---------------------------------------------------------------------

	public final DefaultListModel getModel() {
		return model;
	}

	public final FilterableListModel getDisplayModel() {
		return filterField.getDisplayListModel();
	}

	// A single entry counts as selected.
	public final Object getSelectedItem() {
		Object item = null;
		// With exactly one raw entry that entry is returned even if nothing is selected or the
		// filter hides it; otherwise the list's selection, which may be null, is returned.
		if (model.getRawSize() == 1) {
			item = model.getElementAt(0);
		} else {
			item = list.getSelectedValue();
		}
		return item;
	}

	private ResetListener getActivationListener() {
		return activationListener;
	}

	public final boolean hasFilter() {

		boolean hasFilter = false;
		String filterValue = getFilterText();
		// Null, empty and one-character text all count as no filter.
		if ((filterValue != null) && filterValue.length() >= 2) {
			hasFilter = true;
		}

		return hasFilter;
	}

	// ---------------------------------------------------------------------
	// Section :: Internal Methods
	// ---------------------------------------------------------------------

	void updateEmptyState() {

		ResetListener l = this.activationListener;

		if (l != null) {
			l.onReset();
		}

		// The visible size depends on the filter, so the empty state label
		// is shown whenever nothing is visible.

		emptyLabel.setVisible(visibleSize() == 0);
	}

}
