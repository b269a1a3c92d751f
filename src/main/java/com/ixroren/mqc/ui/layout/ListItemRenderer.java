/*
 * Renders CheckListPanel rows as labels that show each ListItem's text with its named icon at 24
 * px. The default renderer supplies the colors for selection and focus.
 */
package com.ixroren.mqc.ui.layout;

import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

final class ListItemRenderer extends DefaultListCellRenderer {
	private CheckListPanel owner = null;

	ListItemRenderer(CheckListPanel owner) {
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		JLabel label;
		// supplies text color ...
		label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Other values keep the default rendering. Items without an icon name show no icon, since
		// the default renderer clears the icon on each call.
		if ((value instanceof ListItem)) {
			ListItem item = (ListItem) value;
			if (item.iconName != null) {
				ImageIcon icon = MQCIconUtil.getIcon(item.iconName, 24);
				label.setIcon(icon);
			}
			label.setText(item.text);
		}
		return label;
	}

}
