// Stand-in for the PhatLoots plug-in: the plug-in; loot chests (blocks) and the items each gives to whoever loots it
package com.codisimus.plugins.phatloots;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.block.Block;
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

	/** copies of the items the chest gives (empty when it isn't one) */
	public List<ItemStack> rollLoot(Block block) {
		List<ItemStack> loot = new ArrayList<>();
		chests.getOrDefault(key(block), List.of()).forEach(item -> loot.add(item.clone()));
		return loot;
	}
}
