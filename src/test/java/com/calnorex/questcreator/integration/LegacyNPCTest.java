/*
 * Writes two packet NPC files into the core library's folder before starting ProtocolLib, then
 * drives quests with clicks sent as entity-use packets. One test walks the interact, dialog and
 * item delivery objects. Another lets server objects hide, show, rename, reskin, equip, teleport
 * and move NPC 1. The last opens an activator bound to NPC 1 only. Each test ticks a few times
 * after the join before any NPC is looked up.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import com.calnorex.gcore.lib.legacy_npc.NPC;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

/** ProtocolLib with the core library's packet NPCs: the NPC objects and the NPC activator */
class LegacyNPCTest extends QCTest {

	/**
	 * NPC 1 (Guide) stands at x 0 and NPC 2 (Smith) at x 3 on the same row. The tests' moves and
	 * walk distances are measured from these spots.
	 */
	private void npcs() {
		writeIn("GCore", "npcs/1.yml", "name: Guide", "location: world,0,64,0");
		writeIn("GCore", "npcs/2.yml", "name: Smith", "location: world,3,64,0");
	}

	/**
	 * The lookup is per player, so after a hide it can return null for that player, as
	 * serverObjects checks.
	 */
	private NPC npc(Player player, int id) {
		return NPCManager.inst().getNpc(player, id);
	}

	/**
	 * Sends an INTERACT on the NPC's entity ID as seen by that player, then settles the server so
	 * the quest has reacted before the next assertion. The NPC must be visible to the player for
	 * the entity ID to be read.
	 */
	private void click(Player player, int id) {
		ProtocolLibrary.getProtocolManager().useEntity(player, npc(player, id).getEntityId(), EntityUseAction.INTERACT);
		server.settle();
	}

	@Test
	void playerObjects() {
		npcs();
		model("npcs",
				"a: {type: PLAYER_GCORE_NPC_INTERACT, npc: 1, goto: OBJECT b}",
				"b: {type: PLAYER_GCORE_NPC_DIALOG, npc: 1, messages: [Hello there, Goodbye], reset: {reset_notify: {chat: [Come back]}}, goto: OBJECT c,"
						+ " complete_journal_entry: {entry_title: Met, entry_detail: '{messages}'}, complete_journal_entry_messages: true}",
				"c: {type: PLAYER_GCORE_NPC_DELIVER_ITEMS, npc_names: [Smith], goals: {g: {item: BREAD, goal: 3, take: true}}, goto: QUEST_SUCCESS}");
		start("ProtocolLib");
		Player alex = join("Alex");
		server.tick(5);
		run("qc start Alex npcs");

		// Smith is not the NPC of object a, so progress stays at 0/1.
		click(alex, 2);
		assertEquals("a (default) : 0/1", progress("Alex"));
		// The first click on Guide completes a; the second starts the dialog and shows its first
		// message.
		click(alex, 1);
		click(alex, 1);
		server.move("Alex", null, 20, 64, 0); // too far (5 blocks by default): the dialog starts again
		server.tick(20);
		assertTrue(messages(alex).endsWith("Hello there\nCome back"), messages(alex));
		// Back within range, two clicks show both messages and a third ends the dialog, which
		// moves the quest to c.
		server.move("Alex", null, 1, 64, 0);
		click(alex, 1);
		click(alex, 1);
		assertTrue(messages(alex).endsWith("Hello there\nGoodbye"), messages(alex));
		click(alex, 1);
		assertEquals("c (g) : 0/3", progress("Alex"));
		// Five bread are given and the goal of 3 with take: true removes three, so two remain.
		server.give("Alex", Material.BREAD, 5);
		click(alex, 2);
		assertTrue(alex.getInventory().contains(Material.BREAD, 2));
		assertTrue(run("qc user Alex").contains("npcs : 1 SUCCESS"));
		// The entry's detail lists the dialog messages because complete_journal_entry_messages is
		// true.
		server.command("Alex", "qc journal open Alex");
		assertTrue(messages(alex).endsWith("[book] Quest journal | Met\nHello there\nGoodbye\n \n"), messages(alex));
	}

	@Test
	void serverObjects() {
		npcs();
		model("moves",
				"a: {type: SERVER_GCORE_NPC_HIDE, npc: 1, goto: OBJECT b}",
				"b: {type: PLAYER_CHAT, goto: OBJECT c}",
				"c: {type: SERVER_GCORE_NPC_SHOW, npc: 1, goto: OBJECT d}",
				"d: {type: SERVER_GCORE_NPC_SET_NAME, npc: 1, npc_name: Sage, goto: OBJECT e}",
				"e: {type: SERVER_GCORE_NPC_SET_SKIN, npc: 1, skin_data: abc, skin_signature: def, goto: OBJECT f}",
				"f: {type: SERVER_GCORE_NPC_SET_STATUS, npc: 1, status: [SNEAKING], goto: OBJECT g}",
				"g: {type: SERVER_GCORE_NPC_SET_EQUIPMENT, npc: 1, helmet: {type: GOLDEN_HELMET}, goto: OBJECT h}",
				"h: {type: SERVER_GCORE_NPC_SET_TARGET_DISTANCE, npc: 1, target_distance: 6, goto: OBJECT i}",
				"i: {type: SERVER_GCORE_NPC_TELEPORT, npc: 1, position: {type: SINGLE, location: 'world,2,64,0'}, goto: OBJECT j}",
				"j: {type: SERVER_GCORE_NPC_NAVIGATE, npc: 1, position: {type: SINGLE, location: 'world,12,64,0'}, wait_for_player_radius: 0, goto: QUEST_SUCCESS}");
		start("ProtocolLib");
		// The stone row from x -2 to 14 lies under the NPC's whole route from the teleport at x 2
		// to the target at x 12.
		for (int x = -2; x <= 14; x++) server.setBlock(server.world(null), x, 63, 0, Material.STONE);
		Player alex = join("Alex");
		server.tick(5);
		run("qc start Alex moves");

		server.tick(20);
		// After the hide object, Alex has no NPC 1 until the chat completes b and c shows it
		// again.
		assertNull(npc(alex, 1));
		server.chat("Alex", "ready");
		server.tick(20);
		NPC guide = npc(alex, 1);
		assertEquals("Sage", guide.getName());
		assertEquals(6d, guide.getTargetDistance());
		// Skin, status and equipment are checked in the packets sent to Alex rather than on the
		// NPC object.
		String packets = alex.getReceivedPackets().toString();
		assertTrue(packets.contains("skinData=abc"), packets);
		assertTrue(packets.contains("status=[SNEAKING]"), packets);
		assertTrue(packets.contains("slot=HEAD, item=ItemStack{GOLDEN_HELMET"), packets);
		server.tick(20); // walking, a block every 5 ticks
		// Starting from x 2 at a block every 5 ticks, 20 ticks cover about 4 blocks, so j is still
		// running and the NPC is short of x 10.
		assertEquals("j (default) : 0/1", progress("Alex"));
		assertTrue(guide.getLocation().getX() < 10, guide.getLocation().toString());
		server.tick(40);
		// Forty more ticks carry the NPC the rest of the way to x 12; the arrival completes j and
		// with it the quest.
		assertEquals(12, guide.getLocation().getBlockX());
		assertTrue(run("qc user Alex").contains("moves : 1 SUCCESS"));
	}

	@Test
	void npcActivator() {
		npcs();
		model("talk", List.of("activators: [guide]", "all_status_item: {type: BOOK, name: Talk}"), "a: {type: PLAYER_CHAT}");
		write("quest_activators/guide.yml", "type: GCORE_NPCS", "npcs: [1]");
		start("ProtocolLib");
		Player alex = join("Alex");
		server.tick(5);

		// Smith is not in the activator's npcs list, so clicking him opens no inventory.
		click(alex, 2);
		assertFalse(messages(alex).contains("[inventory]"));
		click(alex, 1);
		// Clicking Guide opens the quest menu, whose item carries the all_status_item name Talk.
		assertTrue(messages(alex).endsWith("'Talk'"), messages(alex));
	}

}
