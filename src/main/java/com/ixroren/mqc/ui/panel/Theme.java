/*
 * Centralises the panel look: fixed colours and Lucida fonts behind static getters, plus factory
 * helpers that build styled buttons, text areas, button rows, padded and titled panels,
 * collapsible panes and confirmation balloons. The class holds no mutable state, so the helpers
 * can be called in any order. Several helpers wire in sibling classes: titled panels reuse
 * Toolbar, text fields get a FocusHighlighter, deferred focus goes through FocusRequester, and the
 * confirm balloon attaches TipActionListener and TipHideListener to its buttons.
 */
package com.ixroren.mqc.ui.panel;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.swing.JideButton;
import com.jidesoft.swing.PartialLineBorder;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ShadowSettings;
import com.jidesoft.tooltip.shadows.LeftBottomBackward;
import com.jidesoft.tooltip.shapes.RectangularBalloonShape;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.JTextComponent;

public final class Theme {

	// Colours
	private static final Color navyDarkest = new Color(8, 24, 42);
	private static final Color navyDark = new Color(20, 61, 106);
	private static final Color blueDeep = new Color(32, 98, 170);
	private static final Color blue = new Color(60, 136, 218);
	private static final Color blueLight = new Color(124, 175, 230);
	private static final Color bluePale = new Color(188, 214, 242);
	private static final Color whiteBlue = new Color(240, 247, 252);
	
	/**
	 * The green set reuses the blue RGB values with the channels rotated, e.g. blueDeep (32, 98,
	 * 170) becomes greenDark (98, 170, 32), so both families keep matching brightness steps.
	 */
	private static final Color greenDark = new Color(98, 170, 32);
	private static final Color green = new Color(136, 218, 60);
	private static final Color greenLight = new Color(175, 230, 124);
	private static final Color greenPale = new Color(214, 242, 188);
	
	private static final Color red = new Color(255, 0, 0);

	// Lucida
	private static final String fontFamily = "Lucida";
	
	/**
	 * All fonts share one family and differ only in style and size, from 10 to 14 points; plain
	 * and bold labels are both 11, so switching between them does not shift layout height.
	 */
	private static final Font plainFont = new Font(fontFamily, Font.PLAIN, 11);
	
	// Custom fonts
	private static final Font boldFont = new Font(fontFamily, Font.BOLD, 11);
	private static final Font boldLargeFont = new Font(fontFamily, Font.BOLD, 13);
	private static final Font boldSmallFont = new Font(fontFamily, Font.BOLD, 10);

	private static final Font smallFont = new Font(fontFamily, Font.PLAIN, 10);

	private static final Font headingFont = new Font(fontFamily, Font.BOLD, 14);
	private static final Font buttonFont = new Font(fontFamily, Font.BOLD, 11);

	public static Color getNavyDarkest() {
		return Theme.navyDarkest;
	}
	
	public static Color getNavyDark() {
		return Theme.navyDark;
	}
	
	public static Color getBlueDeep() {
		return blueDeep;
	}

	public static Color getBlue() {
		return Theme.blue;
	}

	public static Color getBlueLight() {
		return Theme.blueLight;
	}

	public static Color getBluePale() {
		return Theme.bluePale;
	}

	/**
	 * Accent color
	 */
	private static Color getAccent() {
		return blueDeep;
	}

	private static Color getGreen() {
		return Theme.green;
	}
	
	public static Color getGreenLight() {
		return Theme.greenLight;
	}	
	
	public static Color getGreenPale() {
		return Theme.greenPale;
	}

	/**
	 * Color as background
	 */
	public static Color getWhiteBlue() {
		return Theme.whiteBlue;
	}

	public static Color getGreenDark() {
		return greenDark;
	}

	public static Color getRed() {
		return Theme.red;
	}

	// Font for large heading
	public static Font getHeadingFont() {
		return Theme.headingFont;
	}

	public static Font getBoldLargeFont() {
		return Theme.boldLargeFont;
	}

	public static Font getPlainFont() {
		return Theme.plainFont;
	}

	/**
	 * Picks between the two 11-point label fonts, bold when isBold is true and plain otherwise.
	 */
	public static Font getLabelFont(boolean isBold) {

		Font theFont = null;
		if (isBold) {
			theFont = Theme.boldFont;
		} else {
			theFont = Theme.plainFont;
		}

		return theFont;

	}
	
	
	public static Font getBoldSmallFont(boolean isBold) {

		Font theFont = null;
		if (isBold) {
			theFont = Theme.boldSmallFont;
		} else {
			theFont = Theme.boldSmallFont;
		}

		return theFont;

	}

	public static Font getSmallFont() {
		return Theme.smallFont;
	}

	public static Font getButtonFont() {
		return Theme.buttonFont;
	}

	// Set default button of the first frame
	public static void setDefaultButton2(JButton aButton) {

		// Needs at least one frame to exist, and the first one returned must be a JFrame. With no
		// frames the index fails, and a non-JFrame first frame fails the cast.
		JFrame mainFrame = (JFrame) JFrame.getFrames()[0];
		JRootPane theRootPane = mainFrame.getRootPane();
		theRootPane.setDefaultButton(aButton);
	}

	/**
	 * Load window icons in several sizes
	 */
	public static void setWindowIcons(Window parWindow, String parIconName) {

		ArrayList<Image> iconList = new ArrayList<Image>();
		ImageIcon iconImg;

		// Each size from 16 to 64 is looked up separately and skipped when the lookup returns
		// null, so the window gets only the sizes that exist, possibly none.
		iconImg = MQCIconUtil.getIcon(parIconName, 16);
		if (iconImg != null) {
			iconList.add(iconImg.getImage());
		}

		iconImg = MQCIconUtil.getIcon(parIconName, 24);
		if (iconImg != null) {
			iconList.add(iconImg.getImage());
		}

		iconImg = MQCIconUtil.getIcon(parIconName, 32);
		if (iconImg != null) {
			iconList.add(iconImg.getImage());
		}

		iconImg = MQCIconUtil.getIcon(parIconName, 48);
		if (iconImg != null) {
			iconList.add(iconImg.getImage());
		}

		iconImg = MQCIconUtil.getIcon(parIconName, 64);
		if (iconImg != null) {
			iconList.add(iconImg.getImage());
		}

		// The window receives the whole list at once, so the platform can pick the best-fitting
		// size for each place the icon is shown.
		parWindow.setIconImages(iconList);

	}

	/**
	 * Get root pane of the component's dialog or frame
	 */
	private static JRootPane getRootPane2(Component aComponent) {

		JRootPane theRoot = null;
		Window wind = SwingUtilities.getWindowAncestor(aComponent);

		if (wind instanceof JDialog) {
			JDialog aDialog = (JDialog) wind;
			theRoot = aDialog.getRootPane();
		} else if (wind instanceof JFrame) {
			JFrame aFrame = (JFrame) wind;
			theRoot = aFrame.getRootPane();
		}

		return theRoot;
	}

	/**
	 * Button = JButton
	 */
	public static JButton createButton(String par_Title) {

		JideButton aBtn = new JideButton(par_Title);

		// Toolbar style is combined with opaque painting and a drawn border so the button shows
		// the navy fill instead of the flat toolbar look. Focus is turned off so clicking it does
		// not take focus from input fields.
		aBtn.setButtonStyle(JideButton.TOOLBAR_STYLE);
		aBtn.setOpaque(true);
		aBtn.setFocusable(false);
		aBtn.setBorderPainted(true);
		
		// Background button default
		aBtn.setBackground(Theme.getNavyDarkest());

		// Colours per button state
		aBtn.setForegroundOfState(0, Color.white);
		// States 0, 1 and 2 all keep white text; state 0 uses the darkest navy, matching the plain
		// background set just above, and states 1 and 2 switch to the lighter navy.
		aBtn.setBackgroundOfState(0, Theme.getNavyDarkest());

		aBtn.setForegroundOfState(2, Color.white);
		aBtn.setBackgroundOfState(2, Theme.getNavyDark());

		aBtn.setForegroundOfState(1, Color.white);
		aBtn.setBackgroundOfState(1, Theme.getNavyDark());

		aBtn.setFont(Theme.getButtonFont());
		// A one-pixel navy line outside a 4-pixel empty inset gives the text room inside the
		// outline.
		aBtn.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(Theme.getNavyDarkest(), 1),
				BorderFactory.createEmptyBorder(4, 4, 4, 4)));

		aBtn.setVerticalAlignment(SwingConstants.CENTER);

		return aBtn;

	}

	/**
	 * Static text contained in a text area
	 */
	public static JTextComponent createTextArea(String par_Text) {

		// Word wrapping, no editing, no focus and a transparent background make the area read as a
		// multi-line label on the parent's background.
		JTextArea theArea = new JTextArea(par_Text);
		theArea.setLineWrap(true);
		theArea.setWrapStyleWord(true);

		// Apply style
		theArea.setEditable(false);
		theArea.setOpaque(false);
		theArea.setFocusable(false);

		return theArea;
	}

	/**
	 * Create row made of buttons
	 */
	public static JPanel createButtonRow(JComponent[] buttons) {

		// Panel expands to fill container
		JPanel mainPanel = new JPanel();
		mainPanel.setOpaque(false);
		mainPanel.setLayout(new BorderLayout());

		// Grid
		JPanel aRow = new JPanel();
		aRow.setOpaque(false);
		// One row with a column per component and 5-pixel gaps gives each button equal width.
		// Wrapping the row in a BorderLayout centre lets it stretch to the container's full width.
		aRow.setLayout(new GridLayout(1, buttons.length, 5, 5));
		for (JComponent aBtn : buttons) {
			aRow.add(aBtn);
		}

		// Row
		mainPanel.add(aRow, BorderLayout.CENTER);

		return mainPanel;

	}

	public static JPanel createPadPanel() {

		JPanel pad = new JPanel();
		pad.setBorder(new EmptyBorder(5, 5, 5, 5));
		pad.setOpaque(false);
		return pad;
	}

	/**
	 * Request focus later
	 */
	public static void requestFocusLater(final JComponent component) {
		// The focus request is queued on the Swing event thread and runs after pending events, so
		// it takes effect once the component is shown.
		SwingUtilities.invokeLater(new FocusRequester(component));
	}

	/**
	 * Create titled panel
	 */
	public static JPanel createTitledPanel(String par_Title, String icon, JPanel par_Panel) {

		Toolbar aBar = new Toolbar();
		aBar.setCompact(25);		
		aBar.setTitleText(par_Title);
		aBar.setIconName(icon);
		// The title bar is hidden only when both title and icon are null; either one alone keeps
		// it visible.
		aBar.setVisible(par_Title != null || icon != null);

		// Return the panel
		return createTitledPanel2(aBar, par_Panel);

	}
	
	/**
	 * Show balloon 
	 */
	private static BalloonTip showBalloon(JPanel aPanel, JComponent theLink) {

		BalloonTip theTip = new BalloonTip();
		ShadowSettings theSettings = new ShadowSettings();
		LeftBottomBackward theStyle = new LeftBottomBackward();
		RectangularBalloonShape theShape = new RectangularBalloonShape();
		// The balloon's shape, arrow ratios and corner size are fixed here, and only its content
		// and anchor differ between callers.
		theShape.setPosition(2);
		theShape.setBalloonSizeRatio(0.85);
		theShape.setArrowLeftRatio(0.35);
		theShape.setArrowRightRatio(0.35);
		theShape.setVertexPosition(0.5);
		theShape.setCornerSize(10);

		theTip.setShadowSettings(theSettings);
		theTip.setShadowStyle(theStyle);

		theTip.setBalloonShape(theShape);
		theTip.setBackground(Theme.getBluePale());

		theTip.setContent(aPanel);

		// Shows at offset (0, 10) relative to the link component and returns the tip so callers
		// can attach listeners or hide it later.
		theTip.show(theLink, 0, 10);

		return theTip;

	}

	/**
	 * Show a confirmation balloon with OK and Cancel buttons
	 */
	public static BalloonTip showConfirmBalloon(String par_Message, JComponent par_Link, CardAction par_action) {

		// Container
		JPanel theMsgPanel = new JPanel();
		theMsgPanel.setOpaque(false);
		theMsgPanel.setLayout(new BorderLayout());

		// Message
		JLabel theLabel = new JLabel();
		theLabel.setText(par_Message);
		theMsgPanel.add(theLabel, BorderLayout.CENTER);

		ButtonPanel theButtonPanel = new ButtonPanel(SwingConstants.CENTER);
		theMsgPanel.add(theButtonPanel, BorderLayout.SOUTH);

		JButton theOKBtn = new JButton("OK");
		theOKBtn.setOpaque(false);
		JButton theCancelBtn = new JButton("Cancel");
		theCancelBtn.setOpaque(false);

		// OK and Cancel sit centred under the message. The balloon is shown first, and only then
		// are the listeners added with the returned tip, so each button can act on that same
		// balloon, and OK also receives the card action.
		theButtonPanel.addButton(theOKBtn);
		theButtonPanel.addButton(theCancelBtn);
		theButtonPanel.setOpaque(false);
		theButtonPanel.setBorder(new EmptyBorder(5, 0, 0, 0));

		// Show balloon next to the link
		final BalloonTip delTip = showBalloon(theMsgPanel, par_Link);

		// OK clicked
		theOKBtn.addActionListener(new TipActionListener(delTip, par_action));

		// Cancel clicked
		theCancelBtn.addActionListener(new TipHideListener(delTip));

		return delTip;

	}

	/**
	 * Wrap panel with titled panel using the given toolbar as title.
	 */
	public static JPanel createTitledPanel2(Toolbar par_title, JPanel par_panel) {

		// Put toolbar in
		Toolbar aToolbar = par_title;
		// Applies the compact size of 25 again, so a toolbar passed in directly gets the same
		// height as one from createTitledPanel.
		aToolbar.setCompact(25);

		// Title panel
		JPanel aPanel = new JPanel();
		aPanel.setLayout(new BorderLayout());

		// Toolbar
		aPanel.add(aToolbar, BorderLayout.NORTH);
		aPanel.setOpaque(true);
		aPanel.setBackground(Color.white);

		// Outlines the panel with a one-pixel dark navy partial line border; the empty inner
		// border adds no space.
		aPanel.setBorder(BorderFactory.createCompoundBorder(new PartialLineBorder(Theme.getNavyDark(), 1, true, 6),
				BorderFactory.createEmptyBorder(0, 0, 0, 0)));

		// Padded panel
		JPanel pnlMain = par_panel;
		// Overwrites any border the caller's panel already had with 5-pixel padding before it
		// fills the centre.
		pnlMain.setBorder(new EmptyBorder(5, 5, 5, 5));
		aPanel.add(pnlMain, BorderLayout.CENTER);

		return aPanel;

	}

	/**
	 * Create collapsible panes inside the given panel
	 */
	public static JPanel wrapInCollapsiblePanes(JPanel par_Panel) {

		CollapsiblePanes aMainPane = new CollapsiblePanes();
		// The caller's panel loses its previous layout and becomes a transparent holder. The
		// method returns the inner collapsible pane, not the panel passed in, so further panes
		// must be added to the returned object.
		par_Panel.setLayout(new BorderLayout());
		par_Panel.setOpaque(false);

		aMainPane.setBackground(Theme.blue);
		par_Panel.add(aMainPane, BorderLayout.CENTER);
		aMainPane.setOpaque(false);

		return aMainPane;

	}

	/**
	 * Add a panel to the task panel
	 */
	public static void addPanel(JPanel parTaskPanel, JPanel addedPanel, boolean isCollapsible) {

		parTaskPanel.add(addedPanel);

	}

	/**
	 * Style text components
	 */
	public static void styleTextField(JComponent aField) {

		// Only JTextField instances are styled; any other component is left unchanged.
		if (aField instanceof JTextField) {

			// Set border
			aField.setBorder(BorderFactory.createCompoundBorder(new PartialLineBorder(Theme.getBlue(), 1, true, 4),
					BorderFactory.createEmptyBorder(4, 4, 4, 4)));

			// Background
			aField.setBackground(Theme.getWhiteBlue());
			aField.setOpaque(true);
			// Adds a focus listener built from the same field, alongside the pale blue background
			// and rounded blue border set above.
			aField.addFocusListener(new FocusHighlighter(aField));

		}

		return;

	}

}
