package com.ixroren.mqc.ui.layout;

/**
 * A command shown as a toolbar button, a status bar link, a table button or
 * the confirm button of a page's overlay.
 */
public abstract class Link {
	private String text = null;
	private String icon = null;

	/** The page the link works on */
	private Page page = null;

	/**
	 * Performs the command
	 */
	public abstract void activate();

	public final void setText(String text) {
		this.text = text;
	}

	public final String getText() {
		return text;
	}

	/**
	 * Name of the icon, see MQCIconUtil
	 */
	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final String getIcon() {
		return icon;
	}

	public final Page getPage() {
		return page;
	}
}
