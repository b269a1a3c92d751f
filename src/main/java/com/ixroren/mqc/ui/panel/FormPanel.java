package com.ixroren.mqc.ui.panel;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

public final class FormPanel extends JPanel {
	
	// normal state
	private static int STATE_NORMAL		= 0x00;
	
	private static int STATE_WARNING	= 0x01;
	
	// associated layout manager
	private GridBagLayout layout = null;
	
	private GridBagConstraints constraints = null;
	
	private HashMap<String, JComponent> components = new HashMap<String, JComponent>();
	
	private HashMap<String, JLabel> labels = new HashMap<String, JLabel>();

	public FormPanel() {
		
		GridBagLayout layout = new GridBagLayout();
		
		this.setLayout(layout);
		
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(3, 3, 3, 3);
		
		this.layout = layout;
		this.constraints = c;
		
		this.setOpaque(false);
	}
	
	public final void addField(final String key, final String text) {
		this.addComponent(key, text, new JLabel());
	}
	
	public final void addCheckBox(final String key, final String hintText, final boolean checked) {
		
		JCheckBox checkBox = new JCheckBox();
		checkBox.setSelected(checked);
		this.addComponent(key, hintText, checkBox);
	}
	
	/**
	 * Resets all labels to its default state.
	 */
	public final void resetLabels() {
		
		Iterator<String> iter = this.labels.keySet().iterator();
		String id = null;
		
		while (iter.hasNext()) {
			id = iter.next();
			this.setLabelState(id, STATE_NORMAL);
		}
	}
	
	/**
	 * Sets the state of the specified label. 
	 * 
	 * @param labelId
	 * @param state
	 */
	public final void setLabelState(final String labelId, int state) {
		
		JLabel label = this.labels.get(labelId);
		
		if (label != null) {
			
			if (state == STATE_WARNING) {
				label.setForeground(Theme.getRed());
			}
			else {
				label.setForeground(Color.black);
			}
		}
	}
	
	public final void addComponent(final String key, final String label, final JComponent component) {
		this.addComponentWithTip(key, label, component, null);
	}
	
	/**
	 * Adds a new component onto the panel. This method should only be used right at the
	 * initialization of containing class. To update a text field, use {@link #setValue(String, String)}
	 * instead.
	 * 
	 * @param key
	 * @param label
	 * @param tip
	 * @param component
	 */
	public final void addComponentWithTip(final String key, final String label, final JComponent component, final String tip) {
		
		this.components.put(key, component);
		
		Theme.styleTextField(component);
		
		// add label
		JLabel labelControl = new JLabel(label + ":");
		this.labels.put(key, labelControl);
		
		labelControl.setHorizontalTextPosition(SwingConstants.RIGHT);
		
		// set the tip as tooltip if one is specified
		if (tip != null) {
			labelControl.setToolTipText("<html>" + tip + "</html>");
		}
		
		// we need to add the label first
		GridBagConstraints constraints = this.constraints;
		GridBagLayout layout = this.layout;
		
		constraints.fill = GridBagConstraints.BOTH;
		constraints.gridwidth = GridBagConstraints.RELATIVE;

		// layout the label
		constraints.weightx = 0D;
		layout.setConstraints(labelControl, constraints);
		this.add(labelControl);
		
		// layout the field
		constraints.weightx = 1D;
		
		if (tip != null) {
			constraints.gridwidth = GridBagConstraints.RELATIVE;
		}
		else {
			constraints.gridwidth = GridBagConstraints.REMAINDER;
		}
		
		layout.setConstraints(component, constraints);
		component.setOpaque(false);
		this.add(component);
		
		// if tip is specified, add another label to display it
		if (tip != null) {
			constraints.fill = GridBagConstraints.BOTH;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			constraints.weightx = 0D;
			
			JLabel help = new JLabel("?");
			help.setOpaque(false);
			help.setToolTipText("<html>" + tip + "</html>");
			layout.setConstraints(help, constraints);
			this.add(help);
		}
	}
	
	/**
	 * Sets the text value for a registered component. This method is also used to
	 * update the name for a label.
	 * <p>
	 * In case a check box is updated, <i>value</i> must be string representing true
	 * or false.
	 * @param key
	 * @param value
	 */
	public final void setValue(final String key, final String value) {
		
		JComponent component = this.components.get(key);
		
		if (component instanceof JLabel) {
			JLabel label = (JLabel)component;
			label.setText(value);
		}
		else if (component instanceof JTextComponent) {
			JTextComponent field = (JTextComponent)component;
			field.setText(value);
		}
		else if (component instanceof JCheckBox) {
			boolean checked = Boolean.parseBoolean(value);
			JCheckBox checkBox = (JCheckBox)component;
			checkBox.setSelected(checked);
		}
	}
	
	public final void setChecked(final String key, final boolean checked) {
		
		JComponent component = this.components.get(key);
		
		if (component instanceof JCheckBox) {
			JCheckBox checkBox = (JCheckBox)component;
			checkBox.setSelected(checked);
		}
	}
	
	public final String getValue(final String key) {
		
		JComponent component = this.components.get(key);
		String value = null;
		
		if (component instanceof JLabel) {
			JLabel label = (JLabel)component;
			value = label.getText();
		}
		else if (component instanceof JTextComponent) {
			JTextComponent field = (JTextComponent)component;
			value = field.getText();
		}
		else if (component instanceof JCheckBox) {
			JCheckBox checkBox = (JCheckBox)component;
			value = "" + checkBox.isSelected();
		}
		return value;
	}
}
