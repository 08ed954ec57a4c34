// Stand-in for the PhatLoots plug-in: static access to loot chests
package com.codisimus.plugins.phatloots;

import com.codisimus.plugins.phatloots.events.PlayerLootEvent;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public final class PhatLootsAPI {

	public static boolean isPhatLootChest(Block block) {
		return PhatLoots.inst().isLootChest(block);
	}

	/** the player loots the chest: PlayerLootEvent, then (unless cancelled) the loot goes to the inventory */
	public static void loot(Block block, Player player) {
		PhatLoots.inst().loot(block, player, PlayerLootEvent::new);
	}
}
