/*
 * A scrollable list of labelled, optionally iconed items, each with its own checkbox. Callers fill
 * it with clearItems and addItem, then read back the values behind the checked rows with
 * getCheckedValues. Each entry is wrapped in a ListItem that carries the caller's value, label and
 * icon name, and ItemCellRenderer draws the label and icon from it. A grey placeholder label is
 * laid over the scroll pane; clearItems shows it and addItem hides it.
 */
package com.ixroren.mqc.panels;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.DefaultOverlayable;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public final class CheckBoxListPanel extends JPanel {
	public CheckBoxListPanel() {
		setOpaque( false);
		setLayout( new BorderLayout( 5, 5));

		checkList = new CheckBoxList();
		// Checkbox ticks use their own selection model, apart from row selection, and allow any
		// number of rows to be checked.
		checkList.getCheckBoxListSelectionModel().setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		checkList.setModel( new DefaultListModel<ListItem>());
		checkList.setCellRenderer( new ItemCellRenderer());

		// The overlay draws emptyLabel on top of the scroll pane whenever the label is visible.
		DefaultOverlayable overlay = new DefaultOverlayable(new JScrollPane(checkList), emptyLabel);
		this.emptyLabel.setText("<Empty>");
		this.emptyLabel.setForeground(Color.gray);
		this.emptyLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.emptyLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		
		add(overlay, BorderLayout.CENTER);	
	}

	public final void clearItems() {
		((DefaultListModel)this.checkList.getModel()).clear();
		this.emptyLabel.setVisible( true);
	}
	public final void addItem(Object value, String iconName, String label, boolean checked) {
		this.emptyLabel.setVisible( false);
		DefaultListModel listModel;
		(listModel = (DefaultListModel)this.checkList.getModel()).addElement(new ListItem(value, iconName, label));
		if(checked) {
			// The new item was just appended, so its index is size minus one; the third item added
			// gets index 2.
			this.checkList.addCheckBoxListSelectedIndex(listModel.getSize() - 1);
		}
		this.checkList.invalidate();
		this.invalidate();
	}
	
	public final void setEmptyText(String text) { this.emptyLabel.setText(text); }
	
	public final List<Object> getCheckedValues() {
		ArrayList<Object> checked;
		checked = new ArrayList<Object>();
		Object[] items;
		// Values come from the checkbox selection model, so highlighted but unticked rows are not
		// returned.
		if((items = this.checkList.getCheckBoxListSelectedValues()) != null) {
			for(Object item: items) {
				if(item instanceof ListItem) {
					// The caller's original value is returned, not the ListItem wrapper; other
					// element types are skipped.
					checked.add(((ListItem)item).value);
				}
			}
		}
		return checked;
	}

	/**
	 * Wraps a caller's value with the label and icon name the renderer needs.
	 */
	final class ListItem {
		public ListItem(Object value, String iconName, String label) {
			this.value = value;
			this.iconName = iconName;
			this.label = label;
		}
		
		@Override
		public final String toString() {
			return new StringBuilder("[LABEL=").append(this.label).append("]").toString();
		}

		public Object value;
		public String iconName;
		public String label;
	}

	final class ItemCellRenderer extends DefaultListCellRenderer {
		public final Component getListCellRendererComponent(final JList list, Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
			// The superclass call clears the icon for non-Icon values, so a reused renderer does
			// not carry one row's icon over to the next.
			final JLabel c = (JLabel)super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus);
			
			if(value instanceof ListItem) {
				final ListItem item;
				// A null icon name leaves the row without an icon; icons are loaded at 24 pixels.
				if((item = (ListItem)value).iconName != null) {
					c.setIcon(MQCIconUtil.getIcon(item.iconName, 24));
				}
				c.setText(item.label);
			}
			return c;
		}
	}
		
	private CheckBoxList checkList;
	private JLabel emptyLabel = new JLabel();
}
