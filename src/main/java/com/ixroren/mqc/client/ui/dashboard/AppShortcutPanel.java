/*
 * Shows one app shortcut as a clickable dashboard tile with an icon, a title, a lowercased
 * subtitle, an italic status line and a corner badge. setShortcut stores the shortcut, registers
 * the tile as its change listener and calls refresh, and each later change event calls refresh
 * again to rebuild every label from the shortcut's status. Moving the mouse in and out of the tile
 * switches its border and background through setHighlighted. A left press on an online or
 * available shortcut calls reconnect on the ShortcutAction set by setListener. setShortcut must
 * run before any change event or mouse press, because refresh and the press handler read the
 * shortcut without a null check.
 */
package com.ixroren.mqc.client.ui.dashboard;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialLineBorder;
import com.ixroren.mqc.client.ui.apps.AppsPanelListener;
import com.ixroren.mqc.lib.api.MQCShortcut;
import com.ixroren.mqc.lib.info.MQCAppInfo;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class AppShortcutPanel extends JPanel implements ChangeListener {

	private MQCShortcut shortcut = null;
	private JLabel iconLabel = null;
	private JLabel titleLabel = null;
	private JLabel subtitleLabel = null;
	private JLabel statusLabel = null;
	/**
	 * Drawn over the content panel's north-east corner by the DefaultOverlayable built in the
	 * constructor.
	 */
	private JLabel badgeLabel = null;
	/**
	 * Both borders carry an empty trailing title above the top edge. The active one draws a gray
	 * rounded 1-pixel line, and the idle one puts a 1-pixel empty inset in its place.
	 */
	private Border activeBorder = null;
	private Border idleBorder = null;
	private ShortcutAction listener = null;
	/**
	 * Kept so that refresh, which resets the border to idle, can reapply the hover styling
	 * afterwards.
	 */
	private boolean highlighted = false;

	public AppShortcutPanel() {
		badgeLabel = new JLabel();
		badgeLabel.setOpaque(false);
		JPanel panel = new JPanel();
		DefaultOverlayable o = new DefaultOverlayable(panel, badgeLabel,
				SwingConstants.NORTH_EAST);
		o.setOpaque(false);
		setLayout(new BorderLayout());
		add(o, BorderLayout.CENTER);

		activeBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(new PartialLineBorder(
						Color.gray, 1, true), "",
						TitledBorder.TRAILING, TitledBorder.ABOVE_TOP),
				BorderFactory.createEmptyBorder(2, 2, 0, 2));
		idleBorder = BorderFactory
				.createCompoundBorder(
						BorderFactory.createTitledBorder(
								new EmptyBorder(1, 1, 1, 1), "",
								TitledBorder.TRAILING, TitledBorder.ABOVE_TOP),
						BorderFactory.createEmptyBorder(2, 2, 0, 2));
		// The inner panel keeps idleBorder for good; setHighlighted swaps the border of the tile
		// itself, not this one.
		panel.setBorder(idleBorder);
		panel.setOpaque(false);
		panel.setLayout(new JideBoxLayout(panel, JideBoxLayout.Y_AXIS));

		iconLabel = new JLabel();
		iconLabel.setAlignmentX(CENTER_ALIGNMENT);
		iconLabel.setHorizontalAlignment(JLabel.CENTER);
		iconLabel.setOpaque(false);
		// Fixed at 48x48 to match the 48 size that refresh asks getAppIcon for.
		iconLabel.setSize(new Dimension(48, 48));
		iconLabel.setMinimumSize(new Dimension(48, 48));
		iconLabel.setPreferredSize(new Dimension(48, 48));
		panel.add(iconLabel, JideBoxLayout.FIX);
		
		titleLabel = new JLabel();
		titleLabel.setHorizontalAlignment(JLabel.CENTER);
		Font f = titleLabel.getFont();
		// Rebuilt with the same name and size but PLAIN style, so the look-and-feel default style
		// is dropped.
		f = new Font(f.getName(), Font.PLAIN, f.getSize());
		titleLabel.setFont(f);
		titleLabel.setAlignmentX(CENTER_ALIGNMENT);
		titleLabel.setOpaque(false);
		panel.add(titleLabel, JideBoxLayout.FIX);

		subtitleLabel = new JLabel();
		subtitleLabel.setHorizontalAlignment(JLabel.CENTER);
		Font f2 = subtitleLabel.getFont();
		f2 = new Font(f2.getName(), Font.PLAIN, f2.getSize());
		subtitleLabel.setFont(f2);
		subtitleLabel.setAlignmentX(CENTER_ALIGNMENT);
		subtitleLabel.setOpaque(false);
		panel.add(subtitleLabel, JideBoxLayout.FIX);

		statusLabel = new JLabel();
		statusLabel.setHorizontalAlignment(JLabel.CENTER);
		Font f3 = statusLabel.getFont();
		// Italic and two points smaller than the default, for example 12 becomes 10.
		f3 = new Font(f3.getName(), Font.ITALIC, f3.getSize() - 2);
		statusLabel.setFont(f3);
		statusLabel.setOpaque(false);
		JPanel p = new JPanel();
		p.setLayout(new BorderLayout());
		p.setOpaque(false);
		p.add(statusLabel, BorderLayout.CENTER);
		// The status row is the only VARY slot, so it takes the leftover height; the icon, title
		// and subtitle rows are FIX.
		panel.add(p, JideBoxLayout.VARY);

		setPreferredSize(new Dimension(115, 115));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new TileMouseListener());
	}

	@Override
	public void stateChanged(final ChangeEvent e) {
		refresh();
	}

	public void setListener(final ShortcutAction l) {
		this.listener = l;
	}

	public ShortcutAction getListener() {
		return listener;
	}

	public void setShortcut(final MQCShortcut s) {
		this.shortcut = s;
		// s must be non-null. The tile then hears every change the shortcut fires through
		// stateChanged.
		s.addChangeListener(this);
		refresh();
	}

	public MQCShortcut getShortcut() {
		return shortcut;
	}

	/**
	 * Works out the icon, texts, badge, tooltip and enabled state from the shortcut's status in
	 * local variables, then applies them all at once. Any status not handled by the chain below
	 * keeps the app icon, no badge and no status text.
	 */
	private void refresh() {
		String title = null;
		String subtitle = null;
		String status = null;
		Color statusColor = null;
		Icon icon = null;
		String tooltip = null;
		ImageIcon badge = null;
		boolean enabled = true;
		boolean lighted = false;

		final MQCShortcut s = shortcut;
		MQCAppInfo info = s.getAppInfo();
		int state = s.getStatus();
		title = info.getDisplayInfo().getTitle();
		subtitle = info.getDisplayInfo().getLabel();
		icon = AppsPanelListener
				.getAppIcon(info, 48);
		enabled = true;
		lighted = s.isActive();
		statusColor =MQCUIUtil.getBaseDarkerColor();
		// CHECKING swaps in the animated loading image and disables the tile, but sets no status
		// text or badge.
		if (state == MQCShortcut.STATUS_CHECKING) { // loading
			icon = MQCIconUtil.getImage("loading.gif");
			enabled = false;
		} else if (state == MQCShortcut.STATUS_OFFLINE) { // unreachable
			badge = MQCIconUtil.getIcon("not-available", 16);
			status = "Unavailable";
			enabled = false;
			tooltip = MQCUILocale.getString("TOOLTIP.APP.UNREACHABLE");
		} else if (state == MQCShortcut.STATUS_UNSUPPORTED) { // not supported on this device
			badge = MQCIconUtil.getIcon("not-available", 16);
			status = "Not supported";
			enabled = false;
			tooltip = MQCUILocale
					.getString("TOOLTIP.APP.DEVICE_NOT_SUPPORTED");
		} else if (state == MQCShortcut.STATUS_ONLINE) { // ready
			// ONLINE with no remote session leaves the status empty. With a running session it
			// adds the running badge and a green "Running" label.
			if (s.isRemoteSessionRunning()) {
				badge = MQCIconUtil.getIcon("session_running", 16);
				status = "Running";
				statusColor = MQCUIUtil.getGreenColor();
			}
		} 
		// An active shortcut overrides the status with its tool instance's label, but only when
		// still enabled. For example, active but OFFLINE keeps "Unavailable", and active but
		// CHECKING keeps no status.
		if (lighted && enabled) {
			status = s.getToolInstance().getStatusLabel();
			statusColor = MQCUIUtil.getGreenColor();
		}
		iconLabel.setIcon(icon);
		titleLabel.setText(title);
		if (subtitle != null) {
			subtitle = subtitle.toLowerCase();
		}
		subtitleLabel.setText(subtitle);
		badgeLabel.setIcon(badge);
		statusLabel.setText(status);
		statusLabel.setForeground(statusColor);
		// Wrapped in html tags so the localized text can carry markup; a null tooltip clears any
		// earlier one.
		setToolTipText(tooltip != null ? "<html>" + tooltip + "</html>"
				: null);
		// Everything is re-enabled first so that a tile disabled by an earlier refresh comes back
		// when its status turns usable.
		JideSwingUtilities.setEnabledRecursively(this, true);
		setOpaque(false);
		setBorder(idleBorder);
		if (!enabled) {
			// After disabling the whole tile, the icon and badge are re-enabled and shown as
			// 60-percent brighter copies. The cast needs the icon here to be an ImageIcon.
			JideSwingUtilities.setEnabledRecursively(this, false);
			badgeLabel.setEnabled(true);
			iconLabel.setEnabled(true);
			if (icon != null) {
				iconLabel.setIcon(IconsFactory.createBrighterImage(
						(ImageIcon) icon, 60));
			}
			if (badge != null) {
				badgeLabel.setIcon(IconsFactory.createBrighterImage(badge, 60));
			}
		}
		// Reapplies the hover state, because the lines above just reset the border and opacity to
		// idle.
		setHighlighted(isHighlighted());
	}

	private boolean isHighlighted() {
		return this.highlighted;
	}

	/**
	 * Highlighting makes the tile opaque with the lightest base color and the gray active border.
	 * Unhighlighting goes back to the idle border and transparency.
	 */
	public void setHighlighted(boolean b) {
		this.highlighted = b;
		if (b) {
			setBorder(activeBorder);
			setOpaque(true);
			setBackground(MQCUIUtil.getBaseLightestColor());
		} else {
			setBorder(idleBorder);
			setOpaque(false);
		}
	}

	final class TileMouseListener implements MouseListener {

		@Override
		public void mouseClicked(final MouseEvent e) {
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			// Acts on press rather than click, for the left button only and only when the status
			// is ONLINE or AVAILABLE. A listener must have been set.
			if (e.getButton() == MouseEvent.BUTTON1
					&& (getShortcut().getStatus() == MQCShortcut.STATUS_ONLINE
					|| getShortcut().getStatus() == MQCShortcut.STATUS_AVAILABLE)) {
				getListener().reconnect();
			}
		}

		@Override
		public void mouseReleased(final MouseEvent e) {
		}

		@Override
		public void mouseEntered(final MouseEvent e) {
			setHighlighted(true);
		}

		@Override
		public void mouseExited(final MouseEvent e) {
			setHighlighted(false);
		}
	}

	/**
	 * Calls close on the listener for a left-button click.
	 */
	final class TileClickAdapter extends MouseAdapter {

		private TileClickAdapter() {
		}

		@Override
		public void mouseClicked(final MouseEvent e) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				getListener().close();
			}
		}
	}
}
