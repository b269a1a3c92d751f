/*
 * Renders MQCToolInfo entries in a Swing list as padded two-line HTML cells, with a bold title
 * above the label and a 32-pixel icon from AppListActions.
 */
package com.ixroren.mqc.client.ui.app;

import com.ixroren.mqc.lib.api.MQCToolInfo;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

public final class ToolCellRenderer extends DefaultListCellRenderer {
	
	@Override
	public final Component getListCellRendererComponent(
		JList list, Object value, int index, boolean isSelected, boolean focus) {
		
		super.getListCellRendererComponent(list, value, index, isSelected, focus);
		
		MQCToolInfo tool = null;
		
		Object object = value;
		// A value of another type makes this cast throw, while null skips the styling and keeps
		// the super call's default rendering.
		if ((tool = (MQCToolInfo) object) != null) {
			
			setBorder(new EmptyBorder(5, 5, 5, 5));
			
			// Unselected cells keep the background set by the super call.
			if (isSelected) setBackground(Theme.getBluePale());
			setForeground(Color.black);
			
			String text = tool.getDisplayInfo().getTitle();
			String desc = tool.getDisplayInfo().getLabel();
			ImageIcon icon = AppListActions.getToolIcon(tool, null, 32);
			
			// Tool names rda and rdp, matched ignoring case, get fixed titles, so a tool named RDP
			// shows All Applications (Virtual Desktop).
			if ("rda".compareToIgnoreCase(tool.getName()) == 0) {
				text = "Single Application";
			}
			else if ("rdp".compareToIgnoreCase(tool.getName()) == 0) {
				text = "All Applications (Virtual Desktop)";
			}
			
			String content = "<html>"+
				"<strong>"+text+"</strong><br/>"+desc+
				"</html>";
			
			setIcon(icon); setText(content);
		}
		return this;
	}
}
