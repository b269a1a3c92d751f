/*
 * Shows a scrollable JIDE check-box list of CheckItem rows, drawn by IconCellRenderer, with a gray
 * placeholder label laid over it while empty. Callers rebuild it with clear and addItem and read
 * back the values of ticked rows through getCheckedItems. Placeholder visibility is toggled by
 * those two mutators, not by watching the model.
 */
package com.ixroren.mqc.ui.panel;

import com.jidesoft.swing.CheckBoxList;
import com.jidesoft.swing.DefaultOverlayable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;

public final class CheckListPanel extends JPanel {
	
	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------
	
	private CheckBoxList checkList;	
	/**
	 * Visible from construction until the first addItem, and again after each clear.
	 */
	private JLabel emptyLabel = new JLabel();

	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	public CheckListPanel()
	{	
		super();
		
		// Panel
		this.setOpaque(false);
		this.setLayout(new BorderLayout(5, 5));	

		// Scroll area		
		checkList = new CheckBoxList();	
		// The check-box selection model is separate from the row highlight, so several rows can be
		// ticked in any pattern.
		checkList.getCheckBoxListSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		checkList.setModel(new DefaultListModel());	
		checkList.setCellRenderer(new IconCellRenderer(this));

		// Overlay the empty label on top of the list
		DefaultOverlayable overlayable = new DefaultOverlayable(new JScrollPane(checkList), emptyLabel);
		
		emptyLabel.setText("<Empty>");
		emptyLabel.setForeground(Color.gray);
		emptyLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		emptyLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		
		this.add(overlayable, BorderLayout.CENTER);
		
	}

	// ---------------------------------------------------------------------
	// Section :: Api Interface
	// ---------------------------------------------------------------------

	public final void clear()
	{
		// The cast holds because the constructor installs a DefaultListModel; replacing the model
		// elsewhere would make it fail.
		DefaultListModel model = (DefaultListModel)checkList.getModel();
		model.clear();
		emptyLabel.setVisible(true);	
	}

	public final void addItem(Object value, String iconName, String label, boolean checked)
	{
		emptyLabel.setVisible(false);
		
		DefaultListModel model = (DefaultListModel)checkList.getModel();
		model.addElement(new CheckItem(this, value, iconName, label));
		if (checked) {
			// Ticks the row just appended: after the third add the size is 3, so index 2 is
			// checked.
			checkList.addCheckBoxListSelectedIndex(model.getSize() -1);
		}
		checkList.invalidate();
		this.invalidate();
	}
	
	public final void setEmptyText(String txt)
	{
		emptyLabel.setText(txt);
	}

	public final List<Object> getCheckedItems()
	{
		List<Object> items = new ArrayList<Object>();
		
		// Response is array of check item models.
		Object[] responses = checkList.getCheckBoxListSelectedValues();		
		if (responses != null)
		{
			for (Object entry : responses) {
				if (entry instanceof CheckItem) {
					Object item = ((CheckItem) entry).value;
					items.add(item);
				}
			}
		}		
		return items;
	}
}
