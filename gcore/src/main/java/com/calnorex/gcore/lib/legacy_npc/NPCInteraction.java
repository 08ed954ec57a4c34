package com.calnorex.gcore.lib.legacy_npc;

import com.calnorex.gcore.lib.player.PhysicalClickType;

/**
 * What a player did to an NPC.
 */
public enum NPCInteraction {

	/** right click */
	INTERACT,
	/** left click */
	ATTACK;

	/** @return the interaction of that click (left: attack, right: interact, sneaking or not), or null */
	public static NPCInteraction fromPhysicalClickType(PhysicalClickType type) {
		// A null click or a type other than the four below gives no interaction.
		if (type == null) return null;
		switch (type) {
		case LEFT_CLICK:
		case LEFT_CLICK_SNEAK:
			return ATTACK;
		case RIGHT_CLICK:
		case RIGHT_CLICK_SNEAK:
			return INTERACT;
		default:
			return null;
		}
	}

}
