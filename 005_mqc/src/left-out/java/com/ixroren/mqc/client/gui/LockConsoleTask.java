/*
 * Locks the console when the frame's idle timer fires by putting a console lock panel over the
 * current page. The panel is built on the first lock and reused afterwards.
 */
package com.ixroren.mqc.client.gui;

import com.ixroren.mqc.client.lock.ConsoleLockPanel;
import com.ixroren.mqc.lib.api.Session;
import com.ixroren.mqc.ui.layout.Link;
import com.ixroren.mqc.ui.layout.Page;

final class LockConsoleTask extends Link
{
	private MainFrame owner = null;

	/*
	 * Constructor
	 */
	LockConsoleTask(final MainFrame owner)
	{
		super();
		this.owner = owner;
	}

	/*
	 * Shows the console lock view over the current page.
	 */
	@Override
	public final void activate()
	{
		final Session session = this.owner.ensureInitialized();
		if (this.owner.consoleView == null)
		{
			this.owner.consoleView = new ConsoleLockPanel(session,
					this.owner.controller);
		}
		final Page page = this.owner.getPage();
		// With no page shown yet, nothing is overlaid.
		if (page != null)
		{
			page.showOverlay(this.owner.consoleView, "Console Locked");
		}
	}
}
