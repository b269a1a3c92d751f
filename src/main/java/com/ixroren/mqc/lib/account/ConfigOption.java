/*
 * Describes one configurable option as named attributes in the inherited MQCGenericInfo store,
 * each property under its own string key. The value is always written as a string under VALUE, so
 * getValue/setValue and the boolean accessors read and write the same entry.
 */
package com.ixroren.mqc.lib.account;

import com.ixroren.mqc.core.data.MQCGenericInfo;

public final class ConfigOption extends MQCGenericInfo {

    private static int TYPE_NUMBER = 0;
    private static int TYPE_FLAG = 1;

    /**
     * Attribute keys; changing one changes which stored entry an existing getter reads.
     */
    private static final String KEY_TYPE =  "TYPE";
    private static final String KEY_ID = "ID";
    private static final String KEY_VALUE = "VALUE";
    private static final String KEY_OPTIONAL = "OPTIONAL";

    private static final String KEY_NAME =  "NAME";
    private static final String KEY_DESC = "DESC";

    public final void setId(String id) {
        setAttributeString(KEY_ID, id);
    }

    public final String getId() {
        return getAttributeString(KEY_ID);
    }

    public final void setType(int type) {
        setAttributeInt(KEY_TYPE, type);
    }

    public final int getType() {
        return getAttributeInt(KEY_TYPE);
    }

    public final String getValue() {
        return getAttributeString(KEY_VALUE);
    }

    public final void setValue(String value) {
        setAttributeString(KEY_VALUE, value);
    }

    private void setOptional(boolean opt) {
        setAttributeBool(KEY_OPTIONAL, opt);
    }

    private boolean isOptional() {
        return getAttributeBool(KEY_OPTIONAL);
    }

    public final String getName() {
        return getAttributeString(KEY_NAME);
    }

    public final void setName(String name) {
        setAttributeString(KEY_NAME, name);
    }

    public final String getDescription() {
        return getAttributeString(KEY_DESC);
    }

    public final void setDescription(String description) {
        setAttributeString(KEY_DESC, description);
    }

    /**
     * A missing value becomes the text "null" through concatenation, which parseBoolean reads as
     * false; only "true" in any letter case gives true, so "1" or "yes" give false.
     */
    public final boolean isValueTrue() {
        String valueStr = "" + getAttributeString(KEY_VALUE);
        return Boolean.parseBoolean(valueStr);
    }

    public final void setValueBoolean(boolean value) {
        String valueStr = "" + value;
        setAttributeString(KEY_VALUE, valueStr);
    }
}
