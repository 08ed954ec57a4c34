package com.calnorex.questcreator.guis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/** The in-game editor (/qc edit): browse to a value of a model, change it through the chat, saved to its file. */
class EditorTest extends QCTest {

	@Test
	void editModelValueThroughChat() throws IOException {
		talk("talk", "display_name: Talk");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc edit");
		assertTrue(shown(alex).contains("10: DIAMOND_PICKAXE"));
		server.click("Alex", 10, ClickType.LEFT, -1);
		assertEquals("Quests | 0: DIAMOND_SWORD 'talk' [optional] | 45: IRON_DOOR 'Back' | 49: BLAZE_ROD 'Add an element'", shown(alex));
		server.click("Alex", 0, ClickType.LEFT, -1);
		assertTrue(shown(alex).startsWith("talk | 0: PAPER 'display_name' [The quest's name shown to players, optional, , Talk]"));
		assertTrue(shown(alex).contains("3: PAPER 'information_message' [The message sent when a player asks for information on the quest, optional]"));
		server.click("Alex", 0, ClickType.LEFT, -1);
		assertTrue(messages(alex).endsWith("§eEnter the new value in chat (current : §6Talk§e), or §6cancel §eto cancel."));
		server.chat("Alex", "Chatting");
		assertTrue(shown(alex).startsWith("talk | 0: PAPER 'display_name' [The quest's name shown to players, optional, , Chatting]"));
		assertTrue(Files.readAllLines(file("QuestCreator", "quest_models/talk.yml").toPath()).contains("display_name: Chatting"));
		// a value that can't be read is refused, the previous one kept
		server.click("Alex", 28, ClickType.LEFT, -1);
		server.chat("Alex", "many");
		assertTrue(messages(alex).contains("§cinvalid number 'many'"));
		assertTrue(shown(alex).contains("28: PAPER 'max_players' [The most players that can do the quest together, optional, , 1]"));
		server.console("qc start Alex talk");
		assertTrue(messages(alex).endsWith("§aThe quest §6Chatting §awas started."));
		// back to the list of models, then to the main editor
		server.click("Alex", 45, ClickType.LEFT, -1);
		assertTrue(shown(alex).startsWith("Quests | 0: DIAMOND_SWORD 'talk'"));
	}

	@Test
	void newModelAndObjectShowAtOnce() {
		talk("talk");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc edit");
		server.click("Alex", 10, ClickType.LEFT, -1);
		server.click("Alex", 49, ClickType.LEFT, -1);
		server.chat("Alex", "fresh");
		assertTrue(shown(alex).startsWith("Quests | 0: DIAMOND_SWORD 'talk' [optional] | 1: DIAMOND_SWORD 'fresh'"));
		for (int slot : new int[] { 0, 36, 0, 1, 50 }) server.click("Alex", slot, ClickType.LEFT, -1);  // talk > branches > main > objects > add
		assertTrue(shown(alex).contains("| 1: CHEST '2'"));
	}

	@Test
	void chosenObjectTypeOffersItsSettings() {
		model("mine", "a: {type: PLAYER_BLOCKS_BREAK, goals: {g: {types: [STONE]}}, goto: QUEST_SUCCESS}");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc edit");
		// mine > branches > main > objects > a > type: PLAYER_CHAT, then its settings' page
		for (int slot : new int[] { 10, 0, 36, 0, 1, 0, 0, 19, 51 }) server.click("Alex", slot, ClickType.LEFT, -1);
		assertTrue(shown(alex).contains("0: PAPER 'whitelist'"));
		server.click("Alex", 0, ClickType.LEFT, -1);
		server.chat("Alex", "hello");
		server.console("qc start Alex mine");
		server.chat("Alex", "hello");
		assertTrue(completed("Alex", "mine"));
	}

	@Test
	void modelFixedInTheEditorStarts() {
		write("quest_models/talk.yml", "branches:", "  main:", "    objects:", "      a: {type: PLAYER_CHAT, whitelist: [hello], goto: QUEST_SUCCESS}");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.console("qc start Alex talk");
		assertTrue(messages(alex).contains("(branches.main.starts_at) : missing required value"));
		logged.removeIf(line -> line.contains("in quest model 'talk'") || line.contains("missing required value"));
		server.command("Alex", "qc edit");
		for (int slot : new int[] { 10, 0, 36, 0, 2, 0 }) server.click("Alex", slot, ClickType.LEFT, -1);  // talk > branches > main > starts_at: a
		server.console("qc start Alex talk");
		assertTrue(messages(alex).endsWith("§aThe quest §6talk §awas started."));
	}

	@Test
	void editGlobalVariables() throws IOException {
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc edit var");
		server.click("Alex", 50, ClickType.LEFT, -1);
		server.chat("Alex", "Gold_Ore");
		assertTrue(shown(alex).contains("0: REDSTONE 'gold_ore'"));
		server.click("Alex", 0, ClickType.LEFT, -1);
		server.chat("Alex", "12");
		assertTrue(Files.readAllLines(file("QuestCreator", "global_variables.yml").toPath()).contains("gold_ore: '12'"));
		server.command("Alex", "qc edit var");
		server.click("Alex", 50, ClickType.LEFT, -1);
		server.chat("Alex", "bad id!");
		assertTrue(messages(alex).contains("bad id!"));
		assertEquals("Global variables | 0: REDSTONE 'gold_ore' [Value : 12, Left-click to change it, Control + drop to delete it] | 50: BLAZE_ROD 'Add an element'", shown(alex));
		server.click("Alex", 0, ClickType.CONTROL_DROP, -1);
		assertEquals("Global variables | 50: BLAZE_ROD 'Add an element'", shown(alex));
		assertFalse(Files.readString(file("QuestCreator", "global_variables.yml").toPath()).contains("gold_ore"));
	}

}
