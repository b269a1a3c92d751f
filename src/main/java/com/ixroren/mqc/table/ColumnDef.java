package com.ixroren.mqc.table;

/**
 * Defines data of a table column.
 *
 */
public final class ColumnDef 
{
    /**
     * These constants are private, so callers pass the raw numbers. Alignment runs 0 left, 1
     * center, 2 right.
     */
    private static int ALIGN_LEFT = 0;
    private static int ALIGN_CENTER = 1;
    private static int ALIGN_RIGHT = 2;
    private static int KIND_TEXT = 0;
    private static int KIND_BUTTON = 1;
    private static int KIND_ICON = 2;
    
    /**
     * Identifier, header and description stay null and width stays 0 until set.
     */
    private String identifier = null;
    private String header = null;
    private String description = null;
    private int width = 0;
    /**
     * New columns default to text kind and left alignment.
     */
    private int kind = KIND_TEXT;
    private int align = ALIGN_LEFT;
    

    /**
     * Sets user identifyer for a column.
     * @param identifier
     */
    public final void setIdentifier(String identifier) { this.identifier = identifier; }
    public final String getIdentifier() { return this.identifier; }
    
    /**
     * Sets the displayed name of the column
     * @param header
     */
    public final void setHeader(String header) { this.header = header; }
    public final String getHeader() { return this.header; }
    
    /**
     * Sets an optional description for a column.
     * @param description
     */
    private void setDescription(String description) { this.description = description; }
    private String getDescription() { return this.description; }
    
    /**
     * Sets the width of the column.
     * @param width
     */
    public final void setWidth(int width) { this.width = width; }
    public final int getWidth() { return this.width; }
    
    /**
     * Sets the display type
     * 0: text
     * 1: button
     * 2: icon
     * @param kind
     */
    public final void setKind(int kind) { this.kind = kind; }
    public final int getKind() { return this.kind; }
    
    /**
     * Sets text alignment for the column
     * @param align
     */
    public final void setAlign(int align) { this.align = align; }
    public final int getAlign() { return this.align; }
}
