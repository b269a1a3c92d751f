package com.ixroren.mqc.table;

import java.util.HashMap;

/**
 * Represents one row of data. Values are mapped against
 * a column key.
 * 
 *
 */
public final class RowItem
{
    private String key = null;
    /**
     * Putting a value under an existing column key replaces the old value. getValue returns null
     * both for unknown keys and for stored nulls.
     */
    private HashMap<String, Object> values = new HashMap<String, Object>();
    private Object userData = null;
    /**
     * New rows start deletable and enabled until set otherwise.
     */
    private boolean deletable = true;
    private boolean enabled = true;
    
    /**
     * Sets the enabled state of a row
     * @param enabled
     */
    public final void setEnabled(boolean enabled) { this.enabled = enabled; }
    public final boolean getEnabled() { return this.enabled; }
    
    /**
     * Sets the key of the row.
     * @param key
     */
    private void setKey(String key) { this.key = key; }
    private String getKey() { return this.key; }
    
    /**
     * Sets an extra userdata object
     * @param data
     */
    public final void setUserData(Object data) { this.userData = data; }
    public final Object getUserData() { return this.userData; }
    
    public final void putValue(String key, Object value) { this.values.put(key, value);  }
    public final Object getValue(String key) { return this.values.get(key); }
    
    /**
     * Sets if the Row can be removed or not.
     * @param f
     */
    public final void setDeletable(boolean f) { this.deletable = f; }
    public final boolean getDeletable() { return this.deletable; }
}
