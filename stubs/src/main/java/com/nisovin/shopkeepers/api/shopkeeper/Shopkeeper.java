// Stand-in for the Shopkeepers plug-in: a shopkeeper (an entity) making offers; a player trades with it
package com.nisovin.shopkeepers.api.shopkeeper;

import java.util.ArrayList;
import java.util.List;

import com.nisovin.shopkeepers.api.events.ShopkeeperTradeEvent;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Shopkeeper {

	private final int id;
	private final String name;
	private final Entity entity;

	public Shopkeeper(int id, String name, Entity entity) {
		this.id = id;
		this.name = name;
		this.entity = entity;
	}

	public int getId() { return id; }
	public String getName() { return name; }
	public Entity getEntity() { return entity; }
	public Location getLocation() { return entity.getLocation(); }

	/** item2 may be null */
	public TradingRecipe addOffer(ItemStack result, ItemStack item1, ItemStack item2) {
		return new TradingRecipe(result, item1, item2);
	}

	/** the player trades once: needs the items asked; ShopkeeperTradeEvent; unless cancelled the items are taken and the result given; true when traded */
	public boolean trade(Player player, TradingRecipe recipe) {
		List<ItemStack> cost = new ArrayList<>();
		if (recipe.getItem1() != null) cost.add(recipe.getItem1().copy());
		if (recipe.getItem2() != null) cost.add(recipe.getItem2().copy());
		for (ItemStack item : cost) {
			if (!player.getInventory().containsAtLeast(item, item.getAmount())) return false;
		}
		ShopkeeperTradeEvent event = new ShopkeeperTradeEvent(this, player, recipe);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		player.getInventory().removeItem(cost.toArray(new ItemStack[0]));
		player.getInventory().addItem(recipe.getResultItem().copy());
		return true;
	}
}
