/*
 * Supplies parties for one PartyUtils.Type; retrieve gives the party that contains the player, or
 * null.
 */
package com.calnorex.questcreator.lib.coop;

import org.bukkit.entity.Player;

public interface PartyManager {

	public PartyUtils.Type getType();
	public Party retrieve(Player player);
	
}
