package com.ixroren.mqc.client.ui.actions;

import com.ixroren.mqc.ui.panel.CardAction;

/**
 * Display custom message.
 */
public final class MessageAction extends CardAction {
	/**
	 * Optional parameter.
	 */
	private String title2 = null;

	/** Optional parameter. */
	private String message = null;

	/**
	 * Constructor.
	 * 
	 * @param title Title
	 */
	public MessageAction(String title) {
		super();

		title2 = title;
	}

	/**
	 * Set title.
	 * 
	 * @param title Title
	 */
	private void setTitle2(String title) {
		title2 = title;
	}

	/**
	 * Get title.
	 * 
	 * @return Title
	 */
	private String getTitle2() {
		return title2;
	}

	/**
	 * Set message.
	 * 
	 * @param msg Message content
	 */
	public void setMessage(String msg) {
		message = msg;
	}

	/**
	 * Get message.
	 * 
	 * @return Message
	 */
	private String getMessage() {
		return message;
	}

	/**
	 * Calls the action.
	 */
	@Override
	public void execute() {
		getProvider().selectPage(title2);

		getProvider().getCurrentPage().setContentName(message);
		getProvider().getCurrentPage().refreshContent();
	}
}
