/*
 * Describes one card entry: a title, label, hint and icon name, plus an execute step that each
 * concrete subclass supplies. It also holds a main frame as provider and an optional own menu
 * page, and getMenu works out which page the action belongs to.
 */
package com.ixroren.mqc.ui.panel;

/**
 * Action shown on a card
 */
public abstract class CardAction {

	private String title = null;
	private MainFrame provider = null;
	private RefreshablePanel menu = null;
	private String label = null;
	/**
	 * Starts as an empty string rather than null, so getIcon returns a string even when no icon
	 * was set.
	 */
	private String icon = "";
	private String hint = null;

	public CardAction() {
	}

	private CardAction(String par_Label, String par_Icon) {
		this.label = par_Label;
		this.icon = par_Icon;
	}

	public final void setTitle(String par_Title) {
		this.title = par_Title;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setProvider(MainFrame par_provider) {
		this.provider = par_provider;
	}

	public final MainFrame getProvider() {
		return this.provider;
	}

	public void setMenu(RefreshablePanel par_menu) {
		this.menu = par_menu;
	}

	public final RefreshablePanel getMenu() {

		RefreshablePanel outPage = null;

		// Own menu, else the provider's current page
		outPage = this.menu;
		// An own menu wins. The provider's current page is used only when no menu was set, and
		// with neither set the result is null.
		if (outPage == null) {
			if (this.provider != null) {
				outPage = this.provider.getCurrentPage();
			}
		}

		return outPage;
	}

	public final void setLabel(String par_label) {
		this.label = par_label;
	}

	public final String getLabel() {
		return this.label;
	}

	public final void setHint(String par_hint) {
		this.hint = par_hint;
	}

	public final String getHint() {
		return this.hint;
	}

	public final void setIcon(String par_Icon) {
		this.icon = par_Icon;
	}

	public final String getIcon() {
		return this.icon;
	}

	public abstract void execute();

}
