/*
 * Draws one application as a tile with a preferred size of 115 by 115: a 48-pixel icon, the title,
 * the description in lower case and a small italic note, with an optional note icon overlaid at
 * the top right. update stores the app, mode and status and redraws through refreshView. The mode
 * picks the overall look (plain, faded while loading, highlighted while running), and in loading
 * mode the status picks the icon and note. Clicks go through AppTileMouseListener on the tile and
 * AppTileClickAdapter on the overlay icon, and both call the callback, so setCallback must be
 * called before the tile can be clicked.
 */
package com.ixroren.mqc.client.dashboard;

import com.jidesoft.icons.IconsFactory;
import com.jidesoft.swing.DefaultOverlayable;
import com.jidesoft.swing.JideBoxLayout;
import com.jidesoft.swing.JideSwingUtilities;
import com.jidesoft.swing.PartialLineBorder;
import com.ixroren.mqc.client.apps.AppActionHandler;
import com.ixroren.mqc.lib.account.Tenant;
import com.ixroren.mqc.ui.locale.MQCUILocale;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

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

/**
 * The <code>AppTile</code> is a UI component for displaying an application.
 */
public final class AppTile extends JPanel {
	
	/** The NORMAL mode. */
	private static int MODE_NORMAL = 0;
	
	/** The LOADING mode. */
	private static int MODE_LOADING = 1;
	
	/** The RUNNING mode. */
	private static int MODE_RUNNING = 2;

	/** The status UNREACHABLE. */
	private static int MODE_UNREACHABLE = 3;
	
	/** The status INSTALLED. */
	private static int MODE_INSTALLED = 4;
	
	/** The status READY. */
	private static int STATUS_READY = 0;
	
	/** The status PENDING. */
	private static int STATUS_PENDING = 1;
	
	/** The status DONE. */
	private static int STATUS_DONE = 2;
	
	/** The app. */
	private Tenant app = null;

	/** The mode. */
	private int mode = MODE_LOADING;
	
	/** The status. */
	private int status = STATUS_READY;
	
	/**
	 * Sized to 48 by 48 to match the 48-pixel icon that refreshView requests from
	 * AppActionHandler.
	 */
	private JLabel iconLabel;

	private JLabel nameLabel;

	/**
	 * Shows the app description in lower case; it is not given any version value.
	 */
	private JLabel versionLabel;

	private JLabel statusLabel;

	/**
	 * Placed over the top-right corner of the tile panel; refreshView re-enables it after
	 * disabling the tile in loading mode.
	 */
	private JLabel overlayIconLabel;

	/**
	 * Instance variables used for highlighting.
	 */
	Border hoverBorder = null;
	
	/**
	 * Uses a 1-pixel empty border where hoverBorder has a 1-pixel line, so swapping the two on
	 * hover or on a mode change does not shift the content.
	 */
	Border defaultBorder = null;

	/**
	 * Light green fill, applied only in running mode.
	 */
	private Color hoverBackground = new Color(230, 255, 230);
	
	/** Reference to callback. */
	private AppTileCallback callback = null;
	
	/**
	 * Create an instance of this AppTile component.
	 */
	public AppTile() {
		overlayIconLabel = new JLabel();
		overlayIconLabel.setOpaque(false);
		
		JPanel tilePanel = new JPanel();
		DefaultOverlayable temp = new DefaultOverlayable(tilePanel, overlayIconLabel, SwingConstants.NORTH_EAST);
		// The overlay label gets its own click handler, separate from the listener added to the
		// whole tile at the end of the constructor.
		overlayIconLabel.addMouseListener(new AppTileClickAdapter(this));
		temp.setOpaque(false);
		
		setLayout(new BorderLayout());
		add(temp, BorderLayout.CENTER);
		
		hoverBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(new PartialLineBorder(Color.gray, 1, true), "", 5, 1),
				BorderFactory.createEmptyBorder(2, 2, 0, 2));
			
		defaultBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(new EmptyBorder(1, 1, 1, 1), "", 5, 1),
				BorderFactory.createEmptyBorder(2, 2, 0, 2));
		// The inner panel keeps defaultBorder; the hover and mode borders are later set on the
		// AppTile itself.
		tilePanel.setBorder(defaultBorder);
		tilePanel.setOpaque(false);
		tilePanel.setLayout(new JideBoxLayout(tilePanel, JideBoxLayout.Y_AXIS));
		iconLabel = new JLabel();
		iconLabel.setAlignmentX(0.5f);
		iconLabel.setHorizontalAlignment(JLabel.CENTER);
		iconLabel.setOpaque(false);
		iconLabel.setSize(new Dimension(48, 48));
		iconLabel.setMinimumSize(new Dimension(48, 48));
		iconLabel.setPreferredSize(new Dimension(48, 48));
		// FIX keeps the icon, name and description rows at their preferred height, while the
		// status panel, added with VARY, takes the remaining height.
		tilePanel.add(iconLabel, JideBoxLayout.FIX);
		
		nameLabel = new JLabel();
		nameLabel.setHorizontalAlignment(JLabel.CENTER);
		Font f = nameLabel.getFont();
		nameLabel.setFont(new Font(f.getName(), Font.PLAIN, f.getSize()));
		nameLabel.setAlignmentX(0.5f);
		nameLabel.setOpaque(false);
		tilePanel.add(nameLabel, JideBoxLayout.FIX);
		
		versionLabel = new JLabel();
		versionLabel.setHorizontalAlignment(JLabel.CENTER);
		f = versionLabel.getFont();
		versionLabel.setFont(new Font(f.getName(), Font.PLAIN, f.getSize()));
		versionLabel.setAlignmentX(0.5f);
		versionLabel.setOpaque(false);
		tilePanel.add(versionLabel, JideBoxLayout.FIX);
		
		statusLabel = new JLabel();
		statusLabel.setHorizontalAlignment(JLabel.CENTER);
		f = statusLabel.getFont();
		// Italic and two points smaller than the default label font, so the note reads as
		// secondary text.
		statusLabel.setFont(new Font(f.getName(), Font.ITALIC, f.getSize() - 2));
		statusLabel.setOpaque(false);
		
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BorderLayout());
		labelPanel.setOpaque(false);
		labelPanel.add(statusLabel, BorderLayout.CENTER);
		tilePanel.add(labelPanel, JideBoxLayout.VARY);
		
		// This is the preferred size that the enclosing layout gives each tile.
		setPreferredSize(new Dimension(115, 115));
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		addMouseListener(new AppTileMouseListener(this));
	}
	
	/**
	 * The mouse handlers call getCallback() with no null check, so the callback must be set before
	 * the user can click.
	 */
	public final void setCallback(AppTileCallback callback) {
		this.callback = callback;
	}
	
	public final AppTileCallback getCallback() {
		return(callback);
	}
	
	/**
	 * Updates this AppTile component with the new data.
	 * @param app application data
	 * @param mode absolute mode
	 * @param status relative status
	 */
	public final void update(Tenant app, int mode, int status) {
		// Update references
		this.app = app;
		// Takes the int constants above; DashboardPage passes modes 0 to 2 and statuses 0, 1, 3 or
		// 4.
		this.mode = mode;
		this.status = status;
		
		refreshView();
	}
		
	/**
	 * Gets the absolute mode.
	 * This method returns the absolute mode.
	 * @return the absolute mode
	 */
	private int getMode() { return(mode); }

	/**
	 * Gets the relative status.
	 * This method returns the relative status significant in a specific
	 * mode.
	 * @return the relative status
	 */
	public final int getStatus() { return(status); }
	
	/**
	 * Gets the app.
	 * This method returns the app.
	 * @return the app
	 */
	private Tenant getApp() { return(app); }
	
	/**
	 * Refreshes the view.
	 */
	private void refreshView() {
		// Requires a non-null app set through update, because its display info is read directly.
		Tenant app = getApp();
		int mode = getMode();
		int status = getStatus();
		
		Icon icon = AppActionHandler.getIcon(app, 48);
		String titleText = app.getDisplayInfo().getTitle();
		String hintText = app.getDisplayInfo().getDescription();
		String noteText = null;
		ImageIcon noteIcon = null;
		String tooltipText = null;
		
		if (mode == MODE_RUNNING) {
			noteText = app.getNote();
			// A null note becomes the fixed text "Running...", and the close icon appears as the
			// overlay.
			if (noteText == null) noteText = "Running...";
			noteIcon = MQCIconUtil.getIcon("close", 16);
		} else if (mode == MODE_NORMAL) {
			// nothing to do here
		} else if (mode == MODE_LOADING) {
			// In loading mode the status decides the look: 0 shows the animated loading image, 2
			// marks the app as not supported, 3 (compared through the MODE_UNREACHABLE constant)
			// marks it offline, and any other status adds no note.
			if (status == STATUS_READY) {
				icon = MQCIconUtil.getImage("loading.gif");
			} else if (status == STATUS_DONE) {
				tooltipText = MQCUILocale.getString("TOOLTIP.APP.DEVICE_NOT_SUPPORTED");
				noteText = "Not supported";
				noteIcon = MQCIconUtil.getIcon("not-available", 16);
			} else if (status == MODE_UNREACHABLE) {
				tooltipText = MQCUILocale.getString("TOOLTIP.APP.UNREACHABLE");
				noteText = "Offline";
				noteIcon = MQCIconUtil.getIcon("not-available", 16);
			}
		}
		
		// Update tile graphics
		iconLabel.setIcon(icon);
		nameLabel.setText(titleText);
		// Lower-cased only when present; a null description leaves the label empty.
		if (hintText != null) hintText = hintText.toLowerCase();
		versionLabel.setText(hintText);
		overlayIconLabel.setIcon(noteIcon);
		statusLabel.setText(noteText);
		
		// Activate tooltip
		if (tooltipText != null) {
			setToolTipText("<html>" + tooltipText + "</html>");
		} else {
			// Clearing with null removes any tooltip left over from an earlier refresh.
			setToolTipText(null);
		}
		
		// Force everything enabled first
		JideSwingUtilities.setEnabledRecursively(this, true);
		
		// Colorize selection state (mode)
		if (mode == MODE_NORMAL) {
			setOpaque(false);
			setBorder(defaultBorder);
		} else if (mode == MODE_LOADING) {
			setOpaque(false);
			setBorder(defaultBorder);
			// Disables the whole tile, then re-enables the two icon labels and gives them images
			// brightened by 60, so the icons look faded instead of drawn in the disabled style.
			JideSwingUtilities.setEnabledRecursively(this, false);
			overlayIconLabel.setEnabled(true);
			iconLabel.setEnabled(true);
			if (icon != null) iconLabel.setIcon(IconsFactory.createBrighterImage((ImageIcon) icon, 60));
			if (noteIcon != null) overlayIconLabel.setIcon(IconsFactory.createBrighterImage(noteIcon, 60));
		} else if (mode == MODE_RUNNING) {
			// Running mode keeps the hover border and green fill in place; AppTileMouseListener
			// makes no hover changes for status 4, which DashboardPage pairs with this mode.
			setOpaque(true);
			setBorder(hoverBorder);
			setBackground(hoverBackground);
		}
	}

}
