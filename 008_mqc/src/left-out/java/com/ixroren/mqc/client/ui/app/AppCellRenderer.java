/*
 * Renders each MQCAppInfo list entry as HTML text built from the app's display title and label,
 * with a 24-pixel app icon beside it. The style field picks the markup. After construction it
 * holds STYLE_LABEL, so the plain title sits on the first line and the bold label below it.
 */
package com.ixroren.mqc.client.ui.app;

import com.ixroren.mqc.lib.info.MQCAppInfo;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.border.EmptyBorder;

public final class AppCellRenderer extends DefaultListCellRenderer {

	private static int STYLE_TITLE = 0;
	private static int STYLE_DETAILED = 1;
	private static int STYLE_COMPACT = 2;
	private static int STYLE_LABEL = 3;

	private int style = STYLE_DETAILED;

	public AppCellRenderer(int style) {
		setBorder(new EmptyBorder(5, 5, 5, 5));
		setStyle(STYLE_LABEL);
	}

	private void setStyle(int style) {
		this.style = style;
	}

	private int getStyle() {
		return this.style;
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean hasFocus) {
		// The superclass sets selection colours and font and clears any icon, so a compact-style
		// cell ends up with no icon.
		super.getListCellRendererComponent(list, value, index, selected, hasFocus);

		// A non-null value of any other type fails this cast. A null value leaves the empty cell
		// the superclass prepared.
		MQCAppInfo app = (MQCAppInfo) value;

		if (app != null) {
			String title = app.getDisplayInfo().getTitle();
			Icon icon = AppListActions.getAppIcon(app, 24);
			int style = getStyle();

			if (style == STYLE_DETAILED || style == STYLE_COMPACT) {
				title = "<html><strong>" + title + "</strong><br/>" + app.getDisplayInfo().getLabel() + "</html>";
			} else if (style == STYLE_LABEL) {
				title = "<html>" + title + "<br/><strong>" + app.getDisplayInfo().getLabel() + "</strong></html>";
			}

			if (style != STYLE_COMPACT) {
				setIcon(icon);
			}

			setText(title);
		}

		return this;
	}
}
