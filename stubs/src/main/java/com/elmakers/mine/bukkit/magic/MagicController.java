// Stand-in for the Magic plug-in: the mob types, spells, wand kinds and mages (players), and the magic mobs spawned
package com.elmakers.mine.bukkit.magic;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.elmakers.mine.bukkit.api.entity.EntityData;
import com.elmakers.mine.bukkit.api.event.MagicMobDeathEvent;
import com.elmakers.mine.bukkit.api.magic.Mage;
import com.elmakers.mine.bukkit.api.magic.MageController;
import com.elmakers.mine.bukkit.api.spell.SpellTemplate;
import com.elmakers.mine.bukkit.api.wand.WandTemplate;
import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;

/**
 * Registries keyed by each template's key (a later add with the same key replaces the earlier),
 * one Mage per player UUID, and a map of spawned mobs that onDeath drains.
 */
public class MagicController implements MageController, Listener {

	private final Map<String, EntityData> mobs = new ConcurrentHashMap<>();
	private final Map<String, SpellTemplate> spells = new ConcurrentHashMap<>();
	private final Map<String, WandTemplate> wands = new ConcurrentHashMap<>();
	private final Map<UUID, Mage> mages = new ConcurrentHashMap<>();
	private final Map<UUID, EntityData> spawned = new ConcurrentHashMap<>();

	public void addMob(EntityData mob) { mobs.put(mob.getKey(), mob); }
	public void addSpell(SpellTemplate spell) { spells.put(spell.getKey(), spell); }
	public void addWand(WandTemplate wand) { wands.put(wand.getKey(), wand); }

	public EntityData getMob(String key) { return mobs.get(key); }
	public Collection<String> getMobKeys() { return new ArrayList<>(mobs.keySet()); }
	public SpellTemplate getSpellTemplate(String key) { return spells.get(key); }
	public Collection<SpellTemplate> getSpellTemplates() { return new ArrayList<>(spells.values()); }
	public WandTemplate getWandTemplate(String key) { return wands.get(key); }
	public Collection<WandTemplate> getWandTemplates() { return new ArrayList<>(wands.values()); }

	@Override
	public Mage getMage(Player player) {
		return mages.computeIfAbsent(player.getUniqueId(), __ -> new Mage(player));
	}

	/** spawns a magic mob of that kind (named after it); null when the spawn was cancelled */
	public Entity spawnMob(EntityData mob, Location location) {
		Entity entity = location.getWorld().spawnEntity(location, mob.getType());
		if (entity.isDead()) return null;
		entity.setCustomName(mob.getName());
		spawned.put(entity.getUniqueId(), mob);
		return entity;
	}

	@EventHandler(priority = EventPriority.MONITOR)
	public void onDeath(EntityDeathEvent event) {
		// Removing the entry means each spawned mob fires at most one MagicMobDeathEvent.
		EntityData mob = spawned.remove(event.getEntity().getUniqueId());
		if (mob != null) Bukkit.getPluginManager().callEvent(new MagicMobDeathEvent(mob, event));
	}
}
