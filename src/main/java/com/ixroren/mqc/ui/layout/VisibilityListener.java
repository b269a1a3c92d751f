/*
 * Reacts to hierarchy events that change whether a page's body content is showing. It reports the
 * new state to the page and asks it to refresh each time it becomes visible.
 */
package com.ixroren.mqc.ui.layout;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

final class VisibilityListener implements HierarchyListener {
	private Page owner = null;

	VisibilityListener(Page owner) {
		this.owner = owner;
	}

	public final void hierarchyChanged(HierarchyEvent event) {
		// Other hierarchy changes, such as reparenting without a change in showing, are ignored.
		if ((event.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
			boolean visible = ((Component) owner.getBodyContent()).isShowing();
			owner.onVisibilityChange(visible);
			if(visible) {
				owner.onRefresh();
			}
		}
	}
}
