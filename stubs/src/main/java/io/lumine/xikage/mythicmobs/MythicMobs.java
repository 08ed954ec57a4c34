// Stand-in for the MythicMobs plug-in (4.x): the plug-in; its mob types and active mobs, and a death event when an active mob dies
package io.lumine.xikage.mythicmobs;

import io.lumine.xikage.mythicmobs.api.bukkit.BukkitAPIHelper;
import io.lumine.xikage.mythicmobs.api.bukkit.events.MythicMobDeathEvent;
import io.lumine.xikage.mythicmobs.mobs.ActiveMob;
import io.lumine.xikage.mythicmobs.mobs.MobManager;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class MythicMobs extends JavaPlugin implements Listener {

	private static MythicMobs instance = null;
	private final MobManager mobManager = new MobManager();
	private final BukkitAPIHelper apiHelper = new BukkitAPIHelper(mobManager);

	public MythicMobs() {
		instance = this;
	}

	public static MythicMobs inst() {
		return instance;
	}

	public MobManager getMobManager() { return mobManager; }
	public BukkitAPIHelper getAPIHelper() { return apiHelper; }

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	/** the player kills the mob (damage and death events, the player as killer) */
	public void killMob(Player player, ActiveMob mob) {
		Entity entity = mob.getEntity().getBukkitEntity();
		if (entity instanceof LivingEntity) ((LivingEntity) entity).damage(((LivingEntity) entity).getHealth(), player);
		else mob.getEntity().remove();
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onDeath(EntityDeathEvent event) {
		mobManager.getActiveMob(event.getEntity().getUniqueId()).ifPresent(mob -> {
			getServer().getPluginManager().callEvent(new MythicMobDeathEvent(mob, event.getEntity().getKiller()));
			mobManager.unregisterActiveMob(mob);
		});
	}
}
