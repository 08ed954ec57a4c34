// Stand-in for the AdvancedSpawners plug-in: the plug-in; spawns stacked mobs (one entity standing for several) and reports their deaths
package gcspawners;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class AdvancedSpawners extends JavaPlugin implements Listener {

	private static AdvancedSpawners instance = null;
	private final Map<UUID, Integer> stacks = new ConcurrentHashMap<>();

	public AdvancedSpawners() {
		instance = this;
	}

	public static AdvancedSpawners inst() {
		return instance;
	}

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	/** spawns one entity standing for amount mobs */
	public Entity spawnStacked(Location location, EntityType type, int amount) {
		Entity entity = location.getWorld().spawnEntity(location, type);
		if (!entity.isDead()) stacks.put(entity.getUniqueId(), amount);
		return entity;
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onDeath(EntityDeathEvent event) {
		Integer amount = stacks.remove(event.getEntity().getUniqueId());
		if (amount != null) getServer().getPluginManager().callEvent(new AdvancedEntityDeathEvent(event.getEntity(), amount));
	}
}
