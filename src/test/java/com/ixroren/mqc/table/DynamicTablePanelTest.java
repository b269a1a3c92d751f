package com.ixroren.mqc.table;

import static com.ixroren.mqc.ui.SwingTestUtil.edt;
import static com.ixroren.mqc.ui.SwingTestUtil.find;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.Test;

public class DynamicTablePanelTest
{
	@Test public void rowButtonsFireCreateEditDelete() throws Exception
	{
		final List<String> events = new ArrayList<String>();
		edt(() -> {
			DynamicTablePanel panel = new DynamicTablePanel();
			panel.setListener(new RowListener() {
				public void onDelete(RowItem row) { events.add("delete:" + row.getValue("NAME")); }
				public void onEdit(RowItem row) { events.add("edit:" + row.getValue("NAME")); }
				public void onCreate() { events.add("create"); }
			});
			panel.setCreateVisible(true);
			panel.setUpdateEnabled(true);
			panel.setRemoveEnabled(true);
			panel.addColumn("NAME", "Name");
			panel.rebuildColumns();
			RowItem row = new RowItem();
			row.putValue("NAME", "alpha");
			panel.addRow(row);
			panel.refresh();

			find(panel, JButton.class, b -> "Create new...".equals(b.getText())).doClick();
			JTable table = find(panel, JTable.class, t -> true);
			for (int col = 1; col <= 2; col++)
			{
				table.editCellAt(0, col);
				((JButton) table.getEditorComponent()).doClick();
			}
			return null;
		});
		assertEquals(Arrays.asList("create", "edit:alpha", "delete:alpha"), events);
	}
}
