/*
 * Swing tile that shows one shortcut as an icon, a title, a lower-cased app label and a status
 * line, with a small status badge overlaid on its top-right corner. The constructor builds the
 * layout once, and setShortcut stores a shortcut and redraws every label from its app info and
 * status code. Hover handling goes to TileHoverListener and badge clicks go to TileClickListener,
 * and both receive the tile itself. The TileActions given to setListener is only stored here and
 * returned by getListener.
 */
package com.ixroren.mqc.client.ui.dashboard;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialLineBorder;
import com.ixroren.mqc.client.ui.app.AppListActions;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.panel.Theme;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public final class ShortcutTile extends JPanel
{
	private MQCShortcut shortcut = null;

	private JLabel iconLabel, titleLabel, nameLabel, statusLabel, statusIconLabel;

	Border activeBorder = null;
	Border idleBorder = null;

	private TileActions listener = null;

	public ShortcutTile()
	{
		super();

		JPanel bodyPanel = null;
		DefaultOverlayable overlayable = null;

		statusIconLabel = new JLabel();
		statusIconLabel.setOpaque(false);

		bodyPanel = new JPanel();

		// The overlay stacks the badge over the body's north-east corner; the click listener is
		// attached to the badge only, while hover is tracked on the whole tile.
		overlayable = new DefaultOverlayable(bodyPanel, statusIconLabel, SwingConstants.NORTH_EAST);
		statusIconLabel.addMouseListener(new TileClickListener(this));

		overlayable.setOpaque(false);

		this.setLayout(new BorderLayout());
		this.add(overlayable, BorderLayout.CENTER);

		// The idle border reserves a 1-pixel empty margin matching the active gray line's
		// thickness, so swapping borders does not shift the content.
		activeBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(new PartialLineBorder(Color.gray, 1, true), "", TitledBorder.TRAILING,
						TitledBorder.ABOVE_TOP),
				BorderFactory.createEmptyBorder(2, 2, 0, 2));

		idleBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(new EmptyBorder(1, 1, 1, 1), "", TitledBorder.TRAILING,
						TitledBorder.ABOVE_TOP),
				BorderFactory.createEmptyBorder(2, 2, 0, 2));

		bodyPanel.setBorder(idleBorder);
		bodyPanel.setOpaque(false);

		bodyPanel.setLayout(new JideBoxLayout(bodyPanel, JideBoxLayout.Y_AXIS));

		// Icon ...
		iconLabel = new JLabel();
		iconLabel.setAlignmentX(0.5F);
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		iconLabel.setOpaque(false);
		iconLabel.setSize(new Dimension(48, 48));
		iconLabel.setMinimumSize(new Dimension(48, 48));
		iconLabel.setPreferredSize(new Dimension(48, 48));

		bodyPanel.add(iconLabel, JideBoxLayout.FIX);

		// Title ...
		titleLabel = new JLabel();
		titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
		Font titleFont = titleLabel.getFont();
		titleLabel.setFont(new Font(titleFont.getName(), Font.PLAIN, titleFont.getSize()));
		titleLabel.setAlignmentX(0.5F);
		titleLabel.setOpaque(false);

		bodyPanel.add(titleLabel, JideBoxLayout.FIX);

		// Name (app label) ...
		nameLabel = new JLabel();
		nameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		Font nameFont = nameLabel.getFont();
		nameLabel.setFont(new Font(nameFont.getName(), Font.PLAIN, nameFont.getSize()));
		nameLabel.setAlignmentX(0.5F);
		nameLabel.setOpaque(false);

		bodyPanel.add(nameLabel, JideBoxLayout.FIX);

		// Status label ...
		statusLabel = new JLabel();
		statusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		Font statusFont = statusLabel.getFont();
		// Status text is italic and two points smaller than the default label font, so a 12-point
		// default becomes 10.
		statusLabel.setFont(new Font(statusFont.getName(), Font.ITALIC, statusFont.getSize() - 2));
		statusLabel.setOpaque(false);

		// Status label layout ...
		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new BorderLayout());
		statusPanel.setOpaque(false);
		statusPanel.add(statusLabel, BorderLayout.CENTER);

		// VARY lets the status panel take whatever height the FIX rows leave in the 115 by 115
		// tile.
		bodyPanel.add(statusPanel, JideBoxLayout.VARY);

		this.setPreferredSize(new Dimension(115, 115));

		this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		this.addMouseListener(new TileHoverListener(this));
	}

	public final void setListener(TileActions listener)
	{
		this.listener = listener;
	}

	public final TileActions getListener()
	{
		return listener;
	}

	/**
	 * The shortcut must be non-null, because updateDisplay calls into it at once.
	 */
	public final void setShortcut(MQCShortcut shortcut)
	{
		this.shortcut = shortcut;

		updateDisplay();
	}

	public final MQCShortcut getShortcut()
	{
		return shortcut;
	}

	/**
	 * Sets every label, the tooltip, the border and the enabled state on each call, so switching
	 * to another shortcut leaves nothing behind from the previous one.
	 */
	private void updateDisplay()
	{
		MQCAppInfo appInfo = this.shortcut.getAppInfo();
		int tileStatus = this.shortcut.getStatus();

		Icon iconImg = AppListActions.getAppIcon(appInfo, 48);
		String title = appInfo.getDisplayInfo().getTitle();
		String name = appInfo.getDisplayInfo().getLabel();

		String status = null;
		Color foregroundColor = Theme.getNavyDarkest();
		ImageIcon statusIcon = null;
		String tooltip = null;

		boolean isActive = this.shortcut.isActive();
		boolean isAvailable = false;

		// Status 1 is loading, 3 unreachable, 0 not supported; any other is available
		if (tileStatus == 1)
			iconImg = MQCIconUtil.getImage("loading.gif");
		else if (tileStatus == 3)
		{
			tooltip = MQCUILocale.getString("TOOLTIP.APP.UNREACHABLE");
			status = "Unavailable";
			statusIcon = MQCIconUtil.getIcon("not-available", 16);
		}
		else if (tileStatus == 0)
		{
			tooltip = MQCUILocale.getString("TOOLTIP.APP.DEVICE_NOT_SUPPORTED");
			status = "Not supported";
			statusIcon = MQCIconUtil.getIcon("not-available", 16);
		}
		else
			isAvailable = true;

		// Only an active, available shortcut shows the tool's own status label, in dark green; an
		// available but inactive shortcut leaves the status text empty.
		if (isActive && isAvailable)
		{
			status = this.shortcut.getToolInstance().getStatusLabel();
			foregroundColor = Theme.getGreenDark();
		}

		iconLabel.setIcon(iconImg);
		titleLabel.setText(title);

		// A null label is passed through unchanged and leaves the name line empty.
		if (name != null)
			name = name.toLowerCase();

		nameLabel.setText(name);
		statusIconLabel.setIcon(statusIcon);

		statusLabel.setText(status);
		statusLabel.setForeground(foregroundColor);

		String tooltipText = null;

		// Wrapping the text in html tags makes Swing render it as HTML, and a null tooltip removes
		// any earlier one.
		if (tooltip != null)
			tooltipText = new StringBuilder("<html>").append(tooltip).append("</html>").toString();

		this.setToolTipText(tooltipText);

		// Everything is re-enabled first because an earlier call may have disabled the tile.
		JideSwingUtilities.setEnabledRecursively(this, true);

		this.setOpaque(false);
		this.setBorder(idleBorder);

		// Loading, unreachable and not-supported states disable all children so the text appears
		// grayed. The two icon labels are then re-enabled and their images brightened by 60
		// percent, so the icons look faded instead of taking the disabled rendering.
		if (!isAvailable)
		{
			JideSwingUtilities.setEnabledRecursively(this, false);

			statusIconLabel.setEnabled(true);
			iconLabel.setEnabled(true);

			if (iconImg != null)
			{
				// The cast requires the icon to be an ImageIcon. The loading gif is brightened
				// here too, since status 1 counts as unavailable.
				iconImg = IconsFactory.createBrighterImage((ImageIcon) iconImg, 60);
				iconLabel.setIcon(iconImg);
			}

			if (statusIcon != null)
			{
				statusIcon = IconsFactory.createBrighterImage(statusIcon, 60);
				statusIconLabel.setIcon(statusIcon);
			}
		}
	}
}
