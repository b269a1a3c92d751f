package com.ixroren.mqc.ui.layout;

import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

/**
 * A toolbar button action that activates a link
 */
final class ToolbarAction extends AbstractAction {
	private Link link = null;

	public ToolbarAction(HeaderBar header, Link link) {
		// short name when no icon available
		ImageIcon icon = MQCIconUtil.getIcon(link.getIcon(),
				header.iconSize);
		if (icon != null) {
			this.putValue(SMALL_ICON, icon);
		} else {
			this.putValue(NAME, link.getText());
		}

		this.link = link;
	}

	public final void actionPerformed(ActionEvent event) {
		if (event.getModifiers() != 0) {
			link.activate();
		}
	}
}
