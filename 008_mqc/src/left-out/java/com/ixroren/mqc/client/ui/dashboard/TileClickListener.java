/*
 * Launches the tile's action on a left-button click; other mouse buttons are ignored, and the
 * tile's listener is looked up each time.
 */
package com.ixroren.mqc.client.ui.dashboard;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class TileClickListener extends MouseAdapter
{
	private ShortcutTile tile = null;

	TileClickListener(ShortcutTile tile)
	{
		super();

		this.tile = tile;
	}

	public final void mouseClicked(MouseEvent event)
	{
		if (event.getButton() == MouseEvent.BUTTON1)
			this.tile.getListener().launch();
	}
}
