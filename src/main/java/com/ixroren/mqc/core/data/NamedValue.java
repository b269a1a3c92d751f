/*
 * Holds one named value with an enabled flag, off by default, and a priority that starts at 1.
 * Only the name is fixed at construction.
 */
package com.ixroren.mqc.core.data;

final class NamedValue {
	
	private String				name = null;
	private Object				value = null;
	private boolean				enabled = false; 
	private int					priority = 1;
	
	private MQCGenericInfo			info;
	
	public NamedValue (MQCGenericInfo info, String name) {
		this.name = name;
	}

	public final boolean isEnabled() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final Object getValue() {
		return value;
	}

	public final void setValue(Object value) {
		this.value = value;	
	}

	public final int getPriority() {
		return priority;
	}
	
	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final String getName() {
		return name;
	}
	
	/**
	 * Compares with equals, so a null argument gives false.
	 */
	public final boolean matchesName (String name)
	{
		return this.name.equals(name);
	}

}
