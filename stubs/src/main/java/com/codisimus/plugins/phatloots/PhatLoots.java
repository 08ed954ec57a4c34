// Stand-in for the PhatLoots plug-in: the plug-in; loot chests (blocks) and the items each gives to whoever loots it
package com.codisimus.plugins.phatloots;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import org.bukkit.Bukkit;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class PhatLoots extends JavaPlugin {

	private static PhatLoots instance = null;
	private final Map<String, List<ItemStack>> chests = new ConcurrentHashMap<>();

	public PhatLoots() {
		instance = this;
	}

	public static PhatLoots inst() {
		return instance;
	}

	private static String key(Block block) {
		return block.getWorld().getName() + ":" + block.getX() + ":" + block.getY() + ":" + block.getZ();
	}

	/** that block becomes a loot chest giving those items */
	public void addLootChest(Block block, List<ItemStack> loot) {
		chests.put(key(block), new ArrayList<>(loot));
	}

	public boolean isLootChest(Block block) {
		return chests.containsKey(key(block));
	}

	/** the player loots the chest: the loot event (of either API), then (unless cancelled) its items go to the inventory */
	public <E extends Event & Cancellable> void loot(Block block, Player player, Function<Player, E> lootEvent) {
		if (!isLootChest(block)) return;
		E event = lootEvent.apply(player);
		Bukkit.getPluginManager().callEvent(event);
		if (!event.isCancelled()) chests.get(key(block)).forEach(item -> player.getInventory().addItem(item.clone()));
	}
}
