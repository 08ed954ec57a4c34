// Stand-in for the PinataParty plug-in: the plug-in; spawns piñatas (llamas) and reports players hitting them
package me.hexedhero.pp;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.hexedhero.pp.api.PinataHitEvent;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PinataParty extends JavaPlugin implements Listener {

	private static PinataParty instance = null;
	private final Set<UUID> pinatas = ConcurrentHashMap.newKeySet();

	public PinataParty() {
		instance = this;
	}

	public static PinataParty inst() {
		return instance;
	}

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	public Entity spawnPinata(Location location) {
		Entity pinata = location.getWorld().spawnEntity(location, EntityType.LLAMA);
		pinata.setCustomName("Pinata");
		if (!pinata.isDead()) pinatas.add(pinata.getUniqueId());
		return pinata;
	}

	public boolean isPinata(Entity entity) {
		return pinatas.contains(entity.getUniqueId());
	}

	/** a player hitting a piñata: PinataHitEvent (cancelling it cancels the hit) */
	@EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
	public void onDamage(EntityDamageEvent event) {
		if (!(event instanceof EntityDamageByEntityEvent) || !isPinata(event.getEntity())) return;
		if (!(((EntityDamageByEntityEvent) event).getDamager() instanceof Player)) return;
		PinataHitEvent hit = new PinataHitEvent((Player) ((EntityDamageByEntityEvent) event).getDamager());
		getServer().getPluginManager().callEvent(hit);
		if (hit.isCancelled()) event.setCancelled(true);
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onDeath(EntityDeathEvent event) {
		pinatas.remove(event.getEntity().getUniqueId());
	}
}
