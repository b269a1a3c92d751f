/*
 * Builds a form with GridBagLayout, where each row is a label, an input component and, when help
 * text is given, a "?" label with the same tooltip. Components are kept in a map by key, so
 * setValue, setChecked and getValue can read and write them as strings. Labels and text components
 * go by their text, and checkboxes by "true" or "false". A single GridBagConstraints object is
 * reused and changed for every cell, so each add sets the fields it needs before calling
 * setConstraints.
 */
package com.ixroren.mqc.ui.layout;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/**
 * Panel with label, textfield etc
 */
public final class FormPanel extends JPanel {
	private GridBagLayout layout = null;
	private GridBagConstraints constraints = null;
	/**
	 * Maps each row key to its input component. A repeated key replaces the earlier entry in the
	 * map, while the older component stays on screen.
	 */
	private HashMap components = new HashMap(); // key => component

	public FormPanel() {
		GridBagLayout layout;
		GridBagConstraints constraints;

		layout = new GridBagLayout();
		setLayout(layout);

		constraints = new GridBagConstraints();
		// The 3 px insets on every side apply to all cells, since the same constraints object is
		// reused.
		constraints.insets = new Insets(3, 3, 3, 3);

		// store
		this.layout = layout;
		this.constraints = constraints;

		setOpaque(false); // by default
	}

	/**
	 * The row's value is an empty JLabel whose text is filled in later through setValue.
	 */
	public final void addLabelRow(String key, String title) {
		JLabel field = new JLabel();
		addComponentRow(key, title, field);
	}

	public final void addCheckBoxRow(String key, String title,
			boolean defaultValue) {
		JCheckBox box = new JCheckBox();
		box.setSelected(defaultValue);
		addComponentRow(key, title, box);
	}

	public final void addComponentRow(String key, String title,
			JComponent component) {
		addRow(key, title, component, null);
	}

	public final void addRow(String key, String title, JComponent component,
			String help) {

		// add to collection
		components.put(key, component);

		// add label
		JLabel label = new JLabel(title + ":");
		label.setHorizontalTextPosition(SwingConstants.RIGHT);
		if (help != null) {
			// html tooltip must be within <html> tags
			label.setToolTipText("<html>" + help + "</html>");
		}

		// add label
		GridBagConstraints constraints = this.constraints;
		GridBagLayout layout = this.layout;

		constraints.fill = GridBagConstraints.BOTH;
		// RELATIVE makes the label the next-to-last cell of the row, leaving the rest of the row
		// for the component.
		constraints.gridwidth = GridBagConstraints.RELATIVE;
		// Weight 0 keeps the label at its preferred width, so extra horizontal space goes to the
		// component.
		constraints.weightx = 0.0;
		layout.setConstraints(label, constraints);
		add(label);

		// add component
		constraints.weightx = 1.0;
		// With help, the component must leave the last cell for the "?" label. Without help,
		// REMAINDER ends the row here, so the next addRow starts a new line.
		if (help != null) {
			constraints.gridwidth = GridBagConstraints.RELATIVE;
		} else {
			constraints.gridwidth = GridBagConstraints.REMAINDER;
		}
		layout.setConstraints(component, constraints);
		// Making the component transparent lets the form's own background show through.
		component.setOpaque(false);
		add(component);

		// add help
		if (help != null) {
			constraints.fill = GridBagConstraints.BOTH;
			constraints.gridwidth = GridBagConstraints.REMAINDER;
			// The "?" label ends the row and takes no extra width.
			constraints.weightx = 0.0;

			label = new JLabel("?");
			label.setOpaque(false);
			label.setToolTipText("<html>" + help + "</html>");
			layout.setConstraints(label, constraints);
			add(label);
		}

	}

	public final void setValue(String key, String value) {
		JComponent component = (JComponent) components.get(key);
		if (component instanceof JLabel) {
			((JLabel) component).setText(value);
		} else if (component instanceof JTextComponent) {
			((JTextComponent) component).setText(value);
		} else if (component instanceof JCheckBox) {
			// parseBoolean gives true only for "true" in any case; null or any other text unchecks
			// the box.
			boolean bool = Boolean.parseBoolean(value);
			((JCheckBox) component).setSelected(bool);
		}
	}

	public final void setChecked(String key, boolean value) {
		JComponent component = (JComponent) components.get(key);
		if (component instanceof JCheckBox) {
			((JCheckBox) component).setSelected(value);
		}
	}

	public final String getValue(String key) {
		String value = null;
		// An unknown key, or a component of any other type, gives null.
		JComponent component = (JComponent) components.get(key);
		if (component instanceof JLabel) {
			value = ((JLabel) component).getText();
		} else if (component instanceof JTextComponent) {
			value = ((JTextComponent) component).getText();
		} else if (component instanceof JCheckBox) {
			boolean bool = ((JCheckBox) component).isSelected();
			// The concatenation yields "true" or "false", which setValue can parse back.
			value = "" + bool;
		}
		return value;
	}
}
