/*
 * Gives a shortcut tile hover feedback, with a border, opaque state and pale blue background on
 * entry that are undone on exit. A left press opens configuration, but only for certain shortcut
 * statuses; clicks and releases do nothing here.
 */
package com.ixroren.mqc.client.ui.dashboard;

import com.ixroren.mqc.ui.panel.Theme;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class TileHoverListener implements MouseListener
{
	private ShortcutTile tile;

	TileHoverListener(ShortcutTile tile)
	{
		this.tile = tile;
	}

	public final void mouseClicked(MouseEvent event)
	{
	}

	public final void mousePressed(MouseEvent event)
	{
		// Configuration opens only when the left button is pressed while the shortcut's status is
		// 2 or 4.
		if (event.getButton() == MouseEvent.BUTTON1 && (tile.getShortcut().getStatus() == 2
				|| tile.getShortcut().getStatus() == 4))
			tile.getListener().configure();
	}

	public final void mouseReleased(MouseEvent event)
	{
	}

	public final void mouseEntered(MouseEvent event)
	{
		tile.setBorder(tile.activeBorder);
		tile.setOpaque(true);
		tile.setBackground(Theme.getBluePale());
	}

	public final void mouseExited(MouseEvent event)
	{
		// The background colour stays set, but clearing opacity stops it being painted until the
		// next hover.
		tile.setBorder(tile.idleBorder);
		tile.setOpaque(false);
	}
}
