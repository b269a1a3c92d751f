/*
 * Callback that FilterableListPanel calls when its displayed content changes or it is refreshed.
 */
package com.ixroren.mqc.panels;

public interface ContentChangeListener {
	public void onContentChanged();
}
