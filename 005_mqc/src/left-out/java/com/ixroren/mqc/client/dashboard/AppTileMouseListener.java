package com.ixroren.mqc.client.dashboard;

import com.ixroren.mqc.ui.layout.UiStyles;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

final class AppTileMouseListener implements MouseListener {
	
	private AppTile tile = null;
	
	AppTileMouseListener(AppTile tile) {
		super();
		this.tile = tile;
	}
	
	/**
	 * Invoked when the mouse button has been clicked.
	 * @param e mouse event
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
		if (e.getButton() == MouseEvent.BUTTON1) {
			// A left click asks for configuration only in status 1 or 4. Every other status
			// ignores it.
			if ((tile.getStatus() == 1) ||
				(tile.getStatus() == 4)) {
				tile.getCallback().configure();
			}
		}
	}

	/**
	 * Invoked when the mouse button has been pressed.
	 * @param e mouse event
	 */
	@Override
	public final void mousePressed(MouseEvent e) {
	}

	/**
	 * Invoked when the mouse button has been released.
	 * @param e mouse event
	 */
	@Override
	public final void mouseReleased(MouseEvent e) {
	}

	/**
	 * Invoked when the mouse enters a component.
	 * @param e mouse event
	 */
	@Override
	public final void mouseEntered(MouseEvent e) {
		// A tile in status 4 gets no hover highlight, so it keeps its current border and opacity.
		boolean running = tile.getStatus() == 4;
		if (! running) {
			tile.setBorder(tile.hoverBorder);
			tile.setOpaque(true);
			tile.setBackground(UiStyles.getLightColor());
		}
	}

	/**
	 * Invoked when the mouse leaves a component.
	 * @param e mouse event
	 */
	@Override
	public final void mouseExited(MouseEvent e) {
		boolean running = tile.getStatus() == 4;
		if (! running) {
			// The background set on entry is not reset. Only the opaque flag is cleared.
			tile.setBorder(tile.defaultBorder);
			tile.setOpaque(false);
		}
	}

}
