package com.ixroren.mqc.client.dashboard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AppTileClickAdapter extends MouseAdapter {
	
	/** Reference to owner component. */
	private AppTile tile = null;
	
	/**
	 * Creates a new instance of this AppTileClickAdapter.
	 * @param tile reference to owner component
	 */
	AppTileClickAdapter(AppTile tile) {
		super();
		this.tile = tile;
	}
	
	/**
	 * Invoked when the mouse button has been clicked
	 * (pressed and released) on the overlay icon of the owner tile.
	 * @param e mouse event
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			// Opening is limited to status 4, the value the hover listener treats as running. Any
			// other status, or a non-left button, ignores the click.
			if (tile.getStatus() == 4) {
				tile.getCallback().open();
			}
		}
	}

}
