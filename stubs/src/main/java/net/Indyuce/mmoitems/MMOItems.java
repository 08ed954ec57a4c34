// Stand-in for the MMOItems plug-in: the plug-in; its items by type and id
package net.Indyuce.mmoitems;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.Indyuce.mmoitems.api.Type;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class MMOItems extends JavaPlugin {

	public static MMOItems plugin = null;
	private final Map<String, ItemStack> items = new ConcurrentHashMap<>();

	public MMOItems() {
		plugin = this;
	}

	/** loads the items of its files: item/TYPE.yml, each ID with base.material and base.name */
	@Override
	public void onEnable() {
		File[] files = new File(getDataFolder(), "item").listFiles((dir, name) -> name.endsWith(".yml"));
		if (files == null) return;
		for (File file : files) {
			Type type = Type.get(file.getName().substring(0, file.getName().length() - 4).toUpperCase());
			try (InputStream in = new FileInputStream(file)) {
				Map<?, ?> items = new Yaml().load(in);
				if (type == null || items == null) continue;
				items.forEach((id, section) -> {
					Map<?, ?> base = (Map<?, ?>) ((Map<?, ?>) section).get("base");
					// Only base.material and base.name are read here, whereas MMOItems builds its
					// items from all their stats.
					ItemStack item = new ItemStack(Material.valueOf(String.valueOf(base.get("material")).toUpperCase()));
					ItemMeta meta = item.getItemMeta();
					if (base.get("name") != null) meta.setDisplayName(String.valueOf(base.get("name")));
					item.setItemMeta(meta);
					registerItem(type, String.valueOf(id), item);
				});
			} catch (Exception exception) {
				getLogger().severe("Couldn't load " + file + " : " + exception);
			}
		}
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
