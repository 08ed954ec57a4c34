// Stand-in for the Shopkeepers plug-in: the shopkeepers by id and by their entity
package com.nisovin.shopkeepers.api.shopkeeper;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class ShopkeeperRegistry {

	private final Map<Integer, Shopkeeper> shopkeepers = new ConcurrentSkipListMap<>();
	private int nextId = 1;

	/** spawns a shopkeeper entity there; null when the spawn was cancelled */
	public synchronized Shopkeeper createShopkeeper(Location location, EntityType type, String name) {
		Entity entity = location.getWorld().spawnEntity(location, type);
		if (entity.isDead()) return null;
		entity.setCustomName(name);
		Shopkeeper shopkeeper = new Shopkeeper(nextId++, name, entity);
		shopkeepers.put(shopkeeper.getId(), shopkeeper);
		return shopkeeper;
	}

	public Shopkeeper getShopkeeperById(int id) {
		return shopkeepers.get(id);
	}

	/** the shopkeeper that entity is, or null */
	public Shopkeeper getShopkeeperByEntity(Entity entity) {
		return shopkeepers.values().stream().filter(shopkeeper -> shopkeeper.getEntity() == entity).findFirst().orElse(null);
	}
}
