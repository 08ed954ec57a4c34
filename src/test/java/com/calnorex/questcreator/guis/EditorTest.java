/*
 * Tests drive the in-game editor as an operator would: after writing a model and starting the
 * plugin, they op a player, open /qc edit, click inventory slots to move between pages and answer
 * chat prompts, then check both the GUI text returned by shown() and the YAML written to disk.
 * Most of them then start the edited quest without restarting the plugin, so the running quest
 * uses the edited model. Slot numbers are fixed positions of the editor's pages (10 for the quest
 * models, 45 back, 49 or 50 add, 53 save), so a change of layout breaks these click sequences in
 * order.
 */
package com.calnorex.questcreator.guis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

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
		// Slot 10 of the main editor opens the list of quest models.
		server.click("Alex", 10, ClickType.LEFT, -1);
		assertEquals("Quests | 0: DIAMOND_SWORD 'talk' [optional] | 45: IRON_DOOR 'Back' | 49: BLAZE_ROD 'Add an element'", shown(alex));
		server.click("Alex", 0, ClickType.LEFT, -1);
		assertTrue(shown(alex).startsWith("talk | 0: PAPER 'display_name' [The quest's name shown to players, optional, , Talk]"));
		assertTrue(shown(alex).contains("3: PAPER 'information_message' [The message sent when a player asks for information on the quest, optional]"));
		server.click("Alex", 0, ClickType.LEFT, -1);
		// Left-clicking a value asks for its new value in chat, showing the current one; the
		// player's next chat line answers the prompt.
		assertTrue(messages(alex).endsWith("§eEnter the new value in chat (current : §6Talk§e), or §6cancel §eto cancel."));
		server.chat("Alex", "Chatting");
		assertTrue(shown(alex).startsWith("talk | 0: PAPER 'display_name' [The quest's name shown to players, optional, , Chatting]"));
		// The new value is written to the model file at once, with no save click.
		assertTrue(Files.readAllLines(file("QuestCreator", "quest_models/talk.yml").toPath()).contains("display_name: Chatting"));
		// a value that can't be read is refused, the previous one kept
		server.click("Alex", 28, ClickType.LEFT, -1);
		// "many" can't be read as a number, so max_players keeps its previous value 1 and an error
		// is sent.
		server.chat("Alex", "many");
		assertTrue(messages(alex).contains("§cinvalid number 'many'"));
		assertTrue(shown(alex).contains("28: PAPER 'max_players' [The most players that can do the quest together, optional, , 1]"));
		server.console("qc start Alex talk");
		// The start message shows the edited display name, so the running plugin already uses the
		// changed model.
		assertTrue(messages(alex).endsWith("§aThe quest §6Chatting §awas started."));
		// back to the list of models, then to the main editor
		server.click("Alex", 45, ClickType.LEFT, -1);
		assertTrue(shown(alex).startsWith("Quests | 0: DIAMOND_SWORD 'talk'"));
	}

	/** a model built from nothing: its new branch and object show at once and stay, the object's type is chosen, saved, it runs */
	@Test
	void modelBuiltFromNothingRuns() throws IOException {
		talk("talk");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc edit");
		server.click("Alex", 10, ClickType.LEFT, -1);
		// Slot 49 adds a model, its id typed in chat as "lantern".
		server.click("Alex", 49, ClickType.LEFT, -1);
		server.chat("Alex", "lantern");
		assertTrue(shown(alex).startsWith("Quests | 0: DIAMOND_SWORD 'talk' [optional] | 1: DIAMOND_SWORD 'lantern'"));
		for (int slot : new int[] { 1, 36, 49 }) server.click("Alex", slot, ClickType.LEFT, -1);  // lantern > branches > add
		server.chat("Alex", "main");
		assertTrue(shown(alex).contains("0: CHEST 'main'"), shown(alex));
		for (int slot : new int[] { 0, 1 }) server.click("Alex", slot, ClickType.LEFT, -1);  // main > objects
		// Right-clicking slot 50 asks for an id of the player's choice instead of taking the next
		// number, as the button's lore at the end of another test says.
		server.click("Alex", 50, ClickType.RIGHT, -1);
		server.chat("Alex", "light");
		assertTrue(shown(alex).contains("0: CHEST 'light'"), shown(alex));
		// light > type: PLAYER_CHAT, then its settings' page
		for (int slot : new int[] { 0, 0, 19, 51 }) server.click("Alex", slot, ClickType.LEFT, -1);
		assertTrue(shown(alex).contains("0: PAPER 'whitelist'"), shown(alex));
		for (int slot : new int[] { 47, 25 }) server.click("Alex", slot, ClickType.LEFT, -1);  // goto
		server.chat("Alex", "QUEST_SUCCESS");
		for (int slot : new int[] { 45, 45, 2, 0, 53 }) server.click("Alex", slot, ClickType.LEFT, -1);  // back to main > starts_at: light, save
		// The file holds only what was set: the object has no whitelist, so any chat completes it,
		// which the "hello" below relies on.
		assertEquals(List.of("branches:", "  main:", "    objects:", "      light:", "        type: PLAYER_CHAT", "        goto: QUEST_SUCCESS", "    starts_at: light"),
				Files.readAllLines(file("QuestCreator", "quest_models/lantern.yml").toPath()));
		server.console("qc start Alex lantern");
		server.chat("Alex", "hello");
		assertTrue(completed("Alex", "lantern"));
	}

	/** a type typed in the chat is chosen as in the selector: the old type's settings leave the file, the new type's are offered */
	@Test
	void typedObjectTypeOffersItsSettings() throws IOException {
		model("mine", "a: {type: PLAYER_BLOCKS_BREAK, goals: {g: {types: [STONE]}}, goto: QUEST_SUCCESS}");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc edit");
		// mine > branches > main > objects > a > type: PLAYER_CHAT, then its settings' page
		for (int slot : new int[] { 10, 0, 36, 0, 1, 0 }) server.click("Alex", slot, ClickType.LEFT, -1);
		// Right-clicking the type asks for it in chat instead of opening the selector.
		server.click("Alex", 0, ClickType.RIGHT, -1);
		server.chat("Alex", "PLAYER_CHAT");
		// Choosing PLAYER_CHAT removes the goals setting of the old type from the file at once.
		assertFalse(Files.readString(file("QuestCreator", "quest_models/mine.yml").toPath()).contains("goals"));
		server.click("Alex", 51, ClickType.LEFT, -1);
		assertTrue(shown(alex).contains("0: PAPER 'whitelist'"));
		server.click("Alex", 0, ClickType.LEFT, -1);
		// The whitelist is set to "hello", so the later chat line matches and completes the
		// object.
		server.chat("Alex", "hello");
		server.console("qc start Alex mine");
		server.chat("Alex", "hello");
		assertTrue(completed("Alex", "mine"));
	}

	/** the goto of a global object's node, edited in its list, is saved and the list shows its nodes only */
	@Test
	void globalObjectGotoEditedInTheList() throws IOException {
		write("global_objects/beacon.yml", "type: PLAYER_CHAT");
		// The "global@beacon" node takes its object from global_objects/beacon.yml and sets only
		// its goto in the model.
		model("m", "s: {type: PLAYER_CHAT, goto: QUEST_SUCCESS}", "global@beacon: {goto: QUEST_FAIL}");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc edit");
		for (int slot : new int[] { 10, 0, 36, 0, 1 }) server.click("Alex", slot, ClickType.LEFT, -1);  // m > branches > main > objects
		// Right-clicking the global node in the objects list asks for its goto in chat.
		server.click("Alex", 1, ClickType.RIGHT, -1);
		server.chat("Alex", "QUEST_SUCCESS");
		// The list holds only the model's own nodes, s and beacon; the global node's lore shows
		// its new goto.
		assertEquals("m > branches.main.objects | 0: CHEST 's' [optional, , Control + drop to delete] | 1: CHEST 'beacon' [optional, , Control + drop to delete, Global object; goes next to : QUEST_SUCCESS] | 45: IRON_DOOR 'Back' | 49: BLAZE_ROD 'Add a global element' | 50: BLAZE_ROD 'Add an element' [Left-click to add an element with the next number as id, Right-click to add an element with an id of your choice] | 53: WRITTEN_BOOK 'Save'", shown(alex));
		// The goto is saved nested under the global node's key, at the depth of the objects map.
		assertTrue(Files.readString(file("QuestCreator", "quest_models/m.yml").toPath()).contains("global@beacon:\n        goto: QUEST_SUCCESS"));
	}

	@Test
	void modelFixedInTheEditorStarts() {
		write("quest_models/talk.yml", "branches:", "  main:", "    objects:", "      a: {type: PLAYER_CHAT, whitelist: [hello], goto: QUEST_SUCCESS}");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.console("qc start Alex talk");
		// The model lacks branches.main.starts_at, so starting fails and the player is told which
		// value is missing.
		assertTrue(messages(alex).contains("(branches.main.starts_at) : missing required value"));
		logged.removeIf(line -> line.contains("in quest model 'talk'") || line.contains("missing required value"));
		server.command("Alex", "qc edit");
		// On the starts_at page, slot 0 picks the first object, a, which makes the model valid.
		for (int slot : new int[] { 10, 0, 36, 0, 2, 0 }) server.click("Alex", slot, ClickType.LEFT, -1);  // talk > branches > main > starts_at: a
		server.console("qc start Alex talk");
		// The quest now starts, and with no display_name its id "talk" is used as its name.
		assertTrue(messages(alex).endsWith("§aThe quest §6talk §awas started."));
	}

	@Test
	void editGlobalVariables() throws IOException {
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		// "qc edit var" opens the global variables page directly.
		server.command("Alex", "qc edit var");
		server.click("Alex", 50, ClickType.LEFT, -1);
		server.chat("Alex", "Gold_Ore");
		// The typed id "Gold_Ore" is stored in lower case as gold_ore.
		assertTrue(shown(alex).contains("0: REDSTONE 'gold_ore'"));
		server.click("Alex", 0, ClickType.LEFT, -1);
		server.chat("Alex", "12");
		// The value is saved quoted, as the string '12'.
		assertTrue(Files.readAllLines(file("QuestCreator", "global_variables.yml").toPath()).contains("gold_ore: '12'"));
		server.command("Alex", "qc edit var");
		server.click("Alex", 50, ClickType.LEFT, -1);
		server.chat("Alex", "bad id!");
		assertTrue(messages(alex).contains("bad id!"));
		// The refused id "bad id!" adds no element, so the page still lists gold_ore alone.
		assertEquals("Global variables | 0: REDSTONE 'gold_ore' [Value : 12, Left-click to change it, Control + drop to delete it] | 50: BLAZE_ROD 'Add an element'", shown(alex));
		// Control plus drop deletes the variable from the page and from global_variables.yml.
		server.click("Alex", 0, ClickType.CONTROL_DROP, -1);
		assertEquals("Global variables | 50: BLAZE_ROD 'Add an element'", shown(alex));
		assertFalse(Files.readString(file("QuestCreator", "global_variables.yml").toPath()).contains("gold_ore"));
	}

}
