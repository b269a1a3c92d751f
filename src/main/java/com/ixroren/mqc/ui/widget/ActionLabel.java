/*
 * A label styled as a button: opaque blue background, white button font, hand cursor and a rounded
 * one-pixel border with padding, plus a HoverHandler attached to it. setAction fills its icon and
 * text from an AbstractUiElement and keeps that element.
 */
package com.ixroren.mqc.ui.widget;

import com.jidesoft.swing.PartialLineBorder;
import com.ixroren.mqc.ui.AbstractUiElement;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.Color;
import java.awt.Cursor;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public final class ActionLabel extends JLabel {

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private AbstractUiElement action = null;
	Border normalBorder = BorderFactory.createCompoundBorder(new PartialLineBorder(Theme.getBlueDeep(), 1, true, 2), new EmptyBorder(5, 5, 5, 5));
	/**
	 * Both borders have the same line width and 5-pixel padding and differ only in line colour, so
	 * swapping one for the other leaves the text in place.
	 */
	Border hoverBorder = BorderFactory.createCompoundBorder(new PartialLineBorder(Theme.getGreenDark(), 1, true, 2), new EmptyBorder(5, 5, 5, 5));

	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	public ActionLabel() {
		setBorder(normalBorder);
		setFont(Theme.getButtonFont());
		setForeground(Color.white);
		setOpaque(true);
		setBackground(Theme.getBlue());
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new HoverHandler(this));
	}

	// ---------------------------------------------------------------------
	// Section :: Setters :: Basic
	// ---------------------------------------------------------------------

	public final void setAction(AbstractUiElement action) {

		// A null action fails here, before the label or the field changes.
		ImageIcon icon = MQCIconUtil.getIcon(action.getIcon(), 16);
		setIcon(icon);
		setText(action.getTitle());
		this.action = action;
	}

}
