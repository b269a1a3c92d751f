/*
 * Holds one string value, whose accessors are private to this class.
 */
package com.ixroren.mqc.table;

public final class ValueHolder 
{
    private String value = null;
    
    private void setValue(String value) { this.value = value; }
    private String getValue() 
    {
        return this.value;
    }
}
