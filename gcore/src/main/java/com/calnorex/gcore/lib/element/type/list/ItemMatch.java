package com.calnorex.gcore.lib.element.type.list;

import com.calnorex.gcore.lib.item.ItemCheck;
import com.calnorex.gcore.lib.item.ItemReference;

/**
 * A parsed item match: the reference item, how many of it (the goal) and how items are compared to it. Its id is the
 * key of its entry in the list it comes from.
 */
public final class ItemMatch {

	private final String id;
	private final ItemReference reference;
	private final int goal;
	private final ItemCheck check;

	/**
	 * ItemMatch is immutable. The goal is 1 when the list allows no amounts. For example, toString
	 * gives "a{3x <reference>, ExactSame}".
	 */
	public ItemMatch(String id, ItemReference reference, int goal, ItemCheck check) {
		this.id = id;
		this.reference = reference;
		this.goal = goal;
		this.check = check;
	}

	public String getId() {
		return id;
	}

	public ItemReference getReference() {
		return reference;
	}

	public int getGoal() {
		return goal;
	}

	public ItemCheck getCheck() {
		return check;
	}

	@Override
	public String toString() {
		return id + "{" + goal + "x " + reference + ", " + check + "}";
	}

}
