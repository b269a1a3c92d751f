package com.ixroren.mqc.ui.layout;

/**
 * A command shown as a toolbar button, a status bar link, a table button or
 * the confirm button of a page's overlay. Its tooltip is the name of its icon.
 */
public abstract class Link {
	private String text = null;
	private String tooltip = null;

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
	public final void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public final String getTooltip() {
		return tooltip;
	}

	public final Page getPage() {
		return page;
	}
}
