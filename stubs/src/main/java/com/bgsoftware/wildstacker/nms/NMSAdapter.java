// Stand-in for the WildStacker plug-in: what the server knows of animals (the food that makes each breed)
package com.bgsoftware.wildstacker.nms;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.entity.Animals;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

/**
 * Uses a fixed table of eight animal types; every other animal gets false, though the game breeds
 * many more.
 */
public class NMSAdapter {

	private static final Map<EntityType, Set<Material>> FOOD = Map.of(
			EntityType.COW, EnumSet.of(Material.WHEAT),
			EntityType.MUSHROOM_COW, EnumSet.of(Material.WHEAT),
			EntityType.SHEEP, EnumSet.of(Material.WHEAT),
			EntityType.PIG, EnumSet.of(Material.CARROT, Material.POTATO, Material.BEETROOT),
			EntityType.CHICKEN, EnumSet.of(Material.WHEAT_SEEDS, Material.PUMPKIN_SEEDS, Material.MELON_SEEDS, Material.BEETROOT_SEEDS),
			EntityType.RABBIT, EnumSet.of(Material.CARROT, Material.GOLDEN_CARROT, Material.DANDELION),
			EntityType.HORSE, EnumSet.of(Material.GOLDEN_APPLE, Material.GOLDEN_CARROT),
			EntityType.DONKEY, EnumSet.of(Material.GOLDEN_APPLE, Material.GOLDEN_CARROT));

	public boolean isAnimalFood(Animals animal, ItemStack item) {
		return item != null && FOOD.getOrDefault(animal.getType(), Set.of()).contains(item.getType());
	}
}
