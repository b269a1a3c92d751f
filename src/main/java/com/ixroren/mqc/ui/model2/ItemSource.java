/*
 * Indexed, observable sequence of objects read by position and size.
 */
package com.ixroren.mqc.ui.model2;

public interface ItemSource extends Observable {
	public Object getItem(int index);

	public int size();
}
