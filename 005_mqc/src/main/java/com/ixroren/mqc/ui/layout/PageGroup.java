package com.ixroren.mqc.ui.layout;

import com.jidesoft.swing.JideTabbedPane;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * A page showing child pages as tabs, titled with their body text. The
 * children are attached to the group's frame with the group. Unless the
 * group is selectable, the tab area is hidden and only the selected child
 * is shown.
 */
public final class PageGroup extends Page {
	private JideTabbedPane tabs = new JideTabbedPane();
	private List<Page> children = new ArrayList<Page>();

	public PageGroup() {
		super();
		section.setHeaderVisible(false);
		tabs.setOpaque(false);
		tabs.setShowTabArea(false);
		JPanel body = (JPanel) getBodyContent();
		body.setLayout(new BorderLayout());
		body.add(tabs, BorderLayout.CENTER);
	}

	/**
	 * Add a child page as a tab; its own header bar is hidden
	 */
	public final void addChild(Page page) {
		page.header.setVisible(false);
		children.add(page);
		tabs.addTab(page.section.getTitle(), page);
	}

	/**
	 * Select the child with the given page key
	 */
	public final void setSelectedKey(String key) {
		for (Page page : children) {
			if (key != null && key.equals(page.pageKey)) {
				tabs.setSelectedComponent(page);
			}
		}
	}

	/**
	 * Whether the user may select the children on the tab area
	 */
	public final void setSelectable(boolean selectable) {
		tabs.setShowTabArea(selectable);
	}

	/**
	 * Attach the children to the group's frame
	 */
	public final void onAttach() {
		for (Page page : children) {
			page.attach(getFrame());
		}
	}
}
