/*
 * Exercises the Citizens integration with NPCs created and spawned through the Citizens API. The
 * first test walks a player quest through interact, dialog, item delivery and kill objects. The
 * second chains server objects that hide, show, teleport and navigate an NPC, the last waiting for
 * the player to come near. The third checks that an NPC activator answers only to its listed NPC.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import net.citizensnpcs.Citizens;
import net.citizensnpcs.api.event.SpawnReason;
import net.citizensnpcs.api.npc.NPC;

/** Citizens: the NPC objects (interact, dialog, deliver items, kill; show, hide, teleport, navigate) and the NPC activator */
class CitizensTest extends QCTest {

	/**
	 * Spawns a player-type NPC at (x, 64, 0) in the default world; the tests rely on ids following
	 * creation order from 0, with 'npc: 0' the first NPC and 'npcs: [1]' the second.
	 */
	private NPC npc(String name, double x) {
		NPC npc = Citizens.inst().getNPCRegistry().createNPC(EntityType.PLAYER, name);
		npc.spawn(new Location(server.world(null), x, 64, 0), SpawnReason.PLUGIN);
		return npc;
	}

	@Test
	void playerObjects() {
		model("npcs",
				"a: {type: PLAYER_CITIZENS_NPC_INTERACT, npc: 0, goto: OBJECT b}",
				"b: {type: PLAYER_CITIZENS_NPC_DIALOG, npc: 0, messages: [Hello there, Goodbye], reset: {reset_distance: 8, reset_notify: {chat: [Come back]}}, goto: OBJECT c}",
				"c: {type: PLAYER_CITIZENS_NPC_DELIVER_ITEMS, npc_names: [Smith], goals: {g: {item: BREAD, goal: 3, take: true}}, goto: OBJECT d}",
				"d: {type: PLAYER_CITIZENS_NPC_KILL, npc_names: [Bandit], goto: QUEST_SUCCESS}");
		start("Citizens");
		NPC guide = npc("Guide", 0), smith = npc("Smith", 3), bandit = npc("Bandit", 6);
		Player alex = join("Alex");
		run("qc start Alex npcs");

		// Smith isn't NPC 0, so a stays at 0/1.
		server.interactEntity("Alex", smith.getEntity());
		assertEquals("a (default) : 0/1", progress("Alex"));
		server.interactEntity("Alex", guide.getEntity());
		// Interacting with Guide completes a; the dialog then reads -1/2 before any line is said.
		assertEquals("b (default) : -1/2", progress("Alex"));
		server.interactEntity("Alex", guide.getEntity());
		server.move("Alex", null, 20, 64, 0); // too far: the dialog starts again
		server.tick(20);
		// The reset sends its notify message and sets the dialog back to -1, so the line heard
		// before is lost.
		assertTrue(messages(alex).endsWith("Hello there\nCome back"), messages(alex));
		assertEquals("b (default) : -1/2", progress("Alex"));
		server.move("Alex", null, 1, 64, 0);
		// Back within range, two interactions say both lines again, and a third completes b.
		server.interactEntity("Alex", guide.getEntity());
		server.interactEntity("Alex", guide.getEntity());
		assertTrue(messages(alex).endsWith("Hello there\nGoodbye"), messages(alex));
		server.interactEntity("Alex", guide.getEntity());
		assertEquals("c (g) : 0/3", progress("Alex"));

		server.give("Alex", Material.BREAD, 2);
		// With only 2 bread, take: true removes both and counts 2/3.
		server.interactEntity("Alex", smith.getEntity());
		assertEquals("c (g) : 2/3", progress("Alex"));
		assertFalse(alex.getInventory().contains(Material.BREAD));
		server.give("Alex", Material.BREAD, 5);
		// With 5 bread, only the one still missing is taken, leaving 4.
		server.interactEntity("Alex", smith.getEntity());
		assertTrue(alex.getInventory().contains(Material.BREAD, 4));

		bandit.setProtected(false);
		smith.setProtected(false);
		// Both NPCs must be unprotected to be killed; Smith isn't named Bandit, so d stays at 0/1.
		server.kill("Alex", smith.getEntity());
		assertEquals("d (default) : 0/1", progress("Alex"));
		server.kill("Alex", bandit.getEntity());
		assertTrue(run("qc user Alex").contains("npcs : 1 SUCCESS"));
	}

	@Test
	void serverObjects() {
		model("moves",
				"a: {type: SERVER_CITIZENS_NPC_HIDE, npc: 0, goto: OBJECT b}",
				"b: {type: PLAYER_CHAT, goto: OBJECT s}",
				"s: {type: SERVER_CITIZENS_NPC_SHOW, npc: 0, goto: OBJECT c}",
				"c: {type: SERVER_CITIZENS_NPC_TELEPORT, npc: 0, position: {type: SINGLE, location: 'world,20,64,0'}, goto: OBJECT d}",
				"d: {type: SERVER_CITIZENS_NPC_NAVIGATE, npc: 0, position: {type: SINGLE, location: 'world,30,64,0'}, wait_for_player_radius: 15, goto: QUEST_SUCCESS}");
		start("Citizens");
		NPC guide = npc("Guide", 0);
		Player alex = join("Alex");
		// At x -10, Alex is far outside d's 15-block wait radius around the NPC's position.
		server.move("Alex", null, -10, 64, 0);
		run("qc start Alex moves");

		// a hides the NPC; b then waits for any chat line.
		server.tick(20);
		assertFalse(guide.isSpawned());
		server.chat("Alex", "ready");
		server.tick(20); // shown, teleported, then waits: Alex is 30 blocks away
		assertEquals(20, guide.getEntity().getLocation().getBlockX());
		// Forty more ticks leave the NPC at x 20: navigation doesn't begin while Alex is out of
		// range.
		server.tick(40);
		assertEquals(20, guide.getEntity().getLocation().getBlockX());
		// At x 25 Alex is within 15 blocks, so the NPC walks to x 30, checked with 1 block of
		// tolerance.
		server.move("Alex", null, 25, 64, 0);
		server.tick(60);
		assertEquals(30, guide.getEntity().getLocation().getX(), 1);
		assertTrue(run("qc user Alex").contains("moves : 1 SUCCESS"));
	}

	@Test
	void npcActivator() {
		model("talk", List.of("activators: [guide]", "all_status_item: {type: BOOK, name: Talk}"), "a: {type: PLAYER_CHAT}");
		// The activator answers only to NPC 1, which is guide below.
		write("quest_activators/guide.yml", "type: CITIZENS_NPCS", "npcs: [1]");
		start("Citizens");
		NPC other = npc("Other", 0), guide = npc("Guide", 3);
		Player alex = join("Alex");

		// Other is NPC 0, so no inventory is shown; guide's interaction ends with the Talk item.
		server.interactEntity("Alex", other.getEntity());
		assertFalse(messages(alex).contains("[inventory]"));
		server.interactEntity("Alex", guide.getEntity());
		assertTrue(messages(alex).endsWith("'Talk'"), messages(alex));
	}

}
