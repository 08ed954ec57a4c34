package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.gcore.lib.legacy_npc.NPC;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.wrappers.EnumWrappers.EntityUseAction;

/** ProtocolLib with the core library's packet NPCs: the NPC objects and the NPC activator */
class LegacyNPCTest extends IntegrationTest {

	private void npcs() {
		writeIn("GCore", "npcs/1.yml", "name: Guide", "location: world,0,64,0");
		writeIn("GCore", "npcs/2.yml", "name: Smith", "location: world,3,64,0");
	}

	private NPC npc(Player player, int id) {
		return NPCManager.inst().getNpc(player, id);
	}

	private void click(Player player, int id) {
		ProtocolLibrary.getProtocolManager().useEntity(player, npc(player, id).getEntityId(), EntityUseAction.INTERACT);
		server.settle();
	}

	@Test
	void playerObjects() {
		npcs();
		model("npcs",
				"a: {type: PLAYER_GCORE_NPC_INTERACT, npc: 1, goto: OBJECT b}",
				"b: {type: PLAYER_GCORE_NPC_DIALOG, npc: 1, messages: [Hello there, Goodbye], goto: OBJECT c}",
				"c: {type: PLAYER_GCORE_NPC_DELIVER_ITEMS, npc_names: [Smith], goals: {g: {item: BREAD, goal: 3, take: true}}, goto: QUEST_SUCCESS}");
		start("ProtocolLib");
		Player alex = join("Alex");
		server.tick(5);
		run("qc start Alex npcs");

		click(alex, 2);
		assertEquals("a (default) : 0/1", progress("Alex"));
		click(alex, 1);
		click(alex, 1);
		click(alex, 1);
		assertTrue(messages(alex).endsWith("Hello there\nGoodbye"), messages(alex));
		click(alex, 1);
		assertEquals("c (g) : 0/3", progress("Alex"));
		server.give("Alex", Material.BREAD, 5);
		click(alex, 2);
		assertTrue(alex.getInventory().contains(Material.BREAD, 2));
		assertTrue(run("qc user Alex").contains("npcs : 1 SUCCESS"));
		assertEquals(List.of(), server.getErrors());
	}

}
