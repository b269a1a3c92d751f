package com.ixroren.mqc.ui.layout;

import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

/**
 * Colors, fonts and helpers for a consistent user interface.
 */
public final class UiStyles {

	/**
	 * Main dark brand theme color
	 */
	private static final Color primaryColor = new Color(0, 73, 128);

	/**
	 * Medium blue accent color, for borders and rollover
	 */
	private static final Color accentColor = new Color(0, 102, 177);

	/**
	 * Light blue highlight color
	 */
	private static final Color lightColor = new Color(189, 219, 255); // light
																		// blue

	/**
	 * Very light background color, for panels
	 */
	private static final Color paleColor = new Color(240, 247, 252);

	/**
	 * Main font for most text inputs/labels
	 */
	private static final Font bodyFont = new Font("Helvetica", Font.PLAIN, 11);

	private static final Font smallBoldFont = new Font("Helvetica", Font.BOLD,
			11);
	private static final Font boldFont = new Font("Helvetica", Font.BOLD, 12);

	private static final Font tinyBoldFont = new Font("Helvetica", Font.BOLD,
			10);
	private static final Font tinyFont = new Font("Helvetica", Font.PLAIN, 10);
	private static final Font titleFont = new Font("Helvetica", Font.BOLD, 14);
	private static final Font buttonFont = new Font("Helvetica", Font.BOLD, 11);

	private static Color getPrimaryColor() {
		return primaryColor;
	}

	public static Color getAccentColor() {
		return accentColor;
	}

	public static Color getLightColor() {
		return lightColor;
	}

	public static Color getPaleColor() {
		return paleColor;
	}

	public static Font getTitleFont() {
		return titleFont;
	}

	public static Font getBoldFont() {
		return boldFont;
	}

	public static Font getBodyFont() {
		return bodyFont;
	}

	public static Font getSmallFont(boolean bold) {
		Font font;
		if (bold) {
			font = smallBoldFont;
		} else {
			font = bodyFont;
		}
		return font;
	}

	public static Font getTinyBoldFont(boolean bold) {
		return tinyBoldFont;
	}

	public static Font getTinyFont() {
		return tinyFont;
	}

	private static Font getButtonFont() {
		return buttonFont;
	}

	/**
	 * Set the default button of the first frame
	 */
	public static void setDefaultButton2(JButton button) {
		Frame[] frames = JFrame.getFrames();
		JFrame frame = (JFrame) frames[0];
		frame.getRootPane().setDefaultButton(button);
	}

	/**
	 * Set icon images of different sizes for the frame
	 */
	public static void setIcons(Window window, String iconName) {
		List<Image> iconList = new ArrayList<>();

		// set icons
		ImageIcon icon16 = MQCIconUtil.getIcon(iconName, 16);
		if (icon16 != null) {
			iconList.add(icon16.getImage());
		}
		ImageIcon icon24 = MQCIconUtil.getIcon(iconName, 24);
		if (icon24 != null) {
			iconList.add(icon24.getImage());
		}
		ImageIcon icon32 = MQCIconUtil.getIcon(iconName, 32);
		if (icon32 != null) {
			iconList.add(icon32.getImage());
		}
		ImageIcon icon48 = MQCIconUtil.getIcon(iconName, 48);
		if (icon48 != null) {
			iconList.add(icon48.getImage());
		}
		ImageIcon icon64 = MQCIconUtil.getIcon(iconName, 64);
		if (icon64 != null) {
			iconList.add(icon64.getImage());
		}

		window.setIconImages(iconList);
	}

	private static JRootPane findRootPane(Component component) {
		JRootPane rootPane = null;
		Window window = SwingUtilities.getWindowAncestor(component);
		if ((window instanceof JDialog)) {
			JDialog dialog = (JDialog) window;
			rootPane = dialog.getRootPane();
		} else if ((window instanceof JFrame)) {
			JFrame frame = (JFrame) window;
			rootPane = frame.getRootPane();
		}
		return rootPane;

	}

	/**
	 * Create a dark blue styled button
	 */
	public static JButton createButton(String caption) {
		// create button
		JideButton button = new JideButton(caption);
		button.setButtonStyle(JideButton.TOOLBAR_STYLE);
		button.setOpaque(true);
		button.setFocusable(false);
		button.setBorderPainted(true);

		// set colors per button state
		button.setBackground(primaryColor);
		button.setForegroundOfState(0, Color.white);
		button.setBackgroundOfState(0, primaryColor);
		button.setForegroundOfState(2, Color.white);
		button.setBackgroundOfState(2, accentColor);
		button.setForegroundOfState(1,
				Color.white);
		button.setBackgroundOfState(1,
				accentColor);
		button.setFont(buttonFont);

		// border and padding
		button.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(primaryColor, 1),
				BorderFactory.createEmptyBorder(4, 4, 4, 4)));
		button.setVerticalAlignment(SwingConstants.CENTER);

		return button;
	}

	/**
	 * Create a flowable label, useful for blocks of text
	 */
	public static JTextComponent createTextArea(String text) {
		// create text area wrapping label
		JTextArea textArea = new JTextArea(text);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setEditable(false);
		textArea.setOpaque(false);
		textArea.setFocusable(false);
		return textArea;
	}

	/**
	 * Create buttons displayed along the bottom
	 */
	public static JPanel createButtonRow(JComponent[] components) {
		// wrap around panel
		JPanel rowPanel = new JPanel();
		rowPanel.setOpaque(false);
		rowPanel.setLayout(new BorderLayout());

		// buttons in one row
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new GridLayout(1, components.length, 5, 5));
		for (JComponent component : components) {
			buttonPanel.add(component);
		}
		rowPanel.add(buttonPanel, BorderLayout.CENTER);
		return rowPanel;
	}

	/**
	 * Create a transparent panel with 5px padding
	 */
	public static JPanel createPaddedPanel() {
		JPanel panel = new JPanel();
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		panel.setOpaque(false);
		return panel;
	}

	/**
	 * Request the focus for a component later on the event thread
	 */
	private static void requestFocusLater(JComponent component) {
		SwingUtilities.invokeLater(new FocusRequester(component));
	}

	/**
	 * Blue outlined panel with a compact header bar
	 * 
	 * @param title          Short title in the header bar
	 * @param iconName       The header bar is shown when a title or an icon name is given
	 * @param panelContent   Panel to add, this is wrapped with a blue outlined panel
	 * @return The panel passed in within a blue outlined panel
	 */
	public static JPanel createHeaderPanel(String title, String iconName, JPanel panelContent) {
		// init header
		HeaderBar header = new HeaderBar();
		header.setCompact(25);
		header.setTitle(title);
		if (title != null || iconName != null) {
			header.setVisible(true);
		} else {
			header.setVisible(false);
		}

		return wrapWithHeader(header, panelContent);
	}

	public static JPanel wrapWithHeader(HeaderBar header, JPanel panel) {
		header.setCompact(25);

		JPanel wrapper = new JPanel();
		wrapper.setLayout(new BorderLayout());
		wrapper.add(header, BorderLayout.NORTH);
		wrapper.setOpaque(true);
		wrapper.setBackground(Color.white);
		wrapper.setBorder(BorderFactory.createLineBorder(accentColor));

		// body
		panel.setBorder(new EmptyBorder(5, 5, 5, 5));
		wrapper.add(panel, BorderLayout.CENTER);

		return wrapper;
	}

	/**
	 * CollapsiblePanes added to a panel
	 * 
	 * @param panel
	 * @return CollapsesiblePanes object
	 */
	public static JPanel createCollapsiblePanes(JPanel panel) {
		CollapsiblePanes panes = new CollapsiblePanes();
		panel.setLayout(new BorderLayout());
		panel.setOpaque(false);
		panes.setBackground(paleColor);
		panel.add(panes, BorderLayout.CENTER);
		panes.setOpaque(false);
		return panes;
	}

	public static void addPanel(JPanel panels, JPanel newPaneJPanel, boolean b) {
		panels.add(newPaneJPanel);
	}
}
