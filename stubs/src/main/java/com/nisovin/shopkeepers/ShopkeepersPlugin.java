// Stand-in for the Shopkeepers plug-in: the plug-in, holding the shopkeeper registry
package com.nisovin.shopkeepers;

import com.nisovin.shopkeepers.api.shopkeeper.ShopkeeperRegistry;
import org.bukkit.plugin.java.JavaPlugin;

public class ShopkeepersPlugin extends JavaPlugin {

	private static ShopkeepersPlugin instance = null;
	private final ShopkeeperRegistry registry = new ShopkeeperRegistry();

	public ShopkeepersPlugin() {
		instance = this;
	}

	public static ShopkeepersPlugin inst() {
		return instance;
	}

	public ShopkeeperRegistry getShopkeeperRegistry() {
		return registry;
	}
}
