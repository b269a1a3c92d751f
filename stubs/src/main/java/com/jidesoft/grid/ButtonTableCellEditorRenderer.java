// Stand-in for com.jidesoft.grid.ButtonTableCellEditorRenderer (commercial JIDE): one object that
// is both the renderer and the editor of a button cell. The subclass creates and configures the
// component (the subclass sees no listener yet); a pressed button also ends the edit.
package com.jidesoft.grid;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public abstract class ButtonTableCellEditorRenderer extends AbstractCellEditor implements TableCellEditor, TableCellRenderer
{
	private Object m_pValue = null;

	public abstract Component createTableCellEditorRendererComponent(JTable pTable, int iRow, int iColumn);

	public abstract void configureTableCellEditorRendererComponent(JTable pTable, Component pComponent, boolean bSelected,
			Object pValue, boolean bFocus, boolean bEditing, int iRow, int iColumn);

	public Object getCellEditorValue()
	{
		return m_pValue;
	}

	public Component getTableCellRendererComponent(JTable pTable, Object pValue, boolean bSelected, boolean bFocus, int iRow, int iColumn)
	{
		Component pComponent = createTableCellEditorRendererComponent(pTable, iRow, iColumn);
		configureTableCellEditorRendererComponent(pTable, pComponent, bSelected, pValue, bFocus, false, iRow, iColumn);
		return pComponent;
	}

	public Component getTableCellEditorComponent(JTable pTable, Object pValue, boolean bSelected, int iRow, int iColumn)
	{
		m_pValue = pValue;
		Component pComponent = createTableCellEditorRendererComponent(pTable, iRow, iColumn);
		configureTableCellEditorRendererComponent(pTable, pComponent, true, pValue, true, true, iRow, iColumn);
		if (pComponent instanceof AbstractButton)
		{
			((AbstractButton) pComponent).addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					stopCellEditing();
				}
			});
		}
		return pComponent;
	}
}
