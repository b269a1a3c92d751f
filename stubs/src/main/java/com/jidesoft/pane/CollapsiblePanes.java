// Stand-in for com.jidesoft.pane.CollapsiblePanes (commercial JIDE): stacks the added panes top
// to bottom; addExpansion() takes up the space left below the last pane.
package com.jidesoft.pane;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class CollapsiblePanes extends JPanel
{
	public CollapsiblePanes()
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void addExpansion()
	{
		add(Box.createVerticalGlue());
	}
}
