/*
 * Swing panel that lists Row objects in a striped JTable inside a titled wrapper, with an overlay
 * label shown while the list is empty and an optional "create" button. Callers set flags and add
 * ColumnDef entries, then call rebuildColumns to turn those definitions into table columns,
 * appending update and remove button columns when enabled. After rows change, refresh notifies the
 * table model, rewrites the title with the row count and shows or hides the empty overlay. The row
 * list and the column list each have their own lock, and the table model, renderers and editors
 * are all built with a reference to this panel.
 */
package com.ixroren.mqc.ui.table;

import com.jidesoft.swing.DefaultOverlayable;
import com.ixroren.mqc.ui.icons.MQCIconUtil;
import com.ixroren.mqc.ui.panel.Theme;
import com.ixroren.mqc.ui.panel.TitledPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumn;

public final class ListTablePanel extends JPanel {

	/**
	 * Identifiers of the button columns that rebuildColumns appends; findColumn looks them up so
	 * repeated rebuilds don't add them twice.
	 */
	private static final String UPDATE_KEY = "_UPDATE";
	private static final String REMOVE_KEY = "_REMOVE";

	/**
	 * Column definitions in display order; in rebuildColumns the position in this list becomes the
	 * table column's model index.
	 */
	private ArrayList<ColumnDef> columns = new ArrayList<ColumnDef>();
	private ArrayList<Row> rows = new ArrayList<Row>();

	private JTable table = new StripedTable(this);
	
	private boolean buttonVisible = false;
	private boolean updatable = false;
	private boolean removable = false;

	private TableListener listener = null;
	private JButton createButton = new JButton();

	private String emptyText = null;
	private String title = "";
	/**
	 * A value of zero or below means the title shows only the row count, with no limit.
	 */
	private int maxCount = 0;

	private TitledPanel wrapper = new TitledPanel();
	private JLabel emptyLabel = new JLabel();
	private boolean loading = false;

	/**
	 * rowLock guards rows and columnLock guards columns, so row and column calls never block each
	 * other.
	 */
	private final Object rowLock = new Object();
	private final Object columnLock = new Object();

	private static final String EMPTY_TEXT = "No Element";


	public ListTablePanel() {
		this.setLayout(new BorderLayout());

		final Color color = Theme.getWhiteBlue();
		this.setBackground(color);

		// The overlay draws emptyLabel on top of the titled wrapper; refresh decides whether it is
		// visible.
		final DefaultOverlayable overlayable = new DefaultOverlayable(wrapper, emptyLabel);
		overlayable.setOpaque(false);
		this.add(overlayable, BorderLayout.CENTER);

		final JPanel tablePanel = wrapper.getContentPanel();
		tablePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		tablePanel.setLayout(new BorderLayout());

		final JScrollPane scrollPanel = new JScrollPane(this.table);
		scrollPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		scrollPanel.setBackground(color);

		this.table.setFillsViewportHeight(true);
		this.table.setBackground(color);

		// With auto-creation off, the structure-change event fired in rebuildColumns keeps the
		// columns built there instead of replacing them from the model.
		this.table.setModel(new RowTableModel(this));
		this.table.setAutoCreateColumnsFromModel(false);
		this.table.setColumnSelectionAllowed(false); // only row selection
		// disable drag
		this.table.setDragEnabled(false);
		this.table.getTableHeader().setReorderingAllowed(false); // disable column drag
		// Button columns later take this row height as their fixed width, so they come out square.
		this.table.setRowHeight(30);
		this.table.setShowHorizontalLines(false);
		this.table.setShowVerticalLines(false);

		tablePanel.add(scrollPanel, BorderLayout.CENTER);

		// Button add
		this.createButton.setText("Create new...");
		this.createButton.setOpaque(false);
		this.createButton.addActionListener(new CreateListener(this));

		final JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.setOpaque(false);

		bottomPanel.add(createButton, BorderLayout.WEST);
		bottomPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

		tablePanel.add(bottomPanel, BorderLayout.SOUTH);
		this.emptyText = EMPTY_TEXT;
	}


	public final void setListener(final TableListener listener) {
		this.listener = listener;
	}


	public final TableListener getListener() {
		return this.listener;
	}


	public final void setCreateButtonText(final String text) {
		this.createButton.setText(text);
	}


	/**
	 * Stored only; it takes effect at the next refresh, as do the empty text, title and max count
	 * setters.
	 */
	public final void setLoading(final boolean loading) {
		this.loading = loading;
	}


	private boolean getLoading() {
		return this.loading;
	}


	public final void setEmptyText(final String text) {
		this.emptyText = text;
	}


	private String getEmptyText() {
		return this.emptyText;
	}


	public final void setTitle(final String title) {
		this.title = title;
	}


	private String getTitle() {
		return this.title;
	}


	public final void setMaxCount(final int maxCount) {
		this.maxCount = maxCount;
	}


	private int getMaxCount() {
		return this.maxCount;
	}


	/**
	 * Applied at once, and again each time rebuildColumns runs.
	 */
	public final void setButtonVisible(final boolean value) {
		this.buttonVisible = value;
		this.createButton.setVisible(this.buttonVisible);
	}


	private boolean getButtonVisible() {
		return this.buttonVisible;
	}


	/**
	 * Read only by rebuildColumns, so it must be set before that call; turning it off later does
	 * not remove a column already added.
	 */
	public final void setUpdatable(final boolean updatable) {
		this.updatable = updatable;
	}


	private boolean getUpdatable() {
		return this.updatable;
	}


	public final void setRemovable(final boolean removable) {
		this.removable = removable;
	}


	private boolean getRemovable() {
		return this.removable;
	}


	/**
	 * Only the false case acts, by removing the header from the table.
	 */
	private void setHeaderVisible(final boolean value) {
		if (!value) {
			this.table.setTableHeader(null);
		}
	}


	private void setRowHeight(final int rowHeight) {
		this.table.setRowHeight(rowHeight);
	}


	public final void addRow(final Row row) {
		synchronized (rowLock) {
			this.rows.add(row);
		}
	}


	/**
	 * Returns null when index is at or beyond the row count; a negative index passes the check and
	 * ArrayList.get throws.
	 */
	public final Row getRow(final int index) {
		Row result = null;
		synchronized (rowLock) {
			if (this.rows.size() > index) {
				result = this.rows.get(index);
			}
		}
		return result;
	}


	public final int getRowCount() {
		synchronized (rowLock) {
			return this.rows.size();
		}
	}


	public final void clearRows() {
		synchronized (rowLock) {
			this.rows.clear();
		}
	}


	/**
	 * Appends even if the identifier already exists and returns the definition so the caller can
	 * set its type or width; the table shows it only after rebuildColumns.
	 */
	public final ColumnDef addColumn(final String identifier, final String title) {
		final ColumnDef column = new ColumnDef();
		column.setIdentifier(identifier);
		column.setTitle(title);

		synchronized (columnLock) {
			this.columns.add(column);
		}

		return column;
	}


	public final ColumnDef getColumn(final int index) {
		ColumnDef result = null;
		synchronized (columnLock) {
			if (this.columns.size() > index) {
				result = this.columns.get(index);
			}
		}
		return result;
	}


	/**
	 * Returns the first definition whose identifier equals the argument, or null if none match.
	 */
	private ColumnDef findColumn(final String withIdentifier) {
		ColumnDef result = null;
		synchronized (columnLock) {
			for (final ColumnDef column : this.columns) {
				if (column.getIdentifier().equals(withIdentifier)) {
					result = column;
					break;
				}
			}
		}
		return result;
	}


	public final int getColumnCount() {
		synchronized (columnLock) {
			return this.columns.size();
		}
	}


	private void clearColumns() {
		synchronized (columnLock) {
			this.columns.clear();
		}
	}


	public final void rebuildColumns() {
		// Example: with two user columns and both flags on, _UPDATE goes to position 2 and _REMOVE
		// to 3; a second call finds both and adds nothing.
		if (this.updatable) {
			final ColumnDef updColumn = findColumn(UPDATE_KEY);
			if (updColumn == null) {
				final ColumnDef editColumn = addColumn(UPDATE_KEY, "");
				editColumn.setType(1); // button column
				editColumn.setWidth(this.table.getRowHeight());
			}
		}
		if (this.removable) {
			final ColumnDef delColumn = findColumn(REMOVE_KEY);
			if (delColumn == null) {
				final ColumnDef deleteColumn = addColumn(REMOVE_KEY, "");
				deleteColumn.setType(1); // button column
				deleteColumn.setWidth(this.table.getRowHeight());
			}
		}

		this.createButton.setVisible(this.buttonVisible);

		synchronized (columnLock) {
			// All existing table columns are dropped first, so the rebuild always mirrors the
			// columns list exactly.
			while (this.table.getColumnModel().getColumnCount() > 0) {
				this.table.getColumnModel().removeColumn(this.table.getColumnModel().getColumn(0));
			}
			int count = 0;
			for (int i = 0; i < this.columns.size(); i++) {
				final ColumnDef columnDef = this.columns.get(i);
				
				final TableColumn column = new TableColumn();
				column.setIdentifier(columnDef.getIdentifier());
				column.setHeaderValue(columnDef.getTitle());
				// count stays equal to i, so the model index is the definition's position in
				// columns.
				column.setModelIndex(count);

				final int colWidth = columnDef.getWidth();
				// A positive width pins the column by setting minimum, maximum and preferred width
				// to it; zero or below keeps default sizing.
				if (colWidth > 0) {
					column.setMaxWidth(colWidth);
					column.setMinWidth(colWidth);
					column.setWidth(colWidth);
					column.setPreferredWidth(colWidth);
				}
				column.setResizable(false);

				// Type 1 marks a button column: a single ButtonCellEditor serves as both renderer
				// and editor so the cell can be clicked; other types get a label renderer.
				if (columnDef.getType() == 1) { // button column
					final ButtonCellEditor renderer = new ButtonCellEditor(this);
					column.setCellEditor(renderer);
					column.setCellRenderer(renderer);
				} else {
					column.setCellRenderer(new LabelCellRenderer(this));
				}

				this.table.getColumnModel().addColumn(column);
				count++;
			}
		}

		((RowTableModel) this.table.getModel()).fireTableStructureChanged();
		// The title is recomputed here so it matches the current row count after the rebuild.
		updateTitle();
	}


	/**
	 * Example: title "Items" with 3 rows gives "Items (3/10)" when maxCount is 10, and "Items (3)"
	 * when maxCount is 0.
	 */
	private void updateTitle() {
		final String tableTitle = title;

		String header = "";
		if (this.maxCount > 0) {
			header = tableTitle + " (" + getRowCount() + "/" + this.maxCount + ")";
		} else {
			header = tableTitle + " (" + getRowCount() + ")";
		}

		this.wrapper.setTitle(header);
	}


	public final void refresh() {
		final RowTableModel model = (RowTableModel) this.table.getModel();
		model.fireTableDataChanged();
		updateTitle();

		final boolean isEmpty = (getRowCount() == 0);
		if (isEmpty) {
			// While loading, an empty list shows the loading animation with no text; otherwise it
			// shows the empty text with no icon. With rows present the label keeps its content and
			// is only hidden.
			if (this.loading) {
				this.emptyLabel.setText(null);
				this.emptyLabel.setIcon(MQCIconUtil.getImage("loading.gif"));
			} else {
				this.emptyLabel.setText(this.emptyText);
				this.emptyLabel.setIcon(null);
			}
		}

		// Visibility is changed only when it differs from the current state, which avoids
		// redundant updates.
		final boolean visibilityChanged = (this.emptyLabel.isVisible() != isEmpty);
		if (visibilityChanged) {
			this.emptyLabel.setVisible(isEmpty);
		}

		// Relayout is requested so the changed title and overlay are shown.
		revalidate();
	}


	private RowTableModel getTableModel() {
		return (RowTableModel) this.table.getModel();
	}


	/**
	 * Even rows get white-blue and odd rows pale blue, for example row 0 white-blue and row 1 pale
	 * blue.
	 */
	static Color alternateRowColor(int row) {
		Color result = Theme.getBluePale();
		if ((row % 2) == 0) {
			result = Theme.getWhiteBlue();
		}
		return result;
	}
}
