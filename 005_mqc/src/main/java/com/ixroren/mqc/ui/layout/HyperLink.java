package com.ixroren.mqc.ui.layout;

import com.ixroren.mqc.ui.util.MQCOpenUrlAction;

import java.net.URL;

/**
 * A link that opens a web address in the browser
 */
public final class HyperLink extends Link {
	private MQCOpenUrlAction browser = new MQCOpenUrlAction();

	public final void setUrl(URL url) {
		browser.setUrl(url);
	}

	public final void activate() {
		browser.onAction();
	}
}
