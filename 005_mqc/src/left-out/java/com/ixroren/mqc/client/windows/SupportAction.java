/*
 * Shows the frame's support panel as an overlay. reset returns the same panel instance, created in
 * the MainFrame constructor, each time, and the cast requires the client MainFrame.
 */
package com.ixroren.mqc.client.windows;

import com.ixroren.mqc.client.gui.MainFrame;
import com.ixroren.mqc.client.session.SupportPanel;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.layout.Link;

/**
 * SupportAction
 */
public final class SupportAction extends Link
{
	/**
	 * Constructor
	 */
	public SupportAction()
	{
		setText(MQCUILocale.getString("TITLE.SUPPORT"));
		setIcon("support-toolbar");
	}

	/**
	 * activate
	 */
	@Override
	public final void activate()
	{
		final MainFrame frame = (MainFrame) getPage().getFrame();
		final SupportPanel view = frame.reset();
		getPage().showOverlay(view, "Support");
	}
}
