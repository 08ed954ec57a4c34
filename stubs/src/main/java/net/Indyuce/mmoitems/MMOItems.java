// Stand-in for the MMOItems plug-in: the plug-in; its items by type and id
package net.Indyuce.mmoitems;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.Indyuce.mmoitems.api.Type;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class MMOItems extends JavaPlugin {

	public static MMOItems plugin = null;
	private final Map<String, ItemStack> items = new ConcurrentHashMap<>();

	public MMOItems() {
		plugin = this;
	}

	public void registerItem(Type type, String id, ItemStack item) {
		items.put(type.getId() + ":" + id.toUpperCase(), item.clone());
	}

	/** a new copy of the item of that type and id, or null */
	public ItemStack getItem(Type type, String id) {
		ItemStack item = type == null || id == null ? null : items.get(type.getId() + ":" + id.toUpperCase());
		return item == null ? null : item.clone();
	}
}
