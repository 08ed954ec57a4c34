// Stand-in for the server API (Bukkit): an entity of a world, holding its own state
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent.TeleportCause;
import org.bukkit.event.vehicle.VehicleEnterEvent;
import org.bukkit.event.vehicle.VehicleExitEvent;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;
import org.spigotmc.event.entity.EntityDismountEvent;
import org.spigotmc.event.entity.EntityMountEvent;

/**
 * Bukkit's Entity is an interface implemented by the server; this stub is a class that holds all
 * of its state itself.
 */
public class Entity implements CommandSender {

	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final int entityId = NEXT_ID.getAndIncrement();
	protected UUID uniqueId = UUID.randomUUID();
	private final EntityType type;
	protected Location location;
	private String customName = null;
	private boolean customNameVisible = false;
	private final List<Entity> passengers = new CopyOnWriteArrayList<>();
	private Entity vehicle = null;
	private boolean dead = false;
	private int fireTicks = 0;
	private boolean onGround = true;
	private final Set<String> scoreboardTags = Collections.synchronizedSet(new HashSet<>());
	protected final PermissibleBase permissions = new PermissibleBase(this);
	/** messages this entity was sent, in order */
	protected final List<String> messages = new CopyOnWriteArrayList<>();

	public Entity(EntityType type, Location location) {
		this.type = type;
		this.location = location.clone();
	}

	// ----- identity

	public int getEntityId() { return entityId; }
	public UUID getUniqueId() { return uniqueId; }
	public EntityType getType() { return type; }

	/** the custom name, else the type's name ("Zombie") */
	@Override
	public String getName() {
		// The name is built from the constant, so PRIMED_TNT gives "Primed tnt"; the server uses
		// the entity's translated name, which can differ.
		if (customName != null) return customName;
		String n = type.name().toLowerCase(Locale.ROOT).replace('_', ' ');
		return Character.toUpperCase(n.charAt(0)) + n.substring(1);
	}

	public String getCustomName() { return customName; }
	public void setCustomName(String name) { this.customName = name; }
	public void setCustomNameVisible(boolean visible) { this.customNameVisible = visible; }
	public Set<String> getScoreboardTags() { return scoreboardTags; }
	public boolean addScoreboardTag(String tag) { return scoreboardTags.add(tag); }
	public boolean removeScoreboardTag(String tag) { return scoreboardTags.remove(tag); }

	// ----- location

	public Location getLocation() { return location.clone(); }

	public World getWorld() { return location.getWorld(); }

	public boolean teleport(Location to) {
		return teleport(to, TeleportCause.PLUGIN);
	}

	public boolean teleport(Location to, TeleportCause cause) {
		// Only a dead entity is refused here; the server also refuses an entity carrying
		// passengers and dismounts it from its vehicle before moving it.
		if (dead) return false;
		moveTo(to);
		return true;
	}

	/** sets the location without events, moving the entity to the other world's list when the world changes */
	public void moveTo(Location to) {
		World from = location.getWorld();
		location = to.clone();
		if (from != to.getWorld()) {
			if (from != null) from.removeEntity(this);
			if (to.getWorld() != null) to.getWorld().addEntity(this, false);
		}
	}

	public boolean isOnGround() { return onGround; }
	public void setOnGround(boolean onGround) { this.onGround = onGround; }

	public List<Entity> getNearbyEntities(double x, double y, double z) {
		return getWorld().getNearbyEntities(location, x, y, z).stream().filter(e -> e != this).collect(Collectors.toList());
	}

	// ----- life

	public boolean isDead() { return dead; }
	public boolean isValid() { return !dead && getWorld() != null && getWorld().getEntities().contains(this); }

	/** removes this entity from its world */
	public void remove() {
		dead = true;
		eject();
		leaveVehicle();
		if (getWorld() != null) getWorld().removeEntity(this);
	}

	public int getFireTicks() { return fireTicks; }
	public void setFireTicks(int ticks) { this.fireTicks = ticks; }

	// ----- passengers and vehicles

	/** true for types that players ride as vehicles (minecarts, boats, horses, pigs, striders) */
	public boolean isVehicleType() {
		switch (type) {
			case MINECART: case MINECART_CHEST: case BOAT: case HORSE: case DONKEY: case MULE: case LLAMA: case PIG: case STRIDER: return true;
			default: return false;
		}
	}

	public List<Entity> getPassengers() { return new ArrayList<>(passengers); }

	/** the first passenger, or null (old servers had one) */
	public Entity getPassenger() { return passengers.isEmpty() ? null : passengers.get(0); }
	public boolean isEmpty() { return passengers.isEmpty(); }
	public Entity getVehicle() { return vehicle; }
	public boolean isInsideVehicle() { return vehicle != null; }

	/** mounts that entity on this one (VehicleEnterEvent for vehicles, then EntityMountEvent; false if cancelled) */
	public boolean addPassenger(Entity passenger) {
		// An entity asked to ride itself gives false here; the server throws
		// IllegalArgumentException.
		if (passenger == this || passengers.contains(passenger)) return false;
		if (passenger.vehicle != null && !passenger.leaveVehicle()) return false;
		if (isVehicleType()) {
			VehicleEnterEvent event = new VehicleEnterEvent(this, passenger);
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled()) return false;
		}
		EntityMountEvent mount = new EntityMountEvent(passenger, this);
		Bukkit.getPluginManager().callEvent(mount);
		if (mount.isCancelled()) return false;
		passengers.add(passenger);
		passenger.vehicle = this;
		return true;
	}

	/** dismounts that passenger (VehicleExitEvent for vehicles, then EntityDismountEvent; false if cancelled) */
	public boolean removePassenger(Entity passenger) {
		if (!passengers.contains(passenger)) return false;
		if (isVehicleType() && passenger instanceof LivingEntity) {
			VehicleExitEvent event = new VehicleExitEvent(this, (LivingEntity) passenger);
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled()) return false;
		}
		EntityDismountEvent dismount = new EntityDismountEvent(passenger, this);
		Bukkit.getPluginManager().callEvent(dismount);
		if (dismount.isCancelled()) return false;
		passengers.remove(passenger);
		passenger.vehicle = null;
		return true;
	}

	public boolean eject() {
		boolean any = false;
		for (Entity passenger : getPassengers()) {
			any |= removePassenger(passenger);
		}
		return any;
	}

	public boolean leaveVehicle() {
		return vehicle != null && vehicle.removePassenger(this);
	}

	// ----- command sender

	@Override
	public void sendMessage(String message) {
		messages.add(message);
	}

	@Override
	public boolean isOp() { return false; }

	@Override
	public boolean hasPermission(String name) { return permissions.hasPermission(name); }

	public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
		PermissionAttachment attachment = permissions.addAttachment(plugin);
		attachment.setPermission(name, value);
		return attachment;
	}

	/** the stand-in's hold on this entity's permission state (the plug-in manager drops a disabled plug-in's attachments) */
	public PermissibleBase getPermissibleBase() { return permissions; }

	// ----- object

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{id=" + entityId + ",type=" + type + ",name=" + getName() + "}";
	}
}
