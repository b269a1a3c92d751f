/*
 * Shows a titled, striped table whose columns are described by ColumnDef objects and whose rows
 * are RowItem objects, each kept in a list guarded by its own lock. RowTableModel reads those
 * lists by index and fetches each cell by column identifier. rebuildColumns turns the definitions
 * into Swing columns with a label renderer or a button editor per kind, and refresh pushes row
 * changes to the table, the title count and the empty/loading overlay. The update and remove flags
 * and the columns must be set before rebuildColumns, and rows before refresh. Button cells report
 * edit, delete and create clicks to the RowListener, or run an MQCAction stored as the cell value.
 */
package com.ixroren.mqc.table;

import com.jidesoft.grid.ButtonTableCellEditorRenderer;
import com.jidesoft.grid.JideTable;
import com.jidesoft.grid.RolloverTableUtils;
import com.jidesoft.swing.DefaultOverlayable;
import com.ixroren.mqc.panels.ToolbarSectionPanel;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.util.MQCAction;
import com.ixroren.mqc.ui.util.MQCUIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public final class DynamicTablePanel extends JPanel
{
	/**
	 * Identifiers of the internal edit and delete button columns; rebuildColumns appends them and
	 * ButtonCellEditor recognises them when a cell value is null.
	 */
	private final static String UPDATE_KEY = "_UPDATE", REMOVE_KEY = "_REMOVE";
	
	// columns and row definitions
	private ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
	/**
	 * Guarded by rowLock, while columns are guarded by columnLock. The model reads both by index,
	 * so a row's position here is its table row and a column's position is its model column.
	 */
	private ArrayList<RowItem> rows = new ArrayList<RowItem>();
	
	// UI
	private JTable table = new StripedTable();
	
	// settings
	private boolean createVisible = false;
	private boolean updateEnabled = false;
    private boolean removeEnabled = false;
	private RowListener listener = null;
	private JButton createButton = new JButton();
	private String emptyText = "No Element";
	private String title = "";
	/**
	 * Zero or less means no limit, and updateTitle then shows only the row count.
	 */
	private int limit = 0;
	private ToolbarSectionPanel titleBar = new ToolbarSectionPanel();
	private JLabel emptyLabel = new JLabel();
	private boolean loading = false;
	
	// sync.
	private final Object rowLock = new Object();
	private final Object columnLock = new Object();
	
	public DynamicTablePanel()
	{
		// the main layout
		setLayout(new BorderLayout());
		
		// change background color
		Color defaultBg = MQCUIUtil.getBackgroundColor();
		setBackground(defaultBg);
		
		// overlay the empty label on the title bar
		DefaultOverlayable overlayable = new DefaultOverlayable(titleBar, emptyLabel);
		// The empty label floats over the title bar and table; refresh shows it only while there
		// are no rows.
		overlayable.setOpaque(false);
		add(overlayable, BorderLayout.CENTER);
		
		JPanel titleContentPanel = titleBar.getContentPanel(); 
		titleContentPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		titleContentPanel.setLayout(new BorderLayout());
		
		// table and scrollers
		JScrollPane scrollView = new JScrollPane(this.table);
		scrollView.setBorder(new EmptyBorder(0, 0, 0, 0));
		scrollView.setBackground(defaultBg);
		
		this.table.setFillsViewportHeight(true);
		this.table.setBackground(defaultBg);
		
		RowTableModel model = new RowTableModel();
		this.table.setModel(model);
		// Columns come only from rebuildColumns; without this, fireTableStructureChanged would
		// replace them with default columns and drop their renderers, editors and fixed widths.
		this.table.setAutoCreateColumnsFromModel(false);
		this.table.setColumnSelectionAllowed(false);
		this.table.setDragEnabled(false);
		this.table.getTableHeader().setReorderingAllowed(false);
		// This height also becomes the width of the edit and delete columns when rebuildColumns
		// first adds them.
		this.table.setRowHeight(30);
		this.table.setShowHorizontalLines(false);
		this.table.setShowVerticalLines(false);
		
		// attach table to scroller, add to container
		titleContentPanel.add(scrollView, BorderLayout.CENTER);
		
		// buttons
		this.createButton.setText("Create new...");
		this.createButton.setOpaque(false);
		MQCUIUtil.applyUI(this.createButton);
		AddListener addListener = new AddListener();
		this.createButton.addActionListener(addListener);
		
		JPanel buttonContent = new JPanel();
		buttonContent.setLayout(new BorderLayout());
		buttonContent.setOpaque(false);
		buttonContent.add(this.createButton, BorderLayout.WEST);
		buttonContent.setBorder(new EmptyBorder(5, 5, 5, 5));
		titleContentPanel.add(buttonContent, BorderLayout.SOUTH);
	}
	
	/**
	 * Sets the event listener.
	 * @param listener
	 */
	public final void setListener(RowListener listener) 
	{
		this.listener = listener;
	}
	public final RowListener getListener()
	{
		return this.listener;
	}
	
	/**
	 * Sets the caption for the create button.
	 * @param title
	 */
	public final void setButtonText(String title)
	{
		this.createButton.setText(title);
	}
	
	/**
	 * Sets the loading state. If the table is empty and 
	 * loading is true, a loading animation is displayed.
	 * @param loading
	 */
	public final void setLoading(boolean loading)
	{
		this.loading = loading;
	}
	private boolean getLoading()
	{
		return this.loading;
	}
	
	/**
	 * Sets the text that displays when the table don't contain any elements.
	 * @param text
	 */
	public final void setEmptyText(String text)
	{
		this.emptyText = text;
	}
	private String getEmptyText()
	{
		return this.emptyText;
	}
	
	/**
	 * Sets the title displayed in the title bar.
	 * @param title
	 */
	public final void setTitle(String title)
	{
		this.title = title;
	}
	private String getTitle()
	{
		return this.title;
	}
	public final void setLimit(int limit) 
	{
		this.limit = limit;
	}
	private int getLimit() 
	{
	    return this.limit;
	}
	
	/**
	 * Sets the visibility of the create button.
	 * @param visible
	 */
	public final void setCreateVisible(boolean visible) 
	{
		this.createVisible = visible;
		this.createButton.setVisible(this.createVisible);
	}
	private boolean getCreateVisible() 
	{
		return this.createVisible;
	}
	
	/**
	 * Defines if the udpate button is displayed.
	 * @param f
	 */
	public final void setUpdateEnabled(boolean f) 
	{
		this.updateEnabled = f;
	}
	private boolean getUpdateEnabled() 
	{
		return this.updateEnabled;
	}
	
	/**
	 * Defines if the delete button is displayed.
	 * @param f
	 */
	public final void setRemoveEnabled(boolean f) 
	{
		this.removeEnabled = f;
	}
	private boolean getRemoveEnabled() 
	{
		return this.removeEnabled;
	}
	
	/**
	 * Defines if the header is visible.
	 * @param visible
	 */
	private void setHeaderVisible(boolean visible) 
	{
		// Passing true does nothing, so a header once removed is not restored.
		if(!visible) {
			this.table.setTableHeader(null);
		}
	}
	
	/**
	 * Sets the height of each row.
	 * @param height
	 */
	private void applyRowHeight(int height) 
	{
		// Only edit and delete columns added by a later rebuildColumns call pick up this height as
		// their width; existing columns keep their old width.
		this.table.setRowHeight(height);
	}
	
	/**
	 * Add a data object instance to the table.
	 * @param row The row object
	 */
	public final void addRow(RowItem row)
	{
		// The table is not notified; call refresh afterwards to show the new row and update the
		// count in the title.
		synchronized(this.rowLock) {
			this.rows.add(row);
		}
	}
	
	/**
	 * Gets a row by index. Can return null.
	 * @param index The index to get.
	 */
	public final RowItem getRow(int index)
	{
		RowItem row = null;
		
		synchronized(this.rowLock) {
			int count = this.rows.size();
			// Returns null when the index is at or past the end; the model, the renderers and the
			// listeners treat that as an empty cell or a no-op.
			if(count > index) {
				row = this.rows.get(index);
			}
		}
		return row;
	}
	public final int getRowCount2()
	{
		int result = 0;
		synchronized(this.rowLock) {
			result = this.rows.size();
		}
		return result;
	}
	/**
	 * As with addRow, the change reaches the screen only after refresh.
	 */
	public final void clearRows() {
		synchronized(this.rowLock) {
			this.rows.clear();
		}
	}
	
	/**
	 * The new definition keeps the ColumnDef defaults for kind, width and alignment until the
	 * caller sets them, and shows in the table only after rebuildColumns.
	 */
	public final ColumnDef addColumn2(String identifier, String header)
	{
		ColumnDef c = new ColumnDef();
		c.setIdentifier(identifier);
		c.setHeader(header);
		
		synchronized(columnLock) {
			this.columns.add(c);
		}
		return c;
	}
	
	public final ColumnDef addColumn(String identifier, String header)
	{
		return this.addColumn2(identifier, header);
	}
	
	public final ColumnDef getColumn(int index)
	{
		ColumnDef col = null;
		
		synchronized(this.columnLock) {
			int count = this.columns.size();
			if(count > index) {
				col = this.columns.get(index);
			}
		}
		return col;
	}
	/**
	 * Linear search by identifier equality in which the first match wins, so a duplicate
	 * identifier hides later ones; returns null when nothing matches.
	 */
	private ColumnDef findColumn(String identifier)
	{
		ColumnDef col = null;
		synchronized(columnLock) {
			Iterator<ColumnDef> iter = this.columns.iterator();
			while (iter.hasNext()) {
				ColumnDef item = iter.next();
				if(item.getIdentifier().equals(identifier)) {
					col = item;
					break;
				}
			};
		}
		return col;
	}
	public final int getColumnCount2()
	{
		int result = 0;
		synchronized(this.columnLock) {
			result = this.columns.size();
		}
		return result;
	}
	private void clearColumns()
	{
		synchronized(columnLock) {
			this.columns.clear();
		}
	}
	

	/**
	 * Rebuilds every Swing column from the definitions; call it after changing columns or the
	 * update and remove flags. The edit and delete columns are appended only if absent, so
	 * repeated calls do not duplicate them, and they stay in the list even if the flag is later
	 * cleared.
	 */
	public final void rebuildColumns()
	{	
		ColumnDef c;
		 
		if(this.updateEnabled) {
			if(this.findColumn(UPDATE_KEY) == null) {
				c = this.addColumn2(UPDATE_KEY, "");
				c.setKind(1); // button
				// This makes a square button cell whose width equals the current row height, 30
				// unless it was changed.
				c.setWidth(this.table.getRowHeight());
			}
		}
		if(this.removeEnabled) {
			if(this.findColumn(REMOVE_KEY) == null) {
				c = this.addColumn2(REMOVE_KEY, "");
				c.setKind(1); // button
				c.setWidth(this.table.getRowHeight());
			}
		}
		
		// update create button
		this.createButton.setVisible(this.createVisible);
		
		// add a swing column for each column definition
		synchronized(this.columnLock) {
			// remove the existing swing columns
			while(this.table.getColumnModel().getColumnCount() > 0) {
				this.table.getColumnModel().removeColumn(this.table.getColumnModel().getColumn(0));
			}
			for(int n = 0; n < this.columns.size(); n++) {
				// get column at n
				c = this.columns.get(n);
				// create swing column
				TableColumn col = new TableColumn();
				col.setIdentifier(c.getIdentifier());
				col.setHeaderValue(c.getHeader());
				// The model index is the position in the list, which matches getColumn(index) in
				// the model and renderers.
				col.setModelIndex(n);
				// static width
				int width = c.getWidth();
				// A positive width pins min, max and preferred width to the same value; zero or
				// less leaves the column to share the remaining space.
				if(width > 0) {
					col.setMaxWidth(width);
					col.setMinWidth(width);
					col.setWidth(width);
					col.setPreferredWidth(width);
				}
				col.setResizable(false);
				
				// check if the columns needs a cell editor (button kind)
				if(c.getKind() == 1) {
					// Each button-kind column gets its own object acting as both editor and
					// renderer; other kinds get a label renderer.
					ButtonCellEditor editor = new ButtonCellEditor();
					col.setCellEditor(editor);
					col.setCellRenderer(editor);
				} else {
					CellRenderer renderer = new CellRenderer();
					col.setCellRenderer(renderer);
				}
				// add column to swing table
				this.table.getColumnModel().addColumn(col);
			}
		};
		
		// update table
		RowTableModel model = this.getTableModel();
		// Signals a structure change so the table re-reads the column count; the columns built
		// above survive because auto-creation is off.
		model.fireTableStructureChanged();
		this.updateTitle();
	}
	
    /**
     * Call after changing rows or the loading flag: it repaints the data and updates the title
     * count. When no row exists it also shows the empty label, with the loading animation or with
     * the empty text.
     */
    public final void refresh()
	{
		boolean emptyState;
	    RowTableModel model = this.getTableModel();
		model.fireTableDataChanged();
		
		this.updateTitle();
		
		emptyState = this.getRowCount2() == 0;
		if(emptyState) {
			if(this.getLoading()) {
				this.emptyLabel.setText(null);
				this.emptyLabel.setIcon(MQCIconUtil.getImage("loading.gif"));
			} else {
				this.emptyLabel.setText(this.getEmptyText());
				this.emptyLabel.setIcon(null);
			}
		}
		// The label is hidden as soon as a row exists, while its text and icon are left as they
		// were.
		if(this.emptyLabel.isVisible() != emptyState) {
			this.emptyLabel.setVisible(emptyState);
		}
		
		// update UI
		revalidate();
	}

	private RowTableModel getTableModel()
	{
		return (RowTableModel) this.table.getModel(); 
	}
	
	/**
	 * Even indexes get the background color and odd ones the lightest base color; for example,
	 * index 0 gives background, 1 gives lightest and 2 gives background again.
	 */
	private static Color stripeColor(final int index)
	{
		// default color
		Color color = MQCUIUtil.getBaseLightestColor();
		if(index % 2 == 0){
			color = MQCUIUtil.getBackgroundColor();
		}
		return color;
	}
	
	/**
	 * Example: the title "Queues" with 3 rows gives "Queues (3/10)" when the limit is 10 and
	 * "Queues (3)" when it is 0.
	 */
	private void updateTitle()
	{
		String title = this.getTitle();
		if(this.getLimit() > 0) {
			title = title + " (" + this.getRowCount2() + "/" + this.getLimit() + ")";
		} else {
			title = title + " (" + this.getRowCount2() + ")";
		}
		this.titleBar.setTitle(title);
	}
	
	final class RowTableModel extends AbstractTableModel
	{
		private DynamicTablePanel parent;
		 
		RowTableModel()
		{
			super();
			this.parent = DynamicTablePanel.this;
		}
	
		/**
		 * Only button-kind cells are editable, which lets clicks reach ButtonCellEditor; cells
		 * beyond the row or column lists are never editable.
		 */
		@Override
		public final boolean isCellEditable(final int row, final int column) 
		{
			boolean result = false;
			RowItem rowItem = this.parent.getRow(row);
			ColumnDef colItem = this.parent.getColumn(column);
			
			if(rowItem != null && colItem != null) {
				// is it a button?
				result = colItem.getKind() == 1;
			}
			return result;
		}
		
		@Override
		public final int getRowCount() {
			return parent.getRowCount2();
		}
	
		@Override
		public final int getColumnCount() {
			return parent.getColumnCount2();
		}
	
		@Override
		public final Object getValueAt(int row, int col) {
			Object result = null;
			RowItem rowItem = this.parent.getRow(row);
			ColumnDef colItem = this.parent.getColumn(col);
			
			if(rowItem != null && colItem != null) {
				// The value is looked up in the row by the column's identifier, not by its
				// position.
				result = rowItem.getValue(colItem.getIdentifier());
			}
			return result;
		}
	}
	
	/**
	 * Cell renderer for cell display.
	 *
	 */
	final class CellRenderer implements TableCellRenderer
	{
		/**
		 * One label is reused for every cell, so each call resets the enabled state, alignment,
		 * text and icon before returning it.
		 */
		private DynamicTablePanel parent;
		private JLabel label;
		
		public CellRenderer() 
		{
			this.parent = DynamicTablePanel.this; 
			this.label = new JLabel();
			this.label.setOpaque(true);
			this.label.setBorder(new EmptyBorder(3, 4, 3, 4));
		}

		/**
		 * Gets the current renderer component
		 */
		public final Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column)
		{
			// locate data objects
			ColumnDef col = this.parent.getColumn(column);
			RowItem row2 = this.parent.getRow(row);
			
			// update state of label 
			this.label.setEnabled(true);
			// Rows past the end render enabled; otherwise a disabled row greys out its cells.
			if(row2 != null) {
				this.label.setEnabled(row2.getEnabled());
			}
			
			if(col != null) {
				// update text alignment (1: center, 2: right)
				int align = SwingConstants.LEFT;
				if(col.getAlign() == 1) {
					align = SwingConstants.CENTER;
				} else if(col.getAlign() == 2) {
					align = SwingConstants.RIGHT;
				}
				this.label.setHorizontalAlignment(align);
				
				// update value (0: text, 2: icon)
				if(col.getKind() == 0) {
					// String concatenation turns a null value into the text "null". Kind 2 treats
					// the value as an icon name loaded at 24 pixels, and other kinds keep the text
					// and icon of the previously rendered cell.
					String t = "" + value;
					this.label.setText(t);
					this.label.setIcon(null);
				} else if(col.getKind() == 2) {
					String icn = "" + value;
					this.label.setText("");
					ImageIcon ico = MQCIconUtil.getIcon(icn, 24);
					this.label.setIcon(ico);
				}
			}
			return this.label;
		}
	}
	
	final class ButtonCellEditor extends ButtonTableCellEditorRenderer
	{
		private DynamicTablePanel parent;
		
		public ButtonCellEditor() 
		{
			super();
			this.parent = DynamicTablePanel.this;
			DynamicTablePanel.this.setOpaque(true);
		}

		/**
		 * Returns a new plain button that is not focusable, so clicking it does not move keyboard
		 * focus.
		 */
		public Component createTableCellEditorRendererComponent(JTable table, int row, int column)
		{
			JButton result = new JButton();
			result.setOpaque(false);
			result.setFocusable(false);
			return result;
		}

		@Override
		public void configureTableCellEditorRendererComponent(JTable table,
				Component component, boolean isSelected, Object value,
				boolean hasFocus, boolean isEditing, int row, int column)
		{
			JButton button = (JButton) component;
			RowItem rowObj = this.parent.getRow(row);
			
			// drop listeners of the previously configured cell
			for(ActionListener old : button.getActionListeners()) {
				button.removeActionListener(old);
			}
			
			// Rows past the end keep whatever enabled state the button already had.
			if(rowObj != null) {
				button.setEnabled(rowObj.getEnabled());
			}
			
			if(value == null) {
				// only internal buttons are allowed to be empty
				ColumnDef c = this.parent.getColumn(column);
				// With a null value only the delete and edit columns get an icon and a listener;
				// in any other column the button stays blank and does nothing.
				if(c != null) {
					if(c.getIdentifier().equals(REMOVE_KEY)) {
						button.setIcon(MQCIconUtil.getIcon("delete", 16));
						button.setToolTipText("Delete");
						// The listener captures this row object, so a click reports the row the
						// button was configured for.
						button.addActionListener(this.parent.new DeleteListener(rowObj));
						
						// overrides enabled flag
						if(rowObj != null) {
							// modify the state of the button
							button.setEnabled(rowObj.getDeletable());
						}
					} else if(c.getIdentifier().equals(UPDATE_KEY)) {
						button.setIcon(MQCIconUtil.getIcon("edit", 16));
						button.setToolTipText("Edit");
						button.addActionListener(this.parent.new EditListener(rowObj));
					}
				}
			} else if(value instanceof MQCAction) {
				MQCAction item = (MQCAction) value; 
				button.setText(item.getTitle());
				
				// A null or empty icon name means this call sets no icon on the button.
				String iconStr = item.getIcon();
				if(iconStr != null && iconStr.length() > 0) {
					button.setIcon(MQCIconUtil.getIcon(iconStr, 16));
				}
				{
					ActionListener[] listeners;
					boolean notify = false;
					
					// check if the button has listeners
					listeners = button.getActionListeners();
					// The adapter is attached only when the button has no listeners and none of
					// them is null; the loop above has just removed the listeners the button
					// reported, so normally it has none here.
					if(listeners != null && listeners.length > 0) {
						notify = true;
					}
					
					// check for invalid listeners
					if(listeners != null) {
						for(ActionListener listener : listeners) {
							if(listener == null) {
								notify = true;
								break;
							}
						}
					}
					
					// attach local listener
					if(!notify) {
						button.addActionListener(this.parent.new ActionAdapter(item));
					}
				}

			}
		}
	}
	
	final class StripedTable extends JideTable
	{
		private DynamicTablePanel parent;
		
		public StripedTable()
		{
			super();
			this.parent = DynamicTablePanel.this;
			
			// install rollover
			RolloverTableUtils.install(this);
		}
		
		/**
		 * Render the stripes.
		 */
		@Override
		public final void paintComponent(final Graphics g)
		{
			 // Paints stripes across the whole component, including the area below the last row:
			 // real rows alternate by row parity, then filler bands of the last row's height take
			 // the even color down to the bottom. Example: height 100, no insets and two rows of
			 // 30 give rows at 0–60, one filler band at 60–90, and the last 10 pixels filled by
			 // the final block. With no rows the band height is 16.
			 int	w, h, x, y, r, l, rh;
			 Color	color;
			 Insets insets = this.getInsets();
			 
			 w = this.getWidth() - insets.left - insets.right;
			 h = this.getHeight() - insets.top - insets.bottom;
			 l = 0;
			 x = insets.left;
			 y = insets.top;
			 
			for(r = 0, rh = 16, l = this.getRowCount(); r < l; ++r, y += rh) {
				rh = this.getRowHeight(r);
				color = stripeColor(r &1);
				g.setColor(color);
				g.fillRect(x, y, w, rh);
			}
			
			l += (insets.top + h - y) / rh;
			for(r = this.getRowCount(); r < l; ++r, y += rh) {
				color =  stripeColor(0);
				g.setColor(color);
				g.fillRect(x, y, w, rh);
			}
			
			r = insets.top + h - y;
			if (r > 0){
				color = stripeColor(0);
				g.setColor(color);
				g.fillRect(x, y, w, r);
			}
			
			// Turning opacity off around the superclass paint keeps its background fill from
			// painting over the stripes; it is restored afterwards.
			this.setOpaque(false);
			super.paintComponent(g);
			this.setOpaque(true);
		}
		
		public Component prepareRenderer(TableCellRenderer renderer, int row, int column)
		{
		    Component component = super.prepareRenderer(renderer, row, column);
		    // Applied after the renderer has run, so each rendered component gets its row's stripe
		    // color as background, with the same parity as paintComponent.
		    component.setBackground(stripeColor(row));
		    return component;
		}
	}
	
	final class EditListener implements ActionListener
	{
		private DynamicTablePanel parent;
		private RowItem row = null;
		
		public EditListener(RowItem row) 
		{
			this.parent = DynamicTablePanel.this;
			this.row = row;
		}
		
		public final void actionPerformed(ActionEvent e)
		{
			// Does nothing when no RowListener is set or the button was built for a row past the
			// end.
			if(this.parent.getListener() != null) {
				if(this.row != null) {
					this.parent.getListener().onEdit(this.row);
				}
			}
		}
	}
	
	final class DeleteListener implements ActionListener
	{
		private DynamicTablePanel parent;
		private RowItem row = null;
		
		public DeleteListener(RowItem item) 
		{
			this.parent = DynamicTablePanel.this;
			this.row = item;
		}
		
		public final void actionPerformed(ActionEvent e)
		{
			// Uses the same guards as EditListener; removing the row is left to the listener.
			if(this.parent.getListener() != null) {
				if(this.row != null) {
					this.parent.getListener().onDelete(this.row);
				}
			}
		}
	}
	
	final class ActionAdapter implements ActionListener
	{
		private DynamicTablePanel parent;
		private MQCAction action = null;
		
		public ActionAdapter(MQCAction action) 
		{
			this.parent = DynamicTablePanel.this;
			this.action = action;
		}
		
		public final void actionPerformed(ActionEvent e)
		{
		    // The action is the cell value captured when the button was configured.
		    this.action.onAction();
		}
	}
	
	final class AddListener implements ActionListener
	{
		private DynamicTablePanel parent;
		
		AddListener()
		{
			this.parent = DynamicTablePanel.this;
		}
		
		public void actionPerformed(ActionEvent e)
		{
			// The create button does nothing until a RowListener is set.
			if(this.parent.getListener() != null) {
				this.parent.getListener().onCreate();
			}
		}
		
	}
}
