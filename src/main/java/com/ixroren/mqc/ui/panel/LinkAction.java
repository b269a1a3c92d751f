package com.ixroren.mqc.ui.panel;

import com.ixroren.mqc.ui.util.MQCOpenUrlAction;

import java.net.URL;

/**
 * Action opening a web address in the browser.
 */
public final class LinkAction extends CardAction {

	private MQCOpenUrlAction link = new MQCOpenUrlAction();

	public final void setUrl(URL par_url) {
		this.link.setUrl(par_url);
	}

	@Override
	public final void execute() {
		this.link.onAction();
	}

}
