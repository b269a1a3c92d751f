/*
 * Named bucket of Item objects used by GroupTree, which indexes each group by its upper-cased
 * name. Only the name getter, the item list and addItem are public; title and description are set
 * and read only from inside the class.
 */
package com.ixroren.mqc.ui.model2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Group extends TreeNode {

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private String name = null;
	private String title = null;
	private String description = null;

	/**
	 * Copy-on-write, so readers iterating getItems see a stable snapshot while items are being
	 * added.
	 */
	private List<Item> items = new CopyOnWriteArrayList<Item>();

	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	private Group(String name, String title) {
		this.name = name;
		this.title = title;

	}

	// ---------------------------------------------------------------------
	// Section :: Setters :: Basic
	// ---------------------------------------------------------------------

	private void setName(String name) {
		this.name = name;
	}

	private void setTitle(String title) {
		this.title = title;
	}

	private void setDescription(String description) {
		this.description = description;
	}

	// ---------------------------------------------------------------------
	// Section :: Getters :: Basic
	// ---------------------------------------------------------------------

	public final String getName() {
		return name;
	}

	private String getTitle() {
		return title;
	}

	private String getDescription() {
		return description;
	}

	// ---------------------------------------------------------------------
	// Section :: Behaviour :: Child Handling
	// ---------------------------------------------------------------------

	public final void addItem(Item item) {
		// Membership is checked with equals, which neither Item nor TreeNode overrides, so one
		// Item instance is stored once while two distinct Items with equal codes both stay.
		if (!items.contains(item)) {
			items.add(item);
		}
	}

	// ---------------------------------------------------------------------
	// Section :: Getters :: Children
	// ---------------------------------------------------------------------

	public final List<Item> getItems() {
		// Returns the live list, so changes made through it skip the duplicate check in addItem.
		return items;
	}

}
