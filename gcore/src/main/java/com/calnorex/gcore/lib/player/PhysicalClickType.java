package com.calnorex.gcore.lib.player;

/**
 * How a player clicked something in the world (a block, an entity, an NPC, with an item...). The names are contained
 * in those of the server's interact actions (LEFT_CLICK_BLOCK, RIGHT_CLICK_AIR, ...).
 */
public enum PhysicalClickType {

	/**
	 * Sneak variants are separate constants, not a flag on the plain ones.
	 */
	LEFT_CLICK,
	RIGHT_CLICK,
	LEFT_CLICK_SNEAK,
	RIGHT_CLICK_SNEAK;

}
