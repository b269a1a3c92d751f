/*
 * Closes the balloon tip when its button fires and runs no card action.
 */
package com.ixroren.mqc.ui.panel;

import com.jidesoft.tooltip.BalloonTip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TipHideListener implements ActionListener {

	private BalloonTip tip;

	TipHideListener(BalloonTip par_tip) {
		this.tip = par_tip;
	}

	public final void actionPerformed(ActionEvent event) {
		this.tip.hide();
	}

}
