// Stand-in for the WildStacker plug-in: the plug-in; how many mobs or items each stacked entity stands for, its settings and animal food
package com.bgsoftware.wildstacker;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.bgsoftware.wildstacker.config.SettingsHandler;
import com.bgsoftware.wildstacker.nms.NMSAdapter;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.java.JavaPlugin;

public class WildStackerPlugin extends JavaPlugin {

	private static WildStackerPlugin instance = null;
	private final NMSAdapter nmsAdapter = new NMSAdapter();
	private final SettingsHandler settings = new SettingsHandler();
	private final Map<UUID, Integer> stacks = new ConcurrentHashMap<>();

	public WildStackerPlugin() {
		instance = this;
	}

	public static WildStackerPlugin getPlugin() {
		return instance;
	}

	public NMSAdapter getNMSAdapter() { return nmsAdapter; }
	public SettingsHandler getSettings() { return settings; }

	/** the amount the entity stands for (stored), or the given default */
	public int getStackAmount(Entity entity, int otherwise) {
		return stacks.getOrDefault(entity.getUniqueId(), otherwise);
	}

	public void setStackAmount(Entity entity, int amount) {
		stacks.put(entity.getUniqueId(), amount);
	}
}
