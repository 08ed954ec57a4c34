// Stand-in for the Citizens plug-in: an NPC, spawned as an entity of its type or stored at a location, with its goals
package net.citizensnpcs.api.npc;

import java.util.UUID;

import net.citizensnpcs.api.ai.GoalController;
import net.citizensnpcs.api.event.DespawnReason;
import net.citizensnpcs.api.event.SpawnReason;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;

public class NPC {

	private final int id;
	private final UUID uniqueId = UUID.randomUUID();
	private final EntityType type;
	private final GoalController goalController = new GoalController();
	private final String fullName;
	private Location storedLocation = null;
	private Entity entity = null;
	private boolean protectedNPC = true;

	NPC(int id, EntityType type, String fullName) {
		this.id = id;
		this.type = type;
		this.fullName = fullName;
	}

	// ----- identity

	public int getId() { return id; }
	/** the name without colour codes */
	public String getName() { return ChatColor.stripColor(fullName); }
	public String getFullName() { return fullName; }

	/** a protected NPC (the default) takes no damage */
	public boolean isProtected() { return protectedNPC; }
	public void setProtected(boolean protectedNPC) { this.protectedNPC = protectedNPC; }

	// ----- spawning

	public boolean isSpawned() { return entity != null && !entity.isDead(); }
	public Entity getEntity() { return isSpawned() ? entity : null; }

	/** where it stands when spawned, else where it was last */
	public Location getStoredLocation() {
		return isSpawned() ? entity.getLocation() : storedLocation == null ? null : storedLocation.clone();
	}

	/** spawns its entity there (a player-like entity for PLAYER); false when already spawned or the spawn was cancelled */
	public boolean spawn(Location location, SpawnReason reason) {
		if (isSpawned() || location == null || location.getWorld() == null) return false;
		Entity spawned = type == EntityType.PLAYER ? new HumanEntity(getName(), uniqueId, location.clone()) : type.create(location.clone());
		spawned.setCustomName(fullName);
		spawned.setCustomNameVisible(true);
		storedLocation = location.clone();
		if (!location.getWorld().addEntity(spawned, true)) return false;
		entity = spawned;
		return true;
	}

	/** removes its entity, keeping its location; false when it wasn't spawned */
	public boolean despawn(DespawnReason reason) {
		if (entity == null) return false;
		storedLocation = entity.getLocation();
		if (!entity.isDead()) entity.remove();
		entity = null;
		goalController.clear();
		return true;
	}

	public void teleport(Location location, TeleportCause cause) {
		if (isSpawned()) entity.teleport(location, cause);
		else storedLocation = location.clone();
	}

	public GoalController getDefaultGoalController() {
		return goalController;
	}
}
