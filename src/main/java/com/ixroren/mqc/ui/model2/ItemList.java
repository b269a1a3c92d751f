/*
 * Ordered, index-addressed list of arbitrary objects exposed as an ItemSource; nulls and
 * duplicates are accepted as given.
 */
package com.ixroren.mqc.ui.model2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ItemList extends BaseNotifier implements ItemSource {

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private List<Object> items = new CopyOnWriteArrayList<Object>();

	// ---------------------------------------------------------------------
	// Section :: Setters :: Basic
	// ---------------------------------------------------------------------

	public final void clear() {
		// Neither clear nor addItem notifies listeners; they learn of changes only when
		// notifyListeners is called.
		items.clear();
	}

	public final void addItem(Object item) {
		items.add(item);
	}

	// ---------------------------------------------------------------------
	// Section :: Getters :: Basic
	// ---------------------------------------------------------------------

	@Override
	public final Object getItem(int index) {
		Object item = null;
		// An index at or past the size returns null, e.g. index 3 of a three-element list.
		if (items.size() > index) {
			item = items.get(index);
		}
		return item;
	}

	@Override
	public final int size() {
		return items.size();
	}

}
