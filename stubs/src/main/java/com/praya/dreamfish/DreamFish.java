// Stand-in for the DreamFish plug-in: the plug-in; a player catches a custom fish (named cod) unless the catch event is cancelled
package com.praya.dreamfish;

import com.praya.dreamfish.event.PlayerCatchFishEvent;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class DreamFish extends JavaPlugin {

	private static DreamFish instance = null;

	public DreamFish() {
		instance = this;
	}

	public static DreamFish inst() {
		return instance;
	}

	/** fires PlayerCatchFishEvent; unless cancelled the player gets the fish; true when caught */
	public boolean catchFish(Player player, String fish) {
		PlayerCatchFishEvent event = new PlayerCatchFishEvent(player, fish);
		getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		ItemStack item = new ItemStack(Material.COD);
		ItemMeta meta = item.getItemMeta();
		meta.setDisplayName(fish);
		item.setItemMeta(meta);
		player.getInventory().addItem(item);
		return true;
	}
}
