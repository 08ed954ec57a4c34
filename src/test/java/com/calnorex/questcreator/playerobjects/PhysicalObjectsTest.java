/*
 * Runs one player through a long chain of event objectives about what happens to him, each set off
 * by a simulated event on the mock server and checked by its done message. The block two east of
 * where Alex joins is used in turn for the bed, the water and the fire. Each assertion assumes the
 * previous objective has finished. Halfway through, Alex passes to the nether, so the spawns after
 * that use the nether world.
 */
package com.calnorex.questcreator.playerobjects;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityRegainHealthEvent.RegainReason;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/** the objects of what happens to the player: chat, sneaking, beds, buckets, fire, damage, health, experience, portals, projectiles, vehicles, death, waiting, quitting and joining */
class PhysicalObjectsTest extends QCTest {

	@Test
	void physical() {
		chain("physical",
				"chat: {type: PLAYER_CHAT, whitelist: [hello]}",
				"togglesneak: {type: PLAYER_TOGGLE_SNEAK}",
				"sneak: {type: PLAYER_SNEAK, goal: 2 seconds}",
				"bedenter: {type: PLAYER_BED_ENTER}",
				"bedleave: {type: PLAYER_BED_LEAVE}",
				"bucket: {type: PLAYER_BUCKET_FILL}",
				"burn: {type: PLAYER_BURN, goal: 6 seconds}",
				"damage: {type: PLAYER_TAKE_DAMAGE, causes: [FALL], goal: 3}",
				"health: {type: PLAYER_GAIN_HEALTH, goal: 2}",
				"xp: {type: PLAYER_GAIN_XP, goal: 5}",
				"portalenter: {type: PLAYER_PORTAL_ENTER}",
				"portalleave: {type: PLAYER_PORTAL_LEAVE}",
				"shoot: {type: PLAYER_SHOOT_PROJECTILE, projectile_types: [ARROW]}",
				"vehicleenter: {type: PLAYER_VEHICLE_ENTER, vehicle_type: BOAT}",
				"vehicleleave: {type: PLAYER_VEHICLE_LEAVE}",
				"die: {type: PLAYER_DIE}",
				"respawn: {type: PLAYER_RESPAWN}",
				"wait: {type: PLAYER_WAIT, goal: 1 second}",
				"disconnect: {type: PLAYER_DISCONNECT}",
				"connect: {type: PLAYER_CONNECT}");
		start();
		Player p = join("Alex");
		startQuest("Alex", "physical");
		World w = p.getWorld();
		Location l = p.getLocation();
		int x = l.getBlockX() + 2, y = l.getBlockY(), z = l.getBlockZ();

		// hi is not on the whitelist, so only hello counts.
		server.chat("Alex", "hi");
		assertFalse(said(p).contains("done chat"));
		server.chat("Alex", "hello");
		assertDone(p, "chat");

		server.sneak("Alex", true);
		assertDone(p, "togglesneak");
		// The sneak goal of 2 seconds is 40 ticks, so it is not done after 20 ticks and is done
		// after 50.
		server.tick(20);
		assertFalse(said(p).contains("done sneak"));
		server.tick(30);
		assertDone(p, "sneak");
		server.sneak("Alex", false);

		server.setBlock(w, x, y, z, Material.RED_BED);
		server.interactBlock("Alex", x, y, z);
		assertDone(p, "bedenter");
		server.leaveBed("Alex");
		assertDone(p, "bedleave");

		server.setBlock(w, x, y, z, Material.WATER);
		p.getInventory().setItemInMainHand(new ItemStack(Material.BUCKET));
		server.interactBlock("Alex", x, y, z);
		assertDone(p, "bucket");

		server.setBlock(w, x, y, z, Material.FIRE);
		server.move("Alex", null, x + 0.5, y, z + 0.5);
		// The burn goal of 6 seconds is 120 ticks, so it is not done after 90 ticks and is done
		// after 130.
		server.tick(90);
		assertFalse(said(p).contains("done burn"));
		server.tick(40);
		assertDone(p, "burn");
		// This puts Alex out so the fire does not keep hurting him through the later steps.
		p.setFireTicks(0);

		// Only FALL counts: the first hit gives 2, short of 3, the CONTACT hit adds nothing, and
		// the second fall hit brings it to 4.
		server.damage(p, DamageCause.FALL, 2);
		server.damage(p, DamageCause.CONTACT, 2);
		assertFalse(said(p).contains("done damage"));
		server.damage(p, DamageCause.FALL, 2);
		assertDone(p, "damage");

		p.heal(2, RegainReason.SATIATED);
		server.settle();
		assertDone(p, "health");

		// 3 experience is short of the goal of 5, and a second 3 makes 6.
		server.pickupExp("Alex", 3);
		assertFalse(said(p).contains("done xp"));
		server.pickupExp("Alex", 3);
		assertDone(p, "xp");

		server.setBlock(w, x + 1, y, z, Material.NETHER_PORTAL);
		// Stepping into the portal block counts as entering it.
		server.move("Alex", null, x + 1.5, y, z + 0.5);
		assertDone(p, "portalenter");
		server.usePortal("Alex", server.world("world_nether"), 0.5, 64, 0.5);
		assertDone(p, "portalleave");

		World nether = p.getWorld();
		// A snowball is not among the projectile_types, so only the arrow counts.
		server.shoot("Alex", EntityType.SNOWBALL, server.spawn(nether, EntityType.COW, 3, 64, 0));
		assertFalse(said(p).contains("done shoot"));
		server.shoot("Alex", EntityType.ARROW, server.spawn(nether, EntityType.COW, 3, 64, 0));
		assertDone(p, "shoot");

		server.interactEntity("Alex", server.spawn(nether, EntityType.BOAT, 1, 64, 0));
		assertDone(p, "vehicleenter");
		// A sneak toggle leaves the boat, which completes vehicleleave.
		server.sneak("Alex", true);
		server.sneak("Alex", false);
		assertDone(p, "vehicleleave");

		// 100 points of lava damage is more than a player's full health, so Alex dies.
		server.damage(p, DamageCause.LAVA, 100);
		assertDone(p, "die");
		server.damage(p, DamageCause.LAVA, 100);
		assertDone(p, "respawn");

		// The wait goal of 1 second is 20 ticks, so it is not done after 10 ticks and is done
		// after 25.
		server.tick(10);
		assertFalse(said(p).contains("done wait"));
		server.tick(15);
		assertDone(p, "wait");

		// Quitting completes disconnect and joining again completes connect. p is set to the
		// Player that join returns for the new session.
		server.quit("Alex");
		p = join("Alex");
		assertDone(p, "connect");
	}

}
