package com.ixroren.mqc.ui.panel;

/**
 * Action shown on a card
 */
public abstract class CardAction {

	private String title = null;
	private MainFrame provider = null;
	private RefreshablePanel menu = null;
	private String key = null;
	private String description = "";
	private String hint = null;

	public CardAction() {
	}

	private CardAction(String par_Key, String par_Description) {
		this.key = par_Key;
		this.description = par_Description;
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
		if (outPage == null) {
			if (this.provider != null) {
				outPage = this.provider.getCurrentPage();
			}
		}

		return outPage;
	}

	public final void setKey(String par_key) {
		this.key = par_key;
	}

	public final String getKey() {
		return this.key;
	}

	public final void setHint(String par_hint) {
		this.hint = par_hint;
	}

	public final String getHint() {
		return this.hint;
	}

	public final void setDescription(String par_Description) {
		this.description = par_Description;
	}

	public final String getDescription() {
		return this.description;
	}

	public abstract void execute();

}
