// Stand-in for the MythicMobs plug-in (4.x): spawns mobs of a type
package io.lumine.xikage.mythicmobs.api.bukkit;

import io.lumine.xikage.mythicmobs.api.exceptions.InvalidMobTypeException;
import io.lumine.xikage.mythicmobs.mobs.ActiveMob;
import io.lumine.xikage.mythicmobs.mobs.MobManager;
import io.lumine.xikage.mythicmobs.mobs.MythicMob;
import org.bukkit.Location;
import org.bukkit.entity.Entity;

public class BukkitAPIHelper {

	private final MobManager mobManager;

	public BukkitAPIHelper(MobManager mobManager) {
		this.mobManager = mobManager;
	}

	public Entity spawnMythicMob(String internalName, Location location) throws InvalidMobTypeException {
		MythicMob type = mobManager.getMythicMob(internalName);
		if (type == null) throw new InvalidMobTypeException("Invalid mob type " + internalName);
		return spawnMythicMob(type, location, 1);
	}

	public Entity spawnMythicMob(MythicMob type, Location location, int level) throws InvalidMobTypeException {
		if (type == null || mobManager.getMythicMob(type.getInternalName()) == null) throw new InvalidMobTypeException("Invalid mob type " + type);
		ActiveMob mob = mobManager.spawnMob(type, location, level);
		return mob == null ? null : mob.getEntity().getBukkitEntity();
	}
}
