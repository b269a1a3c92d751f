/*
 * Stores groups and items in two concurrent maps keyed by upper-cased names, so lookups ignore
 * case, and serves GroupSource queries from them. Each add sets this tree as the node's parent and
 * notifies listeners; getGroup positions follow map iteration order, not insertion order.
 */
package com.ixroren.mqc.ui.model2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class GroupTree extends BaseNotifier implements GroupSource {

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private Map<String, Group> groupsByName = new ConcurrentHashMap<String, Group>();
	private Map<String, Item> itemsByName = new ConcurrentHashMap<String, Item>();

	// ---------------------------------------------------------------------
	// Section :: Setters :: Basic
	// ---------------------------------------------------------------------

	private void addGroup(Group group) {
		String name = group.getName();
		if (name != null) {
			// Example: group Orders is stored under ORDERS and found as orders; a later same-named
			// group replaces it.
			groupsByName.put(name.toUpperCase(), group);
		}
		group.setParent(this);
		notifyListeners();
	}

	private void addItemToGroup(String groupName, Item item) {

		// groupName must be non-null; an unknown group changes nothing and notifies no one.
		Group group = groupsByName.get(groupName.toUpperCase());
		if (group != null) {
			String itemName = item.getCode();
			if (itemName != null) {
				group.addItem(item);
				// Codes share one map across all groups, so a repeated code replaces the earlier
				// lookup entry.
				itemsByName.put(itemName.toUpperCase(), item);
				item.setParent(this);
			}
			notifyListeners();
		}
	}

	// ---------------------------------------------------------------------
	// Section :: Getters :: Basic
	// ---------------------------------------------------------------------

	@Override
	public final Group getGroup(int index) {
		Group group = null;
		List<Group> groups = new ArrayList<Group>(groupsByName.values());
		// Copies all groups on each call, so one lookup is linear in the group count.
		if (index >= 0 && groups.size() > index) {
			group = groups.get(index);
		}
		return group;
	}

	@Override
	public final int groupCount() {
		return groupsByName.size();
	}

	@Override
	public final Item findItem(String itemName) {
		return itemsByName.get(itemName.toUpperCase());
	}

	@Override
	public final int itemCount(String groupName) {
		int size = 0;
		Group group = groupsByName.get(groupName.toUpperCase());
		if (group != null) {
			size = group.getItems().size();
		}
		return size;
	}

	@Override
	public final Item getItemAt(String groupName, int index) {
		Item item = null;
		Group group = groupsByName.get(groupName.toUpperCase());
		if (group != null) {
			List<Item> items = group.getItems();
			// An index at or beyond the group's item count yields null.
			if (items.size() > index) {
				item = items.get(index);
			}
		}
		return item;
	}

}
