/*
 * Runs one quest of world and player effect objects for Alex, with Bob online to watch, and then
 * checks the blocks, mobs, fireworks and state of Alex that they leave. Stone and zombies are put
 * in place before the quest starts, so the explosion and the lightning have something to act on.
 * The chain stops at the sneak prompt of k, which lets the camera mode set by j be checked before
 * a sneak lets l turn it off.
 */
package com.calnorex.questcreator.serverobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerToggleFlightEvent;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * SERVER_BLOCKS_PLACE, _EXPLOSIONS_CREATE, _LIGHTNING_STRIKE, _FIREWORKS_LAUNCH, _PLAYER_DAMAGE, _PLAYER_EFFECTS_GIVE,
 * _PLAYER_EFFECTS_REMOVE, _PLAYER_TELEPORT and _CAMERA_MODE_TOGGLE in one quest, on the world and the player.
 */
class PhysicalObjectsTest extends QCTest {

	@Test
	void worldAndPlayerEffects() {
		chain("physical",
				"a: {type: SERVER_BLOCKS_PLACE, position: {type: SINGLE, location: 'world,200,60,200'}, block_type: WHEAT, block_states: ['age:5']}",
				"b: {type: SERVER_EXPLOSIONS_CREATE, position: {type: SINGLE, location: 'world,210,60,210'}}",
				"c: {type: SERVER_LIGHTNING_STRIKE, position: {type: SINGLE, location: 'world,220,60,220'}, count: 2}",
				"d: {type: SERVER_LIGHTNING_STRIKE, position: {type: SINGLE, location: 'world,230,60,230'}, damage: false}",
				"e: {type: SERVER_FIREWORKS_LAUNCH, position: {type: SINGLE, location: 'world,240,60,240'}, effects: {a: {type: STAR, colors: [RED]}}, count: 2}",
				"f: {type: SERVER_PLAYER_DAMAGE, damage: 4}",
				"g: {type: SERVER_PLAYER_EFFECTS_GIVE, effects: {a: {type: SPEED, amplifier: 1, duration: 10 seconds}, b: {type: JUMP}}}",
				"h: {type: SERVER_PLAYER_EFFECTS_REMOVE, effects: [JUMP]}",
				"i: {type: SERVER_PLAYER_TELEPORT, position: {type: SINGLE, location: 'world,100,70,100'}}",
				"j: {type: SERVER_CAMERA_MODE_TOGGLE, toggle: true}",
				"k: {type: SERVER_ACTIONS, actions: [PROMPT_NEXT_SNEAK Sneak to go on]}",
				"l: {type: SERVER_CAMERA_MODE_TOGGLE, toggle: false}");
		start();
		Player alex = join("Alex");
		Player bob = join("Bob");
		World world = server.world(null);
		// The stone just above the explosion point is destroyed, while the one six blocks away
		// along z is out of its reach.
		server.setBlock(world, 210, 61, 210, Material.STONE);
		server.setBlock(world, 210, 60, 216, Material.STONE);
		// One zombie stands at the lightning point of c and the other at that of d.
		LivingEntity struck = (LivingEntity) server.spawn(world, EntityType.ZOMBIE, 220, 60, 220);
		LivingEntity spared = (LivingEntity) server.spawn(world, EntityType.ZOMBIE, 230, 60, 230);
		startQuest("Alex", "physical");

		assertEquals(Material.WHEAT, world.getBlockAt(200, 60, 200).getType());
		assertEquals(5, ((Ageable) world.getBlockAt(200, 60, 200).getBlockData()).getAge());
		assertEquals(Material.AIR, world.getBlockAt(210, 61, 210).getType());
		assertEquals(Material.STONE, world.getBlockAt(210, 60, 216).getType());
		// count: 2 strikes twice, and together the strikes take 10 health.
		assertEquals(struck.getMaxHealth() - 10, struck.getHealth());
		// damage: false leaves the zombie at full health.
		assertEquals(spared.getMaxHealth(), spared.getHealth());
		List<Firework> fireworks = world.getEntitiesByClass(Firework.class).stream().collect(Collectors.toList());
		assertEquals(2, fireworks.size());
		// Only the first firework's effect is checked, and both fireworks were launched at x 240.
		FireworkEffect effect = fireworks.get(0).getFireworkMeta().getEffects().get(0);
		assertEquals(FireworkEffect.Type.STAR, effect.getType());
		assertEquals(List.of(Color.RED), effect.getColors());
		assertEquals(240, fireworks.get(1).getLocation().getBlockX());

		// SERVER_PLAYER_DAMAGE took 4 health from Alex.
		assertEquals(alex.getMaxHealth() - 4, alex.getHealth());
		assertEquals(1, alex.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
		// g gave JUMP and h removed it again, while SPEED stays.
		assertFalse(alex.hasPotionEffect(PotionEffectType.JUMP));
		assertEquals(100, alex.getLocation().getBlockX());
		assertEquals(70, alex.getLocation().getBlockY());

		// camera mode: flying still, hidden from the others, and can't land
		assertTrue(alex.isFlying());
		// A walk speed close to zero keeps Alex in place.
		assertEquals(0.001f, alex.getWalkSpeed());
		assertFalse(bob.canSee(alex));
		// An event that turns flight off is a landing, and camera mode cancels it.
		PlayerToggleFlightEvent landing = new PlayerToggleFlightEvent(alex, false);
		server.getPluginManager().callEvent(landing);
		assertTrue(landing.isCancelled());

		// The sneak answers the prompt of k, and l then turns camera mode off.
		server.sneak("Alex", true);
		server.sneak("Alex", false);
		server.tick(60);
		assertFalse(alex.isFlying());
		// 0.2 is the game's default walk speed, which Alex gets back.
		assertEquals(0.2f, alex.getWalkSpeed());
		assertTrue(bob.canSee(alex));
	}

}
