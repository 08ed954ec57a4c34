/*
 * Runs one quest whose thirteen entity objects follow each other. Each entity is spawned at a
 * small offset along x from Alex's starting spot, acted on, and checked before the next object.
 */
package com.calnorex.questcreator.playerobjects;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/** the objects of entities: killed, damaged, dealing damage, dying nearby, clicked, ridden, sheared, tamed, bred, spawned, caught */
class EntityObjectsTest extends QCTest {

	/**
	 * Both fields are set from Alex at the start of the test, and spawn needs them, so spawn must
	 * not be called before that.
	 */
	private World w;
	private Location l;

	/**
	 * Spawns dx blocks along x from l at the same y and z. The cast is valid only for living
	 * entity types.
	 */
	private LivingEntity spawn(EntityType type, double dx) {
		return (LivingEntity) server.spawn(w, type, l.getX() + dx, l.getY(), l.getZ());
	}

	@Test
	void entities() {
		chain("entities",
				"kill: {type: PLAYER_ENTITIES_KILL, goals: {a: {types: [ZOMBIE]}}}",
				"damage: {type: PLAYER_ENTITIES_DAMAGE, goals: {a: {types: [COW], goal: 5}}}",
				"damaged: {type: PLAYER_ENTITIES_GET_DAMAGED, goals: {a: {types: [SKELETON]}}}",
				"nearby: {type: PLAYER_ENTITIES_DEATH_NEARBY, max_distance: 10, goals: {a: {types: [PIG]}}}",
				"interact: {type: PLAYER_ENTITIES_INTERACT, goals: {a: {types: [VILLAGER]}}}",
				"mount: {type: PLAYER_ENTITIES_MOUNT, goals: {a: {types: [HORSE]}}}",
				"dismount: {type: PLAYER_ENTITIES_DISMOUNT, goals: {a: {types: [HORSE]}}}",
				"shear: {type: PLAYER_ENTITIES_SHEAR, goals: {a: {types: [SHEEP]}}}",
				"tame: {type: PLAYER_ENTITIES_TAME, goals: {a: {types: [WOLF]}}}",
				"breed: {type: PLAYER_ENTITIES_BREED, goals: {a: {types: [COW]}}}",
				"turtles: {type: PLAYER_TURTLES_BREED, goals: {a: {types: [TURTLE]}}}",
				"spawn: {type: PLAYER_ENTITIES_SPAWN, goals: {a: {types: [CHICKEN]}}}",
				"catch: {type: PLAYER_ENTITIES_CATCH, goals: {a: {types: [SQUID]}}}");
		start();
		Player p = join("Alex");
		startQuest("Alex", "entities");
		w = p.getWorld();
		l = p.getLocation();

		// The skeleton kill must not count, and only the zombie kill completes kill.
		server.kill("Alex", spawn(EntityType.SKELETON, 2));
		server.kill("Alex", spawn(EntityType.ZOMBIE, 2));
		assertDone(p, "kill");

		LivingEntity cow = spawn(EntityType.COW, 2);
		server.attack(p, cow, 3);
		server.attack(p, cow, 3);
		// Two hits of 3 on one cow leave damage unfinished, and the hit on a second cow completes
		// it.
		assertFalse(said(p).contains("done damage"));
		server.attack(p, spawn(EntityType.COW, 2), 3);
		assertDone(p, "damage");

		server.attack(spawn(EntityType.SKELETON, 2), p, 1);
		assertDone(p, "damaged");

		// The pig 20 blocks away is outside max_distance 10, so its death doesn't count, while the
		// pig 5 blocks away does.
		server.damage(spawn(EntityType.PIG, 20), DamageCause.FALL, 100);
		assertFalse(said(p).contains("done nearby"));
		server.damage(spawn(EntityType.PIG, 5), DamageCause.FALL, 100);
		assertDone(p, "nearby");

		server.interactEntity("Alex", spawn(EntityType.VILLAGER, 2));
		assertDone(p, "interact");

		server.interactEntity("Alex", spawn(EntityType.HORSE, 2));
		assertDone(p, "mount");
		// Sneaking gets Alex off the horse that the interaction mounted.
		server.sneak("Alex", true);
		assertDone(p, "dismount");
		server.sneak("Alex", false);

		hold(p, Material.SHEARS);
		server.interactEntity("Alex", spawn(EntityType.SHEEP, 2));
		assertDone(p, "shear");

		hold(p, Material.BONE);
		server.interactEntity("Alex", spawn(EntityType.WOLF, 2));
		assertDone(p, "tame");

		hold(p, Material.WHEAT);
		// Two cows fed wheat breed, which completes breed.
		server.interactEntity("Alex", spawn(EntityType.COW, 2));
		server.interactEntity("Alex", spawn(EntityType.COW, 3));
		assertDone(p, "breed");

		hold(p, Material.SEAGRASS);
		// Seagrass is the turtles' food, and the two fed turtles complete turtles.
		server.interactEntity("Alex", spawn(EntityType.TURTLE, 2));
		server.interactEntity("Alex", spawn(EntityType.TURTLE, 3));
		assertDone(p, "turtles");

		hold(p, Material.CHICKEN_SPAWN_EGG);
		server.setBlock(w, l.getBlockX() + 2, l.getBlockY() - 1, l.getBlockZ(), Material.GRASS_BLOCK);
		// The egg is used on the ground block one below Alex's level, two blocks along x.
		server.interactBlock("Alex", l.getBlockX() + 2, l.getBlockY() - 1, l.getBlockZ());
		assertDone(p, "spawn");

		// Fishing up no item but hooking a squid at 5 blocks is what catch counts.
		server.fish("Alex", null, spawn(EntityType.SQUID, 5));
		assertDone(p, "catch");
	}

}
