package com.calnorex.questcreator.guis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

import com.calnorex.gcore.GCore;
import com.calnorex.questcreator.QCTest;
import com.gmail.filoghost.holographicdisplays.HolographicDisplays;

/** The GUIs opened while playing: the diverge GUI, the coop GUIs, an activator's start-confirm GUI; activators' particles and holograms. */
class PlayGuisTest extends QCTest {

	@Test
	void divergeGUIChoiceLeadsToItsObject() {
		write("quest_models/road.yml", "display_name: Road", "branches:", "  main:", "    starts_at: 1", "    objects:",
				"      1:", "        type: DIVERGE_GUI", "        choices:",
				"          left: {slot: 3, item: {type: STONE, name: Left}, goto: 'OBJECT 2'}",
				"          right: {slot: 5, item: {type: DIRT, name: Right}, goto: 'OBJECT 3'}",
				"      2: {type: PLAYER_CHAT, whitelist: [left], goto: QUEST_SUCCESS}",
				"      3: {type: PLAYER_CHAT, whitelist: [right], goto: QUEST_SUCCESS}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex road");
		assertEquals("Make your choice | 3: STONE 'Left' [, Click to choose this] | 5: DIRT 'Right' [, Click to choose this]", shown(alex));
		server.click("Alex", 5, ClickType.LEFT, -1);
		assertEquals("", shown(alex));
		server.console("qc progress Alex");
		assertTrue(server.consoleMessages().contains("§7  Branch §emain§7, object §e3"));
	}

	@Test
	void coopGUIsInviteJoinAndStart() {
		write("quest_models/duo.yml", GuiFiles.model("Duo", "max_players: 2"));
		write("guis/main.yml", "name: Main", "contents:", "  quests: {type: QC_QUESTS, quests: [duo], icon: {type: BOOK, name: '{quest}'}}");
		start();
		Player alex = join("Alex"), bob = join("Bob");
		server.command("Alex", "qc menu main");
		server.click("Alex", 0, ClickType.SHIFT_LEFT, -1);
		assertEquals("Coop : Duo | 0: PLAYER_HEAD 'Alex' [Leader] | 21: NAME_TAG 'Invite a player' [Click, then type the player's name in chat]"
				+ " | 22: EMERALD_BLOCK 'Start the quest' [Duo] | 23: BARRIER 'Disband the coop'", shown(alex));
		server.click("Alex", 21, ClickType.LEFT, -1);
		server.chat("Alex", "Bob");
		assertTrue(messages(bob).endsWith("§aAlex invited you to the coop quest §6Duo§a : type §6/qc coop §ato join."));
		server.command("Bob", "qc coop");
		assertEquals("Coop : Duo | 0: PLAYER_HEAD 'Alex' [Leader] | 1: PLAYER_HEAD 'Bob' [Coop player] | 22: BARRIER 'Leave the coop'", shown(bob));
		assertTrue(shown(alex).contains("1: PLAYER_HEAD 'Bob' [Coop player]"));
		server.click("Alex", 22, ClickType.LEFT, -1);
		server.console("qc progress Bob");
		assertTrue(server.consoleMessages().contains("§7  Leader : §eAlex§7, coop : §eBob"));
	}

	@Test
	void activatorStartConfirmGUIParticlesAndHolograms() {
		writeIn("GCore", "config.yml", GuiFiles.config(GCore.class, "particle_scripts: {}", "particle_scripts: {spark: {particles: ['0 VILLAGER_HAPPY 0 2 0 3']}}"));
		write("quest_models/duo.yml", GuiFiles.model("Duo", "max_players: 2", "activators: [npc]"));
		write("quest_activators/npc.yml", "type: POSITIONS_INTERACT", "positions: {a: {type: SINGLE, location: 'world,5,64,5'}}",
				"required_gui_quests: 2", "particles: {AVAILABLE: spark}",
				"holograms: {AVAILABLE: {lines: ['&aQuest for {player}', '{status_list:available}']}}");
		start("HolographicDisplays");
		server.setBlock(server.world(null), 5, 64, 5, Material.STONE);
		Player alex = join("Alex");
		server.tick(100);
		assertTrue(messages(alex).contains("[particle] VILLAGER_HAPPY x3 at 5 66 5"));
		List<String> holograms = HolographicDisplays.inst().getHolograms().stream().filter(h -> !h.isDeleted())
				.map(h -> h.getLocation().getBlockX() + " " + h.getLocation().getBlockY() + " " + h.getLines()).collect(Collectors.toList());
		assertEquals(List.of("5 64 [§aQuest for Alex, Duo]"), holograms);
		// one available quest, two required for the activator's GUI: the quest is offered at once
		server.interactBlock("Alex", 5, 64, 5);
		assertEquals("Start the quest ? | 1: LIME_WOOL 'Confirm' [Accept the quest Duo ?, Left-click to start, Shift + left-click to start with a coop]"
				+ " | 3: RED_WOOL 'Cancel'", shown(alex));
		server.click("Alex", 1, ClickType.LEFT, -1);
		server.console("qc progress Alex");
		assertTrue(server.consoleMessages().stream().anyMatch(line -> line.startsWith("§7  Started by : §eACTIVATOR_PHYSICAL")));
	}

}
