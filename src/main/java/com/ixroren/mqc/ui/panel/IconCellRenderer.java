/*
 * Renders CheckItem rows as a label with an optional size-24 icon and the item's label text; other
 * values keep the default rendering.
 */
package com.ixroren.mqc.ui.panel;

import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

final class IconCellRenderer extends DefaultListCellRenderer {
	
	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------
	
	private CheckListPanel panel;

	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	IconCellRenderer(CheckListPanel panel) {

		
	}

	// ---------------------------------------------------------------------
	// Section :: Overrides
	// ---------------------------------------------------------------------

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		
		// The default renderer clears the icon and sets text from toString on each call, so a row
		// without an icon name shows none, and the text is replaced below.
		JLabel component = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);		
		if (value instanceof CheckItem) 
		{
			CheckItem entry = (CheckItem)value;
			String iconName = entry.iconName;
			if (iconName != null) {
				// Icons come from MQCIconUtil by name, looked up on every paint of the row.
				component.setIcon(MQCIconUtil.getIcon(iconName, 24));
			}
			component.setText(entry.label);
		}
		return component;
	}		

}
