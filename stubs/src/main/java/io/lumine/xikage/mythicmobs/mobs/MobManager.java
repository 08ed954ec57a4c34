// Stand-in for the MythicMobs plug-in (4.x): the mob types and the active (spawned) mobs
package io.lumine.xikage.mythicmobs.mobs;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import io.lumine.xikage.mythicmobs.adapters.AbstractEntity;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class MobManager {

	private final Map<String, MythicMob> types = new ConcurrentHashMap<>();
	private final Map<UUID, ActiveMob> active = new ConcurrentHashMap<>();

	public void registerMobType(MythicMob type) {
		types.put(type.getInternalName(), type);
	}

	public Collection<MythicMob> getMobTypes() { return new ArrayList<>(types.values()); }

	public MythicMob getMythicMob(String internalName) { return types.get(internalName); }

	/** the mobs spawned and not removed (removed ones are forgotten) */
	public Collection<ActiveMob> getActiveMobs() {
		active.values().removeIf(mob -> mob.getEntity().getBukkitEntity().isDead());
		return new ArrayList<>(active.values());
	}

	public Optional<ActiveMob> getActiveMob(UUID uuid) {
		ActiveMob mob = active.get(uuid);
		return mob == null || mob.getEntity().getBukkitEntity().isDead() ? Optional.empty() : Optional.of(mob);
	}

	public void unregisterActiveMob(ActiveMob mob) {
		active.remove(mob.getUniqueId());
	}

	/** spawns an entity of the type there (named after it) as an active mob; null when the spawn was cancelled */
	public ActiveMob spawnMob(MythicMob type, Location location, double level) {
		Entity entity = location.getWorld().spawnEntity(location, type.getEntityType());
		if (entity.isDead()) return null;
		entity.setCustomName(type.getDisplayName().get());
		ActiveMob mob = new ActiveMob(type, new AbstractEntity(entity), level);
		active.put(entity.getUniqueId(), mob);
		return mob;
	}
}
