package com.ixroren.mqc.ui.layout.table;

import com.jidesoft.swing.JideButton;
import com.ixroren.mqc.ui.layout.CardPanel;
import com.ixroren.mqc.ui.layout.UiStyles;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * <p>Composite component to display items in table with headers, actions, etc.</p>
 */
public final class ItemTablePanel extends JPanel {
    /** Internal column id. */
    private static final String UPDATE_ID = "_UPDATE";

    /** Internal column id. */
    private static final String REMOVE_ID = "_REMOVE";

    /** Column list. */
    private ArrayList columns = new ArrayList();

    /** Row list. */
    private ArrayList rows = new ArrayList();

    /** Main table. */
    private JTable table = new ItemTable(this);
    
    /** User may not be allowed to add items. */
    private boolean createVisible = false;

    /** Enable update operation. */
    private boolean updateEnabled = false;

    /** Enable remove operation. */
    private boolean removeEnabled = false;

    private TableActionListener listener = null;

    /** Button at the bottom of the panel. This is shown only when adding is allowed. */
    private JideButton createButton = new JideButton();

    /** Text for create button. */
    private String caption;

    /** Title in the Header. */
    private String title = "";

    /** Items in table max. (0 - no limit). */
    private int maxCount = 0;

    /** Panel Header. */
    private CardPanel header = new CardPanel();

    /** Synchronized lock for table rows. */
    private final Object rowLock = new Object();

    /** Synchronized lock for table columns. */
    private final Object columnLock = new Object();

    /** Constructor. */
    public ItemTablePanel() {
        super();

        this.setLayout(new BorderLayout());
        this.setBackground(UiStyles.getPaleColor());

        this.add(header, BorderLayout.CENTER);

        JPanel innerFace = header.getBody();
        innerFace.setBorder(new EmptyBorder(0, 0, 0, 0));
        innerFace.setLayout(new BorderLayout());

        JScrollPane scroll = new JScrollPane(table);
        scroll.setBorder(new EmptyBorder(0, 0, 0, 0));
        scroll.setBackground(UiStyles.getPaleColor());

        table.setFillsViewportHeight(true);
        table.setBackground(UiStyles.getPaleColor());
        table.setModel(new ItemTableModel(this));
        table.setAutoCreateColumnsFromModel(false);
        table.setColumnSelectionAllowed(false);
        table.setDragEnabled(false);
        table.getTableHeader().setReorderingAllowed(false);
        table.setRowHeight(30);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);

        innerFace.add(scroll, BorderLayout.CENTER);

        // Add a button to add
        createButton.setButtonStyle(JideButton.HYPERLINK_STYLE);
        createButton.setText("Create new...");
        createButton.setForeground(Color.blue);
        createButton.addActionListener(new CreateClickListener(this));

        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.setOpaque(false);
        buttonPanel.add(createButton, BorderLayout.WEST);
        buttonPanel.setBorder(new EmptyBorder(5, 5, 5, 5));

        innerFace.add(buttonPanel, BorderLayout.SOUTH);
    }

    /**
     * Set listener.
     * @param listener listener
     */
    public void setListener(final TableActionListener listener) {
        this.listener = listener;
    }

    /**
     * Get listener.
     * @return listener
     */
    public TableActionListener getListener() {
        return this.listener;
    }

    /**
     * Define button caption.
     * @param caption caption
     */
    private void setButtonText(final String caption) {
        this.createButton.setText(caption);
    }

    /**
     * Reset the top caption. Does nothing.
     * @param caption caption
     */
    private void resetCaption(final String caption) {
    }

    /**
     * Set title.
     * @param title title
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Get title.
     * @return title
     */
    private String getTitle() {
        return this.title;
    }

    /**
     * Define max number of items.
     * @param maxCount max number of items
     */
    public void setMaxCount(final int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * Return max number of items.
     * @return maximum number of items
     */
    private int getMaxCount() {
        return this.maxCount;
    }

    /**
     * Show create button. The argument is ignored.
     * @param visible visible
     */
    public void showCreateButton(final boolean visible) {
        this.createVisible = true;
        this.createButton.setVisible(this.createVisible);
    }

    private boolean isCreateVisible() {
        return this.createVisible;
    }

    /** 
     * Enable update operation. The argument is ignored.
     * @param updateEnabled update enabled
     */
    public void enableUpdate(final boolean updateEnabled) {
        this.updateEnabled = true;
    }

    private boolean isUpdateEnabled() {
        return this.updateEnabled;
    }

    /**
     * Enable remove operation. The argument is ignored.
     * @param removeOperation flag is operation active
     */
    public void enableRemove(final boolean removeOperation) {
        this.removeEnabled = true;
    }

    private boolean isRemoveEnabled() {
        return this.removeEnabled;
    }

    /**
     * Hide table headers when not visible.
     * @param visible visible
     */
    private void setHeaderVisible(final boolean visible) {
        if (!visible) {
            table.setTableHeader(null);
        }
    }

    /**
     * Define row height in pixels. Default is 30.
     * @param height height in pixels
     */
    private void setRowHeight(final int height) {
        table.setRowHeight(height);
    }

    /**
     * Add a row to the table.
     * @param row row to add
     */
    public void addRow(final Row row) {
        synchronized (this.rowLock) {
            rows.add(row);
        }
    }

    /**
     * Get row at given position.
     * @param position position
     * @return row
     */
    public Row getRow(final int position) {
        Row row = null;
        synchronized (this.rowLock) {
            if (rows.size() > position) {
                row = (Row) rows.get(position);
            }
        }
        return row;
    }

    /**
     * Return number of rows.
     * @return number of rows
     */
    public int getRowCount() {
        int count;
        synchronized (this.rowLock) {
            count = rows.size();
        }
        return count;
    }

    /** Clear all rows. */
    public void clearRows() {
        synchronized (this.rowLock) {
            rows.clear();
        }
    }

    /**
     * <p>Add a column.</p>
     * @param key Model key.
     * @param title Column title.
     * @return the new column
     */
    public ColumnSpec addColumn2(final String key, final String title) {
        ColumnSpec column = new ColumnSpec();
        column.setKey(key);
        column.setTitle(title);
        synchronized (this.columnLock) {
            columns.add(column);
        }
        return column;
    }

    /**
     * Get column at position.
     * @param position position
     * @return column
     */
    public ColumnSpec getColumn(final int position) {
        ColumnSpec col = null;
        synchronized (this.columnLock) {
            if (columns.size() > position) {
                col = (ColumnSpec) columns.get(position);
            }
        }
        return col;
    }

    /**
     * Find column by key.
     * @param key key
     * @return column
     */
    private ColumnSpec findColumnByKey(final String key) {
        ColumnSpec colFound = null;
        synchronized (this.columnLock) {
            Iterator iterCols = columns.iterator();
            while (iterCols.hasNext()) {
                ColumnSpec col = (ColumnSpec) iterCols.next();
                if (col.getKey().equals(key)) {
                    colFound = col;
                    break;
                }
            }
        }
        return colFound;
    }

    /**
     * Return number of columns.
     * @return number of columns
     */
    public int getColumnCount() {
        int count;
        synchronized (this.columnLock) {
            count = columns.size();
        }
        return count;
    }

    /**  Clear table headers. */
    private void clearColumns() {
        synchronized (this.columnLock) {
            columns.clear();
        }
    }

    /** Builds the table columns from the column definitions and refreshes the model. */
    public void rebuildTable() {
        // Add Update, optionally
        if (this.updateEnabled) {
            if (this.findColumnByKey(UPDATE_ID) == null) {
                ColumnSpec col = addColumn2(UPDATE_ID, "");
                // button column
                col.setKind(1);
                col.setWidth(table.getRowHeight());
            }
        }
        if (this.removeEnabled) {
            if (this.findColumnByKey(REMOVE_ID) == null) {
                ColumnSpec col = addColumn2(REMOVE_ID, "");
                // button column
                col.setKind(1);
                col.setWidth(table.getRowHeight());
            }
        }
        // Add button, optionally
        this.createButton.setVisible(this.createVisible);

        synchronized (this.columnLock) {
            TableColumnModel columnModel = table.getColumnModel();
            while (columnModel.getColumnCount() > 0) {
                columnModel.removeColumn(columnModel.getColumn(0));
            }
            for (int i = 0; i < columns.size(); i++) {
                ColumnSpec colInfo = (ColumnSpec) columns.get(i);
                TableColumn col = new TableColumn();
                col.setIdentifier(colInfo.getKey());
                col.setHeaderValue(colInfo.getTitle());
                col.setModelIndex(i);
                int width = colInfo.getWidth();
                if (width > 0) {
                    col.setMaxWidth(width);
                    col.setMinWidth(width);
                    col.setWidth(width);
                    col.setPreferredWidth(width);
                }
                col.setResizable(false);
                // kind 1 is a button column
                if (colInfo.getKind() == 1) {
                    ButtonCellEditor ed = new ButtonCellEditor(this);
                    col.setCellEditor(ed);
                    col.setCellRenderer(ed);
                } else {
                    col.setCellRenderer(new LabelCellRenderer(this));
                }
                table.getColumnModel().addColumn(col);
            }
        }
        getModel().fireTableStructureChanged();
        this.updateTitle();
    }

    /** Regenerate title to show number of items. */
    private void updateTitle() {
        String sTitle = title;
        if (this.maxCount > 0) {
            sTitle += " (" + getRowCount() + "/" + maxCount + ")";
        } else {
            sTitle += " (" + getRowCount() + ")";
        }
        this.header.setTitle(sTitle);
    }

    /** When cell values have been changed this refreshes the table. */
    public void refreshRows() {
        getModel().fireTableDataChanged();
        this.updateTitle();
    }

    /** Get table model.
     * @return table model
     */
    private ItemTableModel getModel() {
        return (ItemTableModel) table.getModel();
    }

    /**
     * Define odd/even background color.
     * @param index table row index
     * @return Color
     */
    static Color rowBackground(final int index) {
        Color color = UiStyles.getLightColor();
        if (index % 2 == 0) {
            color = UiStyles.getPaleColor();
        }
        return color;
    }
}
