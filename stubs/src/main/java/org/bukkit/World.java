// Stand-in for the server API (Bukkit): a world, its blocks kept in a map and its entities in a list
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;

public class World {

	private final String name;
	private final Map<Long, Block> blocks = new ConcurrentHashMap<>();
	private final List<Entity> entities = new CopyOnWriteArrayList<>();
	private Location spawn;
	private long fullTime = 0L;

	public World(String name) {
		this.name = name;
		this.spawn = new Location(this, 0.5, 64, 0.5);
	}

	// ----- identity

	public String getName() { return name; }

	// ----- blocks

	private static long key(int x, int y, int z) {
		return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
	}

	/** the block there; blocks never set are air */
	public Block getBlockAt(int x, int y, int z) {
		return blocks.computeIfAbsent(key(x, y, z), __ -> new Block(this, x, y, z));
	}

	public Block getBlockAt(Location location) {
		return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
	}

	// ----- spawn, time

	public Location getSpawnLocation() { return spawn.clone(); }

	public long getTime() { return fullTime % 24000L; }
	public void setTime(long time) { fullTime = fullTime - getTime() + time; }

	// ----- entities

	public List<Entity> getEntities() { return new ArrayList<>(entities); }

	public List<LivingEntity> getLivingEntities() {
		return entities.stream().filter(e -> e instanceof LivingEntity).map(e -> (LivingEntity) e).collect(Collectors.toList());
	}

	public List<Player> getPlayers() {
		return entities.stream().filter(e -> e instanceof Player).map(e -> (Player) e).collect(Collectors.toList());
	}

	public <T extends Entity> Collection<T> getEntitiesByClass(Class<T> type) {
		return entities.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
	}

	/** entities whose location is within the given half-sizes of that location */
	public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
		// Tests each entity's position point, whereas Bukkit tests whether the entity's bounding
		// box overlaps the box.
		return entities.stream().filter(e -> {
			Location l = e.getLocation();
			return Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y && Math.abs(l.getZ() - location.getZ()) <= z;
		}).collect(Collectors.toList());
	}

	/** spawns an entity of that type (fires EntitySpawnEvent; a cancelled spawn leaves it out of the world) */
	public Entity spawnEntity(Location location, EntityType type) {
		Entity entity = type.create(location.clone());
		addEntity(entity, true);
		return entity;
	}

	public Item dropItem(Location location, ItemStack item) {
		Item entity = (Item) EntityType.DROPPED_ITEM.create(location.clone());
		entity.setItemStack(item);
		addEntity(entity, true);
		return entity;
	}

	public Item dropItemNaturally(Location location, ItemStack item) {
		// A fixed half-block offset here, whereas Bukkit adds a random offset between 0.25 and
		// 0.75 on each axis.
		return dropItem(location.clone().add(0.5, 0.5, 0.5), item);
	}

	/** puts an entity in this world; with fireEvent, EntitySpawnEvent decides (false when cancelled) */
	public boolean addEntity(Entity entity, boolean fireEvent) {
		if (fireEvent && !(entity instanceof Player)) {
			EntitySpawnEvent event = new EntitySpawnEvent(entity);
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				entity.remove();
				return false;
			}
		}
		if (!entities.contains(entity)) entities.add(entity);
		return true;
	}

	public void removeEntity(Entity entity) {
		entities.remove(entity);
	}

	// ----- chunks

	/** a chunk is loaded while a player of this world is within 8 chunks of it, and around the spawn (2 chunks) */
	public boolean isChunkLoaded(int chunkX, int chunkZ) {
		int spawnX = spawn.getBlockX() >> 4, spawnZ = spawn.getBlockZ() >> 4;
		if (Math.abs(chunkX - spawnX) <= 2 && Math.abs(chunkZ - spawnZ) <= 2) return true;
		for (Player player : getPlayers()) {
			Location l = player.getLocation();
			if (Math.abs(chunkX - (l.getBlockX() >> 4)) <= 8 && Math.abs(chunkZ - (l.getBlockZ() >> 4)) <= 8) return true;
		}
		return false;
	}

	// ----- weather and explosions

	/** a lightning bolt: living entities within 3 blocks take 5 damage (LIGHTNING) and catch fire */
	public LightningStrike strikeLightning(Location location) {
		LightningStrike strike = new LightningStrike(location.clone());
		addEntity(strike, false);
		for (Entity entity : getNearbyEntities(location, 3, 3, 3)) {
			if (entity instanceof LivingEntity && entity != strike) {
				((LivingEntity) entity).takeDamage(new EntityDamageEvent(entity, DamageCause.LIGHTNING, 5d));
				entity.setFireTicks(Math.max(entity.getFireTicks(), 160));
			}
		}
		strike.remove();
		return strike;
	}

	/** a lightning bolt that only shows: nothing is hurt */
	public LightningStrike strikeLightningEffect(Location location) {
		LightningStrike strike = new LightningStrike(location.clone());
		addEntity(strike, false);
		strike.remove();
		return strike;
	}

	/**
	 * An explosion of that power: BlockExplodeEvent with the blocks within power blocks (not bedrock, obsidian, air, liquids); unless
	 * cancelled they are destroyed and living entities within 2 * power take BLOCK_EXPLOSION damage, less further away.
	 */
	public boolean createExplosion(Location location, float power) {
		List<Block> destroyed = new ArrayList<>();
		int r = (int) Math.ceil(power);
		for (int dx = -r; dx <= r; ++dx) for (int dy = -r; dy <= r; ++dy) for (int dz = -r; dz <= r; ++dz) {
			if (dx * dx + dy * dy + dz * dz > power * power) continue;
			Block block = blocks.get(key(location.getBlockX() + dx, location.getBlockY() + dy, location.getBlockZ() + dz));
			if (block != null && !block.isEmpty() && !block.isLiquid() && block.getType() != Material.BEDROCK && block.getType() != Material.OBSIDIAN) destroyed.add(block);
		}
		BlockExplodeEvent event = new BlockExplodeEvent(getBlockAt(location), destroyed);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) return false;
		for (Block block : event.blockList()) block.setType(Material.AIR);
		double reach = 2d * power;
		for (Entity entity : getNearbyEntities(location, reach, reach, reach)) {
			double distance = entity.getLocation().distance(location);
			if (entity instanceof LivingEntity && distance <= reach) {
				double damage = (1d - distance / reach) * 7d * power + 1d;
				((LivingEntity) entity).takeDamage(new EntityDamageEvent(entity, DamageCause.BLOCK_EXPLOSION, damage));
			}
		}
		return true;
	}

	// ----- object

	@Override
	public String toString() {
		return "World{name=" + name + "}";
	}
}
