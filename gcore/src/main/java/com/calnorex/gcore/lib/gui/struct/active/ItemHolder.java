package com.calnorex.gcore.lib.gui.struct.active;

import com.calnorex.gcore.lib.element.struct.parsing.ParsingError;

/**
 * Something that gives items to an active GUI (a configured item, a quest, a player head...): each filling of the GUI
 * makes a new active holder of it, which builds the items.
 */
public abstract class ItemHolder {

	/**
	 * Every GUIItem built by this holder's active holders carries this id.
	 */
	private final String id;

	public ItemHolder(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * @return the active holder building the items of this holder in that GUI, or null for none
	 */
	public abstract ActiveItemHolder newActive(ActiveGUI gui) throws ParsingError;

	/**
	 * @return true if the items of this holder are shown on every page of that GUI
	 */
	public boolean isPersistent(ActiveGUI gui) {
		// By default the items belong to one page only.
		return false;
	}

}
