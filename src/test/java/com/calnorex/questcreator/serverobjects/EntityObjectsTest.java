/*
 * Runs a chain of entity objects against fixed points and then checks which mobs are left and in
 * what state. The two positions are YAML fragments built once and spliced into each object.
 */
package com.calnorex.questcreator.serverobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.DyeColor;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Sheep;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * SERVER_ENTITIES_SPAWN, _DAMAGE, _TELEPORT, _KILL and _KILL_LINKED in one quest, on the entities they spawn.
 */
class EntityObjectsTest extends QCTest {

	@Test
	void spawnDamageTeleportKillAndKillLinked() {
		String here = "position: {type: SINGLE, location: 'world,10,64,10'}";
		// a position relative to the closest zombie has no world of its own: the player's is used
		String atZombies = "position: {type: CLOSEST_ENTITY_RELATIVE_SINGLE, entity_types: [ZOMBIE]}";
		chain("mobs",
				"a: {type: SERVER_ENTITIES_SPAWN, " + here + ", goals: {z: {types: [ZOMBIE], names: [Bob], goal: 3}}}",
				"b: {type: SERVER_ENTITIES_SPAWN, " + here + ", goals: {s: {types: [SHEEP], colors: [RED]}, p: {types: [PIG]}}, link_to_quest: true}",
				"c: {type: SERVER_ENTITIES_DAMAGE, " + atZombies + ", goals: {z: {types: [ZOMBIE], names: [bob], goal: 10}}, damage: 3}",
				"d: {type: SERVER_ENTITIES_TELEPORT, " + here + ", goals: {s: {colors: [RED]}}, teleport_position: {type: SINGLE, location: 'world,50,64,50'}}",
				// a goal of 2: two of the three zombies go
				"e: {type: SERVER_ENTITIES_KILL, " + atZombies + ", goals: {z: {types: [ZOMBIE], goal: 2}}}",
				"f: {type: SERVER_ENTITIES_KILL_LINKED, " + here + "}");
		start();
		join("Alex");
		World world = server.world(null);
		// The villager stands at the spawn point but is not a zombie, so the damage and kill
		// objects pass it by, as its full health shows.
		LivingEntity villager = (LivingEntity) server.spawn(world, EntityType.VILLAGER, 10, 64, 10);
		startQuest("Alex", "mobs");

		// f kills only linked entities at its position. The pig is still at 10,64,10 and goes, but
		// d moved the sheep to 50,64,50, so it stays.
		List<Entity> mobs = world.getEntities().stream().filter(entity -> entity.getType() != EntityType.PLAYER).collect(Collectors.toList());
		// The order follows spawning: the villager first, then the one zombie that e left, then
		// the sheep.
		assertEquals(List.of(EntityType.VILLAGER, EntityType.ZOMBIE, EntityType.SHEEP), mobs.stream().map(Entity::getType).collect(Collectors.toList()));
		assertEquals(villager.getMaxHealth(), villager.getHealth());
		LivingEntity zombie = (LivingEntity) mobs.get(1);
		assertEquals("Bob", zombie.getCustomName());
		// The goal name bob still matched the zombie named Bob, which took 3 damage.
		assertEquals(zombie.getMaxHealth() - 3, zombie.getHealth());
		Sheep sheep = (Sheep) mobs.get(2);
		assertEquals(DyeColor.RED, sheep.getColor());
		assertEquals(50, sheep.getLocation().getBlockX());
	}

}
