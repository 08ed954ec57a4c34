// Stand-in for the PhatLoots plug-in (de.articdive fork): static access to loot chests (the loaded PhatLoots' chests)
package de.articdive.phatloots;

import com.codisimus.plugins.phatloots.PhatLoots;
import de.articdive.phatloots.events.PlayerLootEvent;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public final class PhatLootsAPI {

	public static boolean isPhatLootChest(Block block) {
		return PhatLoots.inst() != null && PhatLoots.inst().isLootChest(block);
	}

	/** the player loots the chest: PlayerLootEvent, then (unless cancelled) the loot goes to the inventory */
	public static void loot(Block block, Player player) {
		if (PhatLoots.inst() != null) PhatLoots.inst().loot(block, player, PlayerLootEvent::new);
	}
}
