/*
 * Data node for one selectable entry: a code, title, subtitle, detail text and an index. GroupTree
 * files an item only when its code is non-null, keying it by the upper-cased code; from outside,
 * only the code can be set, while code, title and detail can be read.
 */
package com.ixroren.mqc.ui.model2;

public final class Item extends TreeNode {

	// ---------------------------------------------------------------------
	// Section :: Definitions
	// ---------------------------------------------------------------------

	private static int instanceCount = 0;

	private int index = 0;
	private String code = null;
	private String title = null;
	private String subtitle = null;
	private String detail = null;

	// ---------------------------------------------------------------------
	// Section :: Construction
	// ---------------------------------------------------------------------

	public Item() {
	}

	private Item(String code, String title, int index) {
		// Chains to the public constructor so both constructors share any setup placed there.
		this();
		this.code = code;
		this.title = title;
		this.index = index;
	}

	// ---------------------------------------------------------------------
	// Section :: Setters :: Basic
	// ---------------------------------------------------------------------

	public final void setCode(String code) {
		// Changing the code after the item is filed does not rekey GroupTree's map, which keeps
		// the old upper-cased code.
		this.code = code;
	}

	private void setTitleText(String title) {
		this.title = title;
	}

	private void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	private void setIndex(int index) {
		this.index = index;
	}

	private void setDetail(String detail) {
		this.detail = detail;
	}

	// ---------------------------------------------------------------------
	// Section :: Getters :: Basic
	// ---------------------------------------------------------------------

	public final String getCode() {
		return code;
	}

	public final String getTitle() {
		return title;
	}

	private String getSubtitle() {
		return subtitle;
	}

	private int getIndex() {
		return index;
	}

	public final String getDetail() {
		return detail;
	}

}
