// Stand-in for the Shopkeepers plug-in: static access to the shopkeepers
package com.nisovin.shopkeepers.api;

import com.nisovin.shopkeepers.ShopkeepersPlugin;
import com.nisovin.shopkeepers.api.shopkeeper.ShopkeeperRegistry;

public final class ShopkeepersAPI {

	public static ShopkeeperRegistry getShopkeeperRegistry() {
		return ShopkeepersPlugin.inst().getShopkeeperRegistry();
	}
}
