// Stand-in for the Boss plug-in: the plug-in; its boss types, the "/boss spawn <world> <x> <y> <z> <boss>" command and a death event when a spawned boss dies
package org.mineacademy.boss;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.mineacademy.boss.api.Boss;
import org.mineacademy.boss.api.event.BossDeathEvent;

public class BossPlugin extends JavaPlugin implements Listener {

	private static BossPlugin instance = null;
	private final Map<String, Boss> bosses = new LinkedHashMap<>();
	private final Map<UUID, Boss> spawned = new ConcurrentHashMap<>();

	public BossPlugin() {
		instance = this;
	}

	public static BossPlugin inst() {
		return instance;
	}

	@Override
	public void onEnable() {
		getServer().getPluginManager().registerEvents(this, this);
	}

	// ----- bosses

	public synchronized Boss createBoss(String name, EntityType type, String customName) {
		Boss boss = new Boss(name, type, customName);
		bosses.put(name, boss);
		return boss;
	}

	public synchronized Boss getBoss(String name) {
		return bosses.get(name);
	}

	public synchronized Collection<Boss> getBosses() {
		return new ArrayList<>(bosses.values());
	}

	/** spawns an entity of the boss's type, named after it; null when the spawn was cancelled */
	public Entity spawn(Boss boss, Location location) {
		Entity entity = location.getWorld().spawnEntity(location, boss.getType());
		if (entity.isDead()) return null;
		entity.setCustomName(boss.getSettings().getCustomName());
		spawned.put(entity.getUniqueId(), boss);
		return entity;
	}

	// ----- command

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length != 6 || !args[0].equalsIgnoreCase("spawn")) return false;
		World world = getServer().getWorld(args[1]);
		Boss boss = getBoss(args[5]);
		if (world == null || boss == null) {
			sender.sendMessage(world == null ? "Unknown world " + args[1] : "Unknown boss " + args[5]);
			return true;
		}
		try {
			Entity entity = spawn(boss, new Location(world, Double.parseDouble(args[2]), Double.parseDouble(args[3]), Double.parseDouble(args[4])));
			sender.sendMessage(entity == null ? "Boss " + boss.getName() + " couldn't spawn" : "Spawned boss " + boss.getName());
		} catch (NumberFormatException exception) {
			sender.sendMessage("Invalid coordinates");
		}
		return true;
	}

	// ----- deaths

	@EventHandler(priority = EventPriority.MONITOR)
	public void onDeath(EntityDeathEvent event) {
		Boss boss = spawned.remove(event.getEntity().getUniqueId());
		if (boss != null) getServer().getPluginManager().callEvent(new BossDeathEvent(boss, event.getEntity()));
	}
}
