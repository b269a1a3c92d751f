/*
 * Static helpers hold the application's shared palette and fonts and build styled Swing pieces
 * from them: buttons, read-only wrapping labels, button rows, titled panes with a line border,
 * collapsible pane stacks and JIDE balloon tips. Panes go into a container made by
 * createPaneContainer through addPane, which adds the expansion filler after the last one. Other
 * helpers set window icons in several sizes, find a component's root pane, defer focus requests
 * and restyle existing text fields and buttons.
 */
package com.ixroren.mqc.ui.util;

import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.pane.CollapsiblePanes;
import com.jidesoft.swing.PartialLineBorder;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.ShadowSettings;
import com.jidesoft.tooltip.ShadowStyle;
import com.jidesoft.tooltip.shadows.LeftBottomBackward;
import com.jidesoft.tooltip.shapes.RectangularBalloonShape;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.util.MQCStringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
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

public class MQCUIUtil
{
	/**
	 * Base shades are named from darker to lightest. MQCTitledPanel paints its gradient between
	 * the light and lighter ones, and text fields take the lightest while focused.
	 */
	private static final Color COLOR_BASE_DARKER   = new Color(0x08,0x18,0x2a);
	private static final Color COLOR_BASE_DARK     = new Color(0x14,0x3d,0x6a);
	private static final Color COLOR_BASE          = new Color(0x20,0x62,0xaa);
	private static final Color COLOR_BASE_LIGHT    = new Color(0x3c,0x88,0xda);
	private static final Color COLOR_BASE_LIGHTER  = new Color(0x7c,0xaf,0xe6);
	private static final Color COLOR_BASE_LIGHTEST = new Color(0xbc,0xd6,0xf2);
	private static final Color COLOR_BACKGROUND    = new Color(240,247,252);
	
	private static final Color COLOR_GREEN          = new Color(0x62,0xaa,0x20);
	private static final Color COLOR_GREEN_LIGHT    = new Color(0x88,0xda,0x3c);
	private static final Color COLOR_GREEN_LIGHTER  = new Color(0xaf,0xe6,0x7c);
	private static final Color COLOR_GREEN_LIGHTEST = new Color(0xd6,0xf2,0xbc);

	public static Color getBaseDarkerColor()
	{
		return COLOR_BASE_DARKER;
	}

	public static Color getBaseDarkColor()
	{
		return COLOR_BASE_DARK;
	}

	public static Color getBaseColor()
	{
		return COLOR_BASE;
	}

	public static Color getBaseLightColor()
	{
		return COLOR_BASE_LIGHT;
	}

	public static Color getBaseLighterColor()
	{
		return COLOR_BASE_LIGHTER;
	}

	public static Color getBaseLightestColor()
	{
		return COLOR_BASE_LIGHTEST;
	}

	
	public static Color getGreenColor()
	{
		return COLOR_GREEN;
	}

	public static Color getGreenLightColor()
	{
		return COLOR_GREEN_LIGHT;
	}

	public static Color getGreenLighterColor()
	{
		return COLOR_GREEN_LIGHTER;
	}

	public static Color getGreenLightestColor()
	{
		return COLOR_GREEN_LIGHTEST;
	}
	
	public static Color getBackgroundColor()
	{
	    return COLOR_BACKGROUND;
	}
	
	
	private static final Color COLOR_ERROR = new Color(255,0,0);
	/**
	 * Every font below is built from this family name; if the platform lacks it, Java's Font
	 * substitutes a default logical font.
	 */
	private static final String FONT_DEFAULT_NAME = "Lucida";
	
	public static Color getErrorColor()
	{
		return COLOR_ERROR;
	}
	
	/**
	 * Sizes are in points: 10 for small, 11 for default and button, 12 for description and
	 * subtitle, 14 for title.
	 */
	private static final Font FONT_DEFAULT_PLAIN = new Font(FONT_DEFAULT_NAME,Font.PLAIN,11);
	private static final Font FONT_DEFAULT_BOLD  = new Font(FONT_DEFAULT_NAME,Font.BOLD,11);
	private static final Font FONT_DESCRIPTION    = new Font(FONT_DEFAULT_NAME,Font.PLAIN,12);
	private static final Font FONT_SUBTITLE      = new Font(FONT_DEFAULT_NAME,Font.BOLD,12);
	private static final Font FONT_SMALL_BOLD    = new Font(FONT_DEFAULT_NAME,Font.BOLD,10);
	private static final Font FONT_SMALL_PLAIN   = new Font(FONT_DEFAULT_NAME,Font.PLAIN,10);
	private static final Font FONT_TITLE         = new Font(FONT_DEFAULT_NAME,Font.BOLD,14);
	private static final Font FONT_BUTTON        = new Font(FONT_DEFAULT_NAME,Font.BOLD,11);
	
	public static Font getTitleFont()
	{
		return FONT_TITLE;
	}
	
	public static Font getSubtitleFont()
	{
		return FONT_SUBTITLE;
	}
	
	public static Font getDefaultFont()
	{
		return FONT_DEFAULT_PLAIN;
	}
	
	public static Font getDescriptionFont()
	{
		return FONT_DESCRIPTION;
	}
	
	public static Font getDefaultFont(boolean bBold)
	{
		return bBold?FONT_DEFAULT_BOLD:FONT_DEFAULT_PLAIN;
	}
	
	public static Font getSmallFont(boolean bBold)
	{
		return bBold?FONT_SMALL_BOLD:FONT_SMALL_PLAIN;
	}

	public static Font getSmallFont()
	{
		return FONT_SMALL_PLAIN;
	}
	
	public static Font getButtonFont()
	{
		return FONT_BUTTON;
	}
	
	/**
	 * Targets the root pane of the first entry from Frame.getFrames, cast to JFrame; the window
	 * that actually contains the button plays no part.
	 */
	public static void setDefaultButton(JButton pButton)
	{
		JFrame pFrame = (JFrame)JFrame.getFrames()[0];
		pFrame.getRootPane().setDefaultButton(pButton);
	}

	
	/**
	 * Asks for the named icon at 16, 24, 32, 48 and 64 pixels and keeps only those found, so the
	 * platform can choose the size each place needs. If none are found, an empty list is set.
	 */
	public static void setWindowIcon(Window pWindow, String strIcon)
	{
		ArrayList<Image> pIconList = new ArrayList<Image>();
		
		ImageIcon pIcon = null;
		
		pIcon = MQCIconUtil.getIcon(strIcon, 16);
		if (pIcon != null) pIconList.add(pIcon.getImage());
		
		pIcon = MQCIconUtil.getIcon(strIcon, 24);
		if (pIcon != null) pIconList.add(pIcon.getImage());
		
		pIcon = MQCIconUtil.getIcon(strIcon, 32);
		if (pIcon != null) pIconList.add(pIcon.getImage());
		
		pIcon = MQCIconUtil.getIcon(strIcon, 48);
		if (pIcon != null) pIconList.add(pIcon.getImage());
		
		pIcon = MQCIconUtil.getIcon(strIcon, 64);
		if (pIcon != null) pIconList.add(pIcon.getImage());
	
		pWindow.setIconImages(pIconList);
	}
	
	/**
	 * Returns null when the component has no window ancestor, or when its window is neither a
	 * JDialog nor a JFrame.
	 */
	public static JRootPane getRootPane(Component pComponent)
	{
		Window pWindow = SwingUtilities.getWindowAncestor(pComponent);
		JRootPane pRootPane = null;
		if (pWindow instanceof JDialog)
		{
			pRootPane = ((JDialog)pWindow).getRootPane();
		}
		else if (pWindow instanceof JFrame)
		{
			pRootPane = ((JFrame)pWindow).getRootPane();
		}
		
		return pRootPane;
	}
	
	public static JButton createButton(String strLabel)
	{
		JButton pButton = new JButton(strLabel);
		pButton.setUI(new MQCButtonUI());
		return pButton;
	}
	
	/**
	 * A read-only, non-focusable, transparent JTextArea is used because it wraps at word
	 * boundaries, which a plain-text JLabel does not.
	 */
	public static JTextComponent createMultilineLabel(String strLabel)
	{
		JTextArea pLabel = new JTextArea(strLabel);
		pLabel.setLineWrap(true);
		pLabel.setWrapStyleWord(true);
		pLabel.setEditable(false);
		pLabel.setOpaque(false);
		pLabel.setFocusable(false);
		return pLabel;
	}
	
	/**
	 * Lays the components out in one row of equal-width cells with 5-pixel gaps, for example a 1
	 * by 3 grid for three buttons. An empty array gives a grid with zero columns and an empty row.
	 */
	public static JPanel createButtonPanel(JComponent[] pButtonList)
	{
		JPanel pPanel = new JPanel();
		pPanel.setOpaque(false);
		pPanel.setLayout(new BorderLayout());
		JPanel pButtonPanel = new JPanel();
		pButtonPanel.setOpaque(false);
		pButtonPanel.setLayout(new GridLayout(1,pButtonList.length,5,5));
		
		for (JComponent pComp : pButtonList) pButtonPanel.add(pComp);
		
		pPanel.add(pButtonPanel, BorderLayout.CENTER);
		
		return pPanel;
	}
	
	public static JPanel createContentPanel()
	{
		JPanel pPanel = new JPanel();
		pPanel.setBorder(new EmptyBorder(5,5,5,5));
		pPanel.setOpaque(false);
		return pPanel;
	}
	
	/**
	 * invokeLater defers the request until pending events have run, such as those that make a
	 * newly built window visible and able to take focus.
	 */
	public static void requestFocus(final JComponent pComponent)
	{
		SwingUtilities.invokeLater(new Runnable() {
			@Override public void run() 
			{
				pComponent.requestFocus();
			}
		});
	}
	
	/**
	 * The toolbar is hidden only when MQCStringUtil.isEmpty reports the title empty and no icon
	 * name is given. The other overload sets the bar size to 25 again.
	 */
	public static JPanel createTitledPane(String strTitle, String strIcon, JPanel pContentPanel)
	{
		MQCToolbarPanel pToolbar = new MQCToolbarPanel();
		pToolbar.setBarSize(25);
		pToolbar.setTitle(strTitle);
		pToolbar.setIcon(strIcon);
		pToolbar.setVisible(!MQCStringUtil.isEmpty(strTitle) || strIcon != null);
		
		return createTitledPane(pToolbar,pContentPanel);
	}

	/**
	 * Builds the tip and shows it at once, anchored to pAnchor at offset 0, 10, so the returned
	 * tip is already on screen and mainly serves for hiding it later.
	 */
	public static BalloonTip createBalloonTip(JPanel pContentPanel, JComponent pAnchor)
	{
		BalloonTip pBalloonTip = new BalloonTip();

		// Create default settings
		ShadowSettings	settings 	= new ShadowSettings();

		// Choose shadow style
		ShadowStyle style = new LeftBottomBackward();

		RectangularBalloonShape	shape 	= new RectangularBalloonShape();
		shape.setPosition(2);
		shape.setBalloonSizeRatio(0.85);
		shape.setArrowLeftRatio(0.35);
		shape.setArrowRightRatio(0.35);
		shape.setVertexPosition(0.5);
		shape.setCornerSize(10);

		// Specify the settings, shape, style. They can be replaced later with new object.
		pBalloonTip.setShadowSettings(settings);
		pBalloonTip.setShadowStyle(style);
		pBalloonTip.setBalloonShape(shape);
		pBalloonTip.setBackground(MQCUIUtil.getBaseLightestColor());

		pBalloonTip.setContent(pContentPanel);

		pBalloonTip.show(pAnchor,0,10);
		
		return pBalloonTip;
	}
	
	public static BalloonTip createConfirmBalloonTip(String strHelp,
			                                         JComponent pAnchor, final MQCAction pConfirmAction)
	{
		JPanel pContent = new JPanel();
		pContent.setOpaque(false);
		pContent.setLayout(new BorderLayout());
		
		JLabel pHelpText = new JLabel();
		pHelpText.setText(strHelp);
		pContent.add(pHelpText, BorderLayout.CENTER);
		
		ButtonPanel pButtonPanel = new ButtonPanel(SwingConstants.CENTER);
		pContent.add(pButtonPanel, BorderLayout.SOUTH);
		
		JButton pOKButton     = new JButton("OK");
		pOKButton.setOpaque(false);
		JButton pCancelButton = new JButton("Cancel");
		pCancelButton.setOpaque(false);
		
		pButtonPanel.addButton(pOKButton);
		pButtonPanel.addButton(pCancelButton);
		pButtonPanel.setOpaque(false);
		pButtonPanel.setBorder(new EmptyBorder(5,0,0,0));
	
		// The balloon is created and shown before the listeners are attached, so both listeners
		// can capture the final pBalloon. OK hides it before running the action, and Cancel only
		// hides it.
		final BalloonTip pBalloon = createBalloonTip(pContent, pAnchor);
		
		pOKButton.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e)
			{
				pBalloon.hide();
				pConfirmAction.onAction();
			}
		});
		
		pCancelButton.addActionListener(new ActionListener() {
			@Override public void actionPerformed(ActionEvent e)
			{
				pBalloon.hide();
			}
		});
		
		return pBalloon;
	}
	
	/**
	 * Both overloads end here. The content panel's existing border is replaced by a 5-pixel empty
	 * margin, and the pane paints an opaque white background inside a line border in the base dark
	 * colour.
	 */
	public static JPanel createTitledPane(MQCToolbarPanel pToolbar, JPanel pContentPanel)
	{
		pToolbar.setBarSize(25);
		
		JPanel pPane   = new JPanel();
		pPane.setLayout(new BorderLayout());
		pPane.add(pToolbar,  BorderLayout.NORTH);
		pPane.setOpaque(true);
		pPane.setBackground(Color.white);
			
		pPane.setBorder(BorderFactory.createCompoundBorder(
			new PartialLineBorder(MQCUIUtil.getBaseDarkColor(),1,true,6),
			BorderFactory.createEmptyBorder(0,0,0,0)
		));
		
		pContentPanel.setBorder(new EmptyBorder(5,5,5,5));
		pPane.add(pContentPanel,BorderLayout.CENTER);
		
		return pPane;
	}
	
	/**
	 * Replaces pParent's layout, puts a CollapsiblePanes in its CENTER and returns that, typed as
	 * JPanel. Pass the return value to addPane, which casts it back.
	 */
	public static JPanel createPaneContainer(JPanel pParent)
	{
		CollapsiblePanes pPanes = new CollapsiblePanes();
		
		pParent.setLayout(new BorderLayout());
		pParent.setOpaque(false);
	
		pPanes.setBackground(getBaseLightColor());
		pParent.add(pPanes, BorderLayout.CENTER);
		pPanes.setOpaque(false);
		
		return pPanes;
	}
	
	/**
	 * Only a call with bLast true adds the expansion filler after the pane, so pass true once, for
	 * the final pane. The cast requires a container made by createPaneContainer.
	 */
	public static void addPane(JPanel pContainer, JPanel pPane, boolean bLast)
	{
		pContainer.add(pPane);
		if (bLast) ((CollapsiblePanes)pContainer).addExpansion();
	}

	/**
	 * Text fields get a line border with 4-pixel padding and a background that switches to the
	 * lightest base colour on focus and back on blur. Buttons get MQCButtonUI, and any other
	 * component is left as it is. Each call on the same field adds another focus listener.
	 */
	public static void applyUI(final JComponent pComponent)
	{
		if (pComponent instanceof JTextField)
		{
			pComponent.setBorder(BorderFactory.createCompoundBorder(
				new PartialLineBorder(MQCUIUtil.getBaseColor(),1,false,4),
				BorderFactory.createEmptyBorder(4,4,4,4)
			));
			
			pComponent.setBackground(getBackgroundColor());
			pComponent.setOpaque(true);
			
			pComponent.addFocusListener(new FocusListener() {
			
				@Override public void focusGained(FocusEvent e) 
				{
					pComponent.setOpaque(true);
					pComponent.setBackground(MQCUIUtil.getBaseLightestColor());
				}
			
				@Override public void focusLost(FocusEvent e)
				{
					pComponent.setBackground(getBackgroundColor());
				}
			});
		}
		else if (pComponent instanceof JButton)
		{
			((JButton)pComponent).setUI(new MQCButtonUI());
			pComponent.setOpaque(true);
		}		
	}
	
	/**
	 * Returns the first entry from Frame.getFrames, or null when there are none; unlike
	 * setDefaultButton, it makes no cast to JFrame.
	 */
	public static Frame getTopFrame()
	{
		Frame pFrame = null;
		Frame[] pFrameList = Frame.getFrames();
		if (pFrameList != null && pFrameList.length > 0) pFrame = pFrameList[0];
		return pFrame;
	}

}
