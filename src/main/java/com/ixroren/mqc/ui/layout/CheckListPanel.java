/*
 * Shows a scrollable list of checkboxes on a JIDE CheckBoxList, backed by a DefaultListModel of
 * ListItem entries that ListItemRenderer draws with text and an optional icon. Callers add items
 * with a value, icon name and text, then read back the values of the checked items. The checked
 * state lives in the list's checkbox selection model, apart from ordinary row selection.
 */
package com.ixroren.mqc.ui.layout;

import com.jidesoft.swing.CheckBoxList;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * Checklist of items to select, like dropdown with checkboxes.
 */
public final class CheckListPanel extends JPanel {

	// list of checkable items
	private CheckBoxList checkBoxList;

	public CheckListPanel() {
		super();
		this.setOpaque(false);
		setLayout(new BorderLayout(5, 5));

		// set up main list
		checkBoxList = new CheckBoxList();
		ListSelectionModel selectionModel = checkBoxList
				.getCheckBoxListSelectionModel();
		// Multiple interval mode lets any combination of rows be checked at once.
		selectionModel.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		JScrollPane listPane = new JScrollPane(checkBoxList);
		add(listPane, BorderLayout.CENTER);

		// set up model
		DefaultListModel listModel = new DefaultListModel();
		checkBoxList.setModel(listModel);
		ListCellRenderer renderer = new ListItemRenderer(this);
		checkBoxList.setCellRenderer(renderer);
	}

	public final void clear2() {
		DefaultListModel model;
		// The cast holds because the constructor installs a DefaultListModel.
		model = (DefaultListModel) checkBoxList.getModel();
		model.clear();
	}

	/**
	 * Optional icon name
	 * May be set to null
	 */
	public final void addItem(Object value, String iconName, String text,
			boolean checked) {
		ListItem item;
		DefaultListModel model;
		model = (DefaultListModel) checkBoxList.getModel();
		item = new ListItem(this, value, iconName, text);
		model.addElement(item);
		if (checked) {
			// The new item is the last element, so its index is size minus one; after three adds
			// it is index 2.
			checkBoxList.addCheckBoxListSelectedIndex(model.getSize() - 1);
		}
	}

	/**
	 * Get the values of the checked items, not their text
	 */
	public final List getCheckedValues() {
		ArrayList valueList = new ArrayList();
		Object[] list;
		list = checkBoxList.getCheckBoxListSelectedValues();
		// A null array, or nothing checked, gives an empty list.
		if (list != null) {
			for (Object element : list) {
				// Entries that are not ListItem are skipped.
				if ((element instanceof ListItem)) {
					ListItem item = (ListItem) element;
					valueList.add(item.value);
				}
			}
		}
		return valueList;
	}
}
