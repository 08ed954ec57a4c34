package com.calnorex.gcore.lib.element.editor;

/**
 * Where the editor places an element's item relative to the previous one.
 */
public enum SlotPlacement {

	/** right after the previous item */
	NEXT,
	/** at the start of the next row (unless the previous item ends a row) */
	START_ROW,
	/** one slot is left empty before it */
	SKIP_ONE;

	/**
	 * @param previousSlot the slot of the previous item (-1 if none)
	 * @return the slot of this item
	 */
	public int nextSlot(int previousSlot) {
		int next = previousSlot + 1;
		switch (this) {
		case START_ROW:
			// Example: previous 4 gives 9; previous 8 gives 9 too, since slot 9 already starts a
			// row.
			return next % 9 == 0 ? next : (next / 9 + 1) * 9;
		case SKIP_ONE:
			// No empty slot before the first item: previous -1 gives 0, previous 3 gives 5.
			return previousSlot < 0 ? next : next + 1;
		default:
			return next;
		}
	}

}
