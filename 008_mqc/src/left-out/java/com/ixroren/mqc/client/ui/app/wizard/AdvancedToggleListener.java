/*
 * Flips the ToolSelectStep's advanced-options flag on each event, then calls its isReady() check
 * and ignores the result.
 */
package com.ixroren.mqc.client.ui.app.wizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AdvancedToggleListener implements ActionListener {
	
	private ToolSelectStep step = null;
	
	AdvancedToggleListener (ToolSelectStep step) {
		this.step = step;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		
		boolean show = step.isShowAdvanced();
		step.setShowAdvanced(!show);
		
		step.isReady();
	}
}
