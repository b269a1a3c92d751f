/*
 * Hides the balloon tip and then runs the card action, so the tip is gone before the action starts
 * its work.
 */
package com.ixroren.mqc.ui.panel;

import com.jidesoft.tooltip.BalloonTip;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class TipActionListener implements ActionListener {

	private BalloonTip tip;
	private CardAction action;

	TipActionListener(BalloonTip par_tip, CardAction par_listener) {
		this.tip = par_tip;
		this.action = par_listener;
	}

	public final void actionPerformed(ActionEvent event) {

		this.tip.hide();
		this.action.execute();

	}

}
