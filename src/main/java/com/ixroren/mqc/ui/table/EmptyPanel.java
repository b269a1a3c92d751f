/*
 * A JPanel subclass that adds no behavior beyond a public no-argument constructor.
 */
package com.ixroren.mqc.ui.table;

import javax.swing.JPanel;

public final class EmptyPanel extends JPanel {

	public EmptyPanel() {
	}


}
