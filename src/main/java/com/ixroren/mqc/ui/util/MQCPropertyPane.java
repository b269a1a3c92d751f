/*
 * Builds a form of labelled value components in GridBagLayout rows, placed either on the pane
 * itself or inside titled group panels made by addPropertyGroup. Every addProperty overload ends
 * in the six-argument version, which stores the value component, and any separate name label,
 * under the property id. Later calls use that id to read values, write values and recolour labels.
 * Reads and writes branch on the value component's type. A group must be added before the
 * properties that name it, or those properties land on the pane itself.
 */
package com.ixroren.mqc.ui.util;

import com.jidesoft.swing.JideButton;
import com.jidesoft.tooltip.BalloonTip;
import com.jidesoft.tooltip.shapes.RoundedRectangularBalloonShape;
import com.ixroren.mqc.ui.icons.MQCIconUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

public class MQCPropertyPane extends JPanel
{
	//////////////
	// CONSTS //
	////////////
	
	public static final int HIGHLIGHT_NONE = 0;
	/**
	 * highlightProperty compares only against this value; any other number, including
	 * HIGHLIGHT_NONE, resets the label to black.
	 */
	public static final int HIGHLIGHT_ERROR = 1;
	
	///////////////
	// MEMBERS //
	/////////////

	private HashMap<String,JComponent> m_pValueMap = new HashMap();
	private HashMap<String,JLabel> m_pLabelMap = new HashMap();
	/**
	 * Holds the inner GridBagLayout panel of each group, not the bordered outer panel, so grouped
	 * properties sit below the group description.
	 */
	private Map<String, JPanel> m_pGroupPanelMap = new HashMap<String, JPanel>();
	
	////////////////////
	// CONSTRUCTORS //
	//////////////////
	
	public MQCPropertyPane()
	{
		// Must stay a GridBagLayout: addPropertyGroup and addProperty cast getLayout() to
		// GridBagLayout.
		setLayout(new GridBagLayout());
		setOpaque(false);
	}

	///////////////////
	// PUBLIC CTRLS //
	//////////////////
	
	/**
	 * Add simple property with string value. 
	 */
	public void addProperty(String strId, String strLabel)
	{
		addProperty(null, strId, strLabel);
	}

	/**
	 * Add simple property with string value. 
	 */
	public void addProperty(String strGroup, String strId, String strLabel)
	{
		JLabel pValueLabel = new JLabel();
		// A JLabel value is display-only; its text changes only through setPropertyValue.
		addProperty(strGroup, strId, strLabel, pValueLabel, null);
	}
	
	
	/**
	 * Add simple property with boolean value. 
	 */
	public void addProperty(String strId, String strLabel, boolean bValue)
	{
		JCheckBox pValueBox = new JCheckBox();
		pValueBox.setSelected(bValue);
		// The check box takes strLabel as its own text, so no separate name label is made and this
		// property never appears in m_pLabelMap.
		addProperty(strId, strLabel, pValueBox);
	}
	
	/**
	 * Clear all highlights 
	 */
	public void clearHighlights()
	{
		// Only ids with a separate name label are visited, so check boxes and properties added
		// with a null label are never recoloured.
		for (String strId : m_pLabelMap.keySet())
		{
			highlightProperty(strId, HIGHLIGHT_NONE);
		}
	}
	
	/**
	 * Set highlight 
	 */
	public void highlightProperty(String strId, int iType)
	{
		JLabel pLabel = m_pLabelMap.get(strId);

		if (pLabel != null)
		{
			if (iType == HIGHLIGHT_ERROR)
			{
				pLabel.setForeground(MQCUIUtil.getErrorColor());
			}
			else
			{
				pLabel.setForeground(Color.black);				
			}
		}
	}
	
	/**
	 * Add a panel for a property group
	 */
	public void addPropertyGroup(String strGroupName, String strTitle, String strLabel, String strIcon)
	{
		// A repeated group name is ignored, and its title, description and icon are dropped.
		if (getPropertyGroupPanel(strGroupName) != null)
		{
			return;
		}
		
		JPanel pPanel = new JPanel();
		pPanel.setOpaque(false);
		TitledBorder pBorder = BorderFactory.createTitledBorder(strTitle);
		pBorder.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		pBorder.setTitleJustification(TitledBorder.LEFT);
		pPanel.setBorder(pBorder);
		pPanel.setLayout(new BorderLayout());
		
		// The icon column is added only when the lookup finds an icon at size 32.
		ImageIcon pIcon = MQCIconUtil.getIcon(strIcon,32);
		
		if (pIcon != null)
		{
			JLabel pIconLabel = new JLabel(pIcon);
			pIconLabel.setBorder(new EmptyBorder(4, 8, 0, 8));			
			pIconLabel.setVerticalAlignment(JLabel.TOP);
			pPanel.add(pIconLabel, BorderLayout.WEST);
		}

		JPanel pContentPanel = new JPanel();
		
		pPanel.add(pContentPanel, BorderLayout.CENTER);
		pContentPanel.setOpaque(false);
		pContentPanel.setLayout(new BorderLayout());
		
		JLabel pDesc = new JLabel();
		pDesc.setBorder(new EmptyBorder(4, 0, 0, 0));
		if (strLabel != null)
		{
			pDesc.setText(strLabel);
		}
		pDesc.setOpaque(false);
		pContentPanel.add(pDesc, BorderLayout.NORTH);
		
		JPanel pInnerPanel = new JPanel();
		pInnerPanel.setOpaque(false);
		pInnerPanel.setBorder(new EmptyBorder(4, 4, 4, 4)); // Panel inner margin
		pInnerPanel.setLayout(new GridBagLayout());
		pContentPanel.add(pInnerPanel, BorderLayout.CENTER);
		
		// Propagate 
		
		GridBagLayout gbl = (GridBagLayout) this.getLayout();
		GridBagConstraints c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		// REMAINDER ends the row after each group, so groups stack vertically across the full
		// width.
		c.gridwidth = GridBagConstraints.REMAINDER;
		gbl.setConstraints(pPanel, c);
		this.add(pPanel);
		
		m_pGroupPanelMap.put(strGroupName, pInnerPanel);		
	}
	
	private JPanel getPropertyGroupPanel(String strGroupName)
	{
		// A null name means no group; the caller then falls back to the pane itself.
		if (strGroupName != null)
		{
			return m_pGroupPanelMap.get(strGroupName);
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Add property with custom/dedicated value (any JComponent is allowed)
	 */
	public void addProperty(String strId, String strLabel, JComponent pValue)
	{
		addProperty(strId, strLabel, pValue, null);
	}

	/**
	 * Add property with custom/dedicated value (any JComponent is allowed)
	 */
	public void addProperty(String strId, String strLabel, JComponent pValue, String strHelp)
	{
		addProperty(null, strId, strLabel, pValue, strHelp);
	}
	
	/**
	 * Add property with custom/dedicated value (any JComponent is allowed)
	 */
	public void addProperty(String strGroupName, String strId, String strLabel, JComponent pValue, String strHelp)
	{
		addProperty(strGroupName, strId, strLabel, pValue, strHelp, true);
	}
	
	/**
	 * Add property with custom/dedicated value (any JComponent is allowed)
	 */
	public void addProperty(final String strGroupName, String strId, String strLabel, JComponent pValue, final String strHelp, boolean bForceNewLine)
	{
		m_pValueMap.put(strId, pValue);
		
		MQCUIUtil.applyUI(pValue);
		
		JLabel pNameLabel = null;
		
		if (pValue instanceof JCheckBox)
		{
			JCheckBox pCheckBox = (JCheckBox) pValue;
			if (strLabel != null)
			{
				pCheckBox.setText(strLabel);
			}
		}
		else
		{
			if (strLabel != null)
			{
				pNameLabel = new JLabel(strLabel);
				pNameLabel.setOpaque(false);
				pNameLabel.setHorizontalTextPosition(JLabel.LEFT);
				m_pLabelMap.put(strId, pNameLabel);
			}
		}
		
		JPanel pParentPanel = getPropertyGroupPanel(strGroupName);
		
		// An unknown or null group name places the property directly on this pane.
		if (pParentPanel == null)
		{
			pParentPanel = this;
		}
		
		GridBagLayout gbl = (GridBagLayout) pParentPanel.getLayout();
		
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 2, 2, 2); // Internal border
		c.fill = GridBagConstraints.BOTH;
		
		if (pNameLabel != null)
		{
			// A weight of zero keeps the label column at its preferred width, so extra width goes
			// to the value column (weightx 1.0 below).
			c.weightx = 0.0;
			gbl.setConstraints(pNameLabel, c);
			pParentPanel.add(pNameLabel);
		}
		
		c.weightx = 1.0;			

		// Otherwise gridwidth keeps its default of 1. For example, two check boxes added with
		// bForceNewLine false share one row, and that row ends at the next component that gets
		// REMAINDER.
		if ((bForceNewLine) || (!(pValue instanceof JCheckBox)))
		{
			c.gridwidth = GridBagConstraints.REMAINDER;
		}
		
		JComponent pComponent = pValue;
		
		if (strHelp != null)
		{
			JPanel pPanel = new JPanel(new BorderLayout(5,0));
			pPanel.setOpaque(false);
			
			final JideButton pButton = new JideButton(MQCIconUtil.getIcon("help", 16));
			pButton.setOpaque(false);
			pButton.setButtonStyle(JideButton.TOOLBAR_STYLE);
			pButton.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			pButton.setToolTipText("<html>Help me out</html>");
			pButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e) 
				{
					  JPanel pTipPanel = new JPanel();
					  pTipPanel.setLayout(new BorderLayout());
					  pTipPanel.setOpaque(false);
					  
					  JLabel pHelpPanel = new JLabel();
					  pHelpPanel.setVerticalAlignment(JLabel.TOP);
					  pHelpPanel.setOpaque(false);
					  // Wrapping in html lets the label render markup and wrap lines once its
					  // width is fixed.
					  pHelpPanel.setText("<html>" + strHelp + "</html>");
					  
					  pTipPanel.add(pHelpPanel,BorderLayout.CENTER);
					  
					  Dimension dim = pHelpPanel.getPreferredSize();
					  
					  if (dim != null)
					  {
						  // Help text wider than 250 pixels is given a fixed 250 by 100 size. For
						  // example, a preferred width of 400 becomes 250x100 and wraps, while
						  // shorter text keeps its natural size.
						  if (dim.width > 250)
						  {
							  pHelpPanel.setPreferredSize(new Dimension(250,100));
						  }
					  }
					  
					  BalloonTip pTip = new BalloonTip(pTipPanel);
				      // Position and corner size are set only when the balloon's shape is a
				      // rounded rectangle; any other shape is shown unchanged.
				      if (pTip.getBalloonShape() instanceof RoundedRectangularBalloonShape) 
				      {
				           ((RoundedRectangularBalloonShape) pTip.getBalloonShape()).setPosition(SwingConstants.LEFT);
				           ((RoundedRectangularBalloonShape) pTip.getBalloonShape()).setCornerSize(8);
				      }
				      
				      pTip.show(pButton,0,8);
				}
			});
			
			pPanel.add(pValue,BorderLayout.CENTER);
			pPanel.add(pButton,BorderLayout.EAST);
			
			// The wrapper panel goes into the grid, but m_pValueMap still holds pValue itself, so
			// get and set reach the real value component.
			pComponent = pPanel;
		}
		
		gbl.setConstraints(pComponent, c);
		pParentPanel.add(pComponent);

		// Runs after applyUI, so transparency is set regardless of what applyUI sets.
		pValue.setOpaque(false);
	}

	/**
	 * Set property value
	 */
	public void setPropertyValue(String strId, String strValue)
	{
		JComponent pValueComponent = m_pValueMap.get(strId);

		// An unknown id gives null, which matches none of these tests, so nothing happens;
		// component types not listed here are also ignored.
		if (pValueComponent instanceof JLabel)
		{
			JLabel pValueLabel = (JLabel) pValueComponent;
			pValueLabel.setText(strValue);
		}
		else if (pValueComponent instanceof JTextComponent)
		{
			JTextComponent pValueText = (JTextComponent) pValueComponent;
			pValueText.setText(strValue);
		}
		else if (pValueComponent instanceof JCheckBox)
		{
			// parseBoolean gives true only for "true" in any letter case; null or any other text
			// clears the box.
			boolean bValue = Boolean.parseBoolean(strValue);

			JCheckBox pValueBox = (JCheckBox) pValueComponent;
			pValueBox.setSelected(bValue);
		}
		else if (pValueComponent instanceof JComboBox)
		{
			JComboBox pComboBox = (JComboBox) pValueComponent;
			// JComboBox selects a model item only if it equals this new wrapper with an empty
			// first argument; otherwise a non-editable combo keeps its current selection.
			pComboBox.setSelectedItem(new MQCPropertyPaneValue("", strValue));
		}
	}
	
	/**
	 * Set property value
	 */
	public void setPropertyValue(String strId, boolean bValue)
	{
		JComponent pValueComponent = m_pValueMap.get(strId);

		// Only check boxes respond; any other component under the id is left unchanged.
		if (pValueComponent instanceof JCheckBox)
		{
			JCheckBox pValueBox = (JCheckBox) pValueComponent;
			pValueBox.setSelected(bValue);
		}
	}

	/**
	 * Get property value
	 */
	public String getPropertyValue(String strId)
	{
		Object pValue = getPropertyValueAsObject(strId);		
		String strValue = null;
		
		if (pValue instanceof MQCPropertyPaneValue)
		{
			strValue = ((MQCPropertyPaneValue)pValue).getValue();		
		}
		else
		{
			// String concatenation turns a missing id into the text "null" rather than null. Check
			// boxes give "true" or "false".
			strValue = "" + pValue;
		}
		
		return strValue;
	}
	
	/**
	 * Get property value
	 */
	public Object getPropertyValueAsObject(String strId)
	{
		Object pValue = null;
		
		JComponent pValueComponent = m_pValueMap.get(strId);

		// Returns null for an unknown id or an unsupported component; a check box value comes back
		// as a String, not a Boolean.
		if (pValueComponent instanceof JLabel)
		{
			JLabel pValueLabel = (JLabel) pValueComponent;
			pValue = pValueLabel.getText();
		}
		else if (pValueComponent instanceof JTextComponent)
		{
			JTextComponent pValueText = (JTextComponent) pValueComponent;
			pValue = pValueText.getText();
		}
		else if (pValueComponent instanceof JCheckBox)
		{
			JCheckBox pValueBox = (JCheckBox) pValueComponent;
			pValue = "" + pValueBox.isSelected();
		}
		else if (pValueComponent instanceof JComboBox)
		{
			JComboBox pComboBox = (JComboBox) pValueComponent;
			pValue = pComboBox.getSelectedItem();
		}
		
		return pValue;		
	}
}
