// Stand-in for the QuantumRPG plug-in: the plug-in; its modules (classes, parties) and users; players using and picking up RPG items
package su.nightexpress.quantumrpg;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import su.nightexpress.quantumrpg.api.events.EntityRPGItemPickupEvent;
import su.nightexpress.quantumrpg.api.events.QuantumPlayerItemUseEvent;
import su.nightexpress.quantumrpg.data.UserManager;
import su.nightexpress.quantumrpg.modules.ModuleCache;

public class QuantumRPG extends JavaPlugin {

	private static QuantumRPG instance = null;
	private final ModuleCache moduleCache = new ModuleCache();
	private final UserManager userManager = new UserManager();

	public QuantumRPG() {
		instance = this;
	}

	public static QuantumRPG getInstance() {
		return instance;
	}

	public ModuleCache getModuleCache() { return moduleCache; }
	public UserManager getData() { return userManager; }

	/** the player uses an RPG item: QuantumPlayerItemUseEvent, then (unless cancelled) one of it is used up; true when used */
	public boolean useItem(Player player, ItemStack item) {
		QuantumPlayerItemUseEvent event = new QuantumPlayerItemUseEvent(player, item);
		getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		ItemStack one = item.clone();
		one.setAmount(1);
		player.getInventory().removeItem(one);
		return true;
	}

	/** an entity picks up an RPG item: EntityRPGItemPickupEvent, then (unless cancelled) a player gets it in the inventory; true when picked up */
	public boolean pickupItem(LivingEntity entity, ItemStack item) {
		EntityRPGItemPickupEvent event = new EntityRPGItemPickupEvent(entity, item);
		getServer().getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		if (entity instanceof Player) ((Player) entity).getInventory().addItem(item.clone());
		return true;
	}
}
