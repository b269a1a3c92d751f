package com.ixroren.mqc.ui.layout.table;

/**
 * Definition of the table column.
 */
public final class ColumnSpec {
    /** Text justified to the left. */
    private static int ALIGN_START = 0;

    /** Text justified to the center. */
    private static int ALIGN_MIDDLE = 1;

    /** Text justified to the right. */
    private static int ALIGN_END = 2;

    /** Regular text column. */
    private static int TYPE_TEXT = 0;

    /** Column as a button. */
    private static int TYPE_BUTTON = 1;

    /** Column as an icon. */
    private static int TYPE_ICON = 2;

    /** Model Key used to retrieve data. */
    private String key = null;

    /** Column title. */
    private String title = null;

    /** Help hint. */
    private String tooltip = null;

    /** Column width, if defined. */
    private int width = 0;

    /** Column type {@link #TYPE_TEXT}, {@link #TYPE_BUTTON} or {@link #TYPE_ICON}. */
    private int kind = TYPE_TEXT;

    /** Text alignment. */
    private int align = ALIGN_START;

    /**
     * Define key
     * @param key key
     */
    public void setKey(final String key) {
        // The key is the lookup into each Row's values. A key that no row has put gives a null
        // cell for every row in this column.
        this.key = key;
    }

    /**
     * Get name key.
     * @return key
     */
    public String getKey() {
        return this.key;
    }

    /**
     * Define Column title.
     * @param title title
     */
    public void setTitle(final String title) {
        this.title = title;
    }

    /**
     * Get column title.
     * @return title
     */
    public String getTitle() {
        return title;
    }

    /**
     * Save tooltip.
     * @param tooltip tooltip
     */
    private void setTooltip(final String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     * Read tooltip.
     * @return tooltip
     */
    private String getTooltip() {
        return this.tooltip;
    }

    /**
     * Define column width.
     * @param width width
     */
    public void setWidth(final int width) {
        // Zero is the default and means that no width was defined.
        this.width = width;
    }

    /**
     * Return column width.
     * @return column width
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * Define column kind.
     * @param kind {@link #TYPE_TEXT}, {@link #TYPE_BUTTON} or {@link #TYPE_ICON}
     */
    public void setKind(final int kind) {
        // Any int is stored without a range check. ItemTableModel compares against the literal 1,
        // so TYPE_BUTTON must keep that value for button cells to stay editable.
        this.kind = kind;
    }
    /**
     * @return value of type flag
     */
    public int getKind() {
        return this.kind;
    }

    /**
     * Set text alignment. The argument is ignored; the alignment becomes {@link #ALIGN_MIDDLE}.
     * @param align align
     */
    public void setAlign(final int align) {
        this.align = ALIGN_MIDDLE;
    }

    /**
     * Get alignment.
     * @return align
     * @see #setAlign
     */
    public int getAlign() {
        return this.align;
    }
}
