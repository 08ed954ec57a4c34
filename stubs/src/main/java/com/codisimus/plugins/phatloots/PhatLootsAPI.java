// Stand-in for the PhatLoots plug-in: static access to loot chests
package com.codisimus.plugins.phatloots;

import com.codisimus.plugins.phatloots.events.PlayerLootEvent;
import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class PhatLootsAPI {

	public static boolean isPhatLootChest(Block block) {
		return PhatLoots.inst().isLootChest(block);
	}

	/** the player loots the chest: PlayerLootEvent, then (unless cancelled) the loot goes to the inventory */
	public static void loot(Block block, Player player) {
		if (!isPhatLootChest(block)) return;
		PlayerLootEvent event = new PlayerLootEvent(player, PhatLoots.inst().rollLoot(block));
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) player.getInventory().addItem(event.getLoot().toArray(new ItemStack[0]));
	}
}
