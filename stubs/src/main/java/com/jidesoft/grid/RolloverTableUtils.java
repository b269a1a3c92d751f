// Stand-in for com.jidesoft.grid.RolloverTableUtils (commercial JIDE): starts the cell editor of
// an editable cell when the mouse moves over it, so that button cells react to the pointer.
package com.jidesoft.grid;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JTable;

public class RolloverTableUtils
{
	public static void install(final JTable pTable)
	{
		pTable.addMouseMotionListener(new MouseMotionAdapter()
		{
			@Override public void mouseMoved(MouseEvent e)
			{
				int iRow = pTable.rowAtPoint(e.getPoint());
				int iCol = pTable.columnAtPoint(e.getPoint());
				if (iRow == pTable.getEditingRow() && iCol == pTable.getEditingColumn()) return;
				if (pTable.isEditing()) pTable.getCellEditor().stopCellEditing();
				if (iRow >= 0 && iCol >= 0 && pTable.isCellEditable(iRow, iCol)) pTable.editCellAt(iRow, iCol);
			}
		});
	}
}
