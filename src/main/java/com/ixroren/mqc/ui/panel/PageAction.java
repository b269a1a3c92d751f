package com.ixroren.mqc.ui.panel;

/**
 * Card of a page in the card list of a {@link MainFrame}: shows the page.
 * The title is the page name, the label is the page title.
 */
final class PageAction extends CardAction {

	private RefreshablePanel page = null;

	PageAction(MainFrame par_frame, RefreshablePanel par_page) {

		this.page = par_page;

		this.setProvider(par_frame);
		this.setTitle(par_page.getName());
		this.setLabel(par_page.getTitle());
	}

	@Override
	public final void execute() {
		this.getProvider().showContent(this.page);
	}

}
