// Stand-in for the Citizens plug-in: the plug-in; turns clicks, damage and deaths of NPC entities into NPC events and runs NPC goals each tick
package net.citizensnpcs;

import net.citizensnpcs.api.event.DespawnReason;
import net.citizensnpcs.api.event.NPCDeathEvent;
import net.citizensnpcs.api.event.NPCLeftClickEvent;
import net.citizensnpcs.api.event.NPCRightClickEvent;
import net.citizensnpcs.api.npc.NPC;
import net.citizensnpcs.api.npc.NPCRegistry;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Citizens extends JavaPlugin implements Listener {

	private static Citizens instance = null;
	private final NPCRegistry registry = new NPCRegistry();

	public Citizens() {
		instance = this;
	}

	public static Citizens inst() {
		return instance;
	}

	public NPCRegistry getNPCRegistry() {
		return registry;
	}

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
		getServer().getScheduler().runTaskTimer(this, () -> registry.forEach(npc -> npc.getDefaultGoalController().run()), 1L, 1L);
	}

	@Override
	public void onDisable() {
		registry.forEach(npc -> npc.despawn(DespawnReason.PLUGIN));
	}

	// ----- entity events to NPC events

	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onInteract(PlayerInteractEntityEvent event) {
		NPC npc = registry.getNPC(event.getRightClicked());
		if (npc == null) return;
		NPCRightClickEvent click = new NPCRightClickEvent(npc, event.getPlayer());
		getServer().getPluginManager().callEvent(click);
		if (click.isCancelled()) event.setCancelled(true);
	}

	@EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
	public void onDamage(EntityDamageEvent event) {
		NPC npc = registry.getNPC(event.getEntity());
		if (npc == null) return;
		if (event instanceof EntityDamageByEntityEvent && ((EntityDamageByEntityEvent) event).getDamager() instanceof Player) {
			NPCLeftClickEvent click = new NPCLeftClickEvent(npc, (Player) ((EntityDamageByEntityEvent) event).getDamager());
			getServer().getPluginManager().callEvent(click);
			if (click.isCancelled()) event.setCancelled(true);
		}
		if (npc.isProtected()) event.setCancelled(true);
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onDeath(EntityDeathEvent event) {
		NPC npc = registry.getNPC(event.getEntity());
		if (npc == null) return;
		getServer().getPluginManager().callEvent(new NPCDeathEvent(npc, event));
		npc.despawn(DespawnReason.DEATH);
	}
}
