/*
 * Read-only view of named groups and their items, with change notification via Observable.
 */
package com.ixroren.mqc.ui.model2;

public interface GroupSource extends Observable {
	public Group getGroup(int index);

	public int groupCount();

	public int itemCount(String groupName);

	public Item getItemAt(String groupName, int index);

	public Item findItem(String itemName);
}
