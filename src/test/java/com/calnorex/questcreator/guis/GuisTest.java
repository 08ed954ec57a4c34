/*
 * Drives quest GUIs end to end through the shared harness: each test writes quest, config and GUI
 * YAML, calls start(), joins a player and opens a menu by command. It then simulates clicks on
 * slot indexes and compares the rendered inventory after each step, read as "title | slot:
 * MATERIAL 'name' [lore]", with an empty string once the inventory is closed. Every test writes
 * its files and config before start(). The tests cover the quest item's controls and confirmation,
 * click types from config and per-GUI overrides, linked GUIs with back buttons, the paged quest
 * selection, the coop GUI, and per-location quest items with a queue item.
 */
package com.calnorex.questcreator.guis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/** The GUIs of guis/: quest items and their clicks, linked GUIs, main GUI, pages, queue. */
class GuisTest extends QCTest {

	/**
	 * Shared icon for QC_QUESTS contents: the assertions show '{quest}' filled with the display
	 * name and '{controls}' expanding to a blank lore line followed by the click hint for the
	 * quest's current state.
	 */
	private static final String QUESTS_ITEM = "    icon: {type: BOOK, name: '{quest}', lore: ['{controls}']}";

	@Test
	void questItemStartsThenStopsThroughConfirm() {
		talk("talk", "display_name: Talk");
		// A QC_QUESTS entry with one quest and no locations renders it in slot 0, the slot every
		// click below targets.
		write("guis/main.yml", "name: Main", "type: CHEST_3_ROW", "contents:", "  quests:", "    type: QC_QUESTS", "    quests: [talk]", QUESTS_ITEM);
		start();
		Player alex = join("Alex");
		server.command("Alex", "qc menu main");
		assertEquals("Main | 0: BOOK 'Talk' [, Left-click to start]", shown(alex));
		server.click("Alex", 0, ClickType.RIGHT, -1);  // no information message: nothing
		server.click("Alex", 0, ClickType.LEFT, -1);
		// started: the GUI is filled again, with no back control leading to itself
		assertEquals("Main | 0: BOOK 'Talk' [, Shift + right-click to stop]", shown(alex));
		// Stopping doesn't happen at once: shift + right-click opens a confirmation GUI whose slot
		// 1 confirms and slot 3 cancels.
		server.click("Alex", 0, ClickType.SHIFT_RIGHT, -1);
		assertEquals("Confirm ? | 1: LIME_WOOL 'Confirm' [Stop the quest Talk ?] | 3: RED_WOOL 'Cancel'", shown(alex));
		server.click("Alex", 1, ClickType.LEFT, -1);
		// Confirming reopens Main with the quest stopped, so the hint is back to starting.
		assertEquals("Main | 0: BOOK 'Talk' [, Left-click to start]", shown(alex));
	}

	@Test
	void clickTypesFromConfigOverriddenByGUI() {
		// Config replaces the defaults: no click type for information and RIGHT for starting.
		config("gui_click_type_info: NONE", "gui_click_type_start: RIGHT");
		talk("a", "information_message: 'About A'");
		talk("b");
		write("guis/main.yml", "name: Main", "contents:", "  quests:", "    type: QC_QUESTS", "    quests: [a]", QUESTS_ITEM);
		// Other's override_click_type_start applies to that GUI only; Main keeps the config's
		// RIGHT.
		write("guis/other.yml", "name: Other", "override_click_type_start: SHIFT_LEFT", "contents:", "  quests:", "    type: QC_QUESTS", "    quests: [b]", QUESTS_ITEM);
		start();
		Player alex = join("Alex");
		server.command("Alex", "qc menu main");
		assertFalse(shown(alex).contains("information"));
		// LEFT is no longer the start click, so the quest is still offered for starting.
		server.click("Alex", 0, ClickType.LEFT, -1);
		assertTrue(shown(alex).contains("to start"));
		server.click("Alex", 0, ClickType.RIGHT, -1);
		assertTrue(shown(alex).contains("to stop"));
		// With gui_click_type_info set to NONE, none of the clicks sent quest a's information
		// message.
		assertFalse(messages(alex).contains("About A"));
		server.command("Alex", "qc menu other");
		// In Other, RIGHT doesn't start quest b; SHIFT_LEFT does.
		server.click("Alex", 0, ClickType.RIGHT, -1);
		assertTrue(shown(alex).contains("to start"));
		server.click("Alex", 0, ClickType.SHIFT_LEFT, -1);
		assertTrue(shown(alex).contains("to stop"));
	}

	@Test
	void mainGUILinksToOtherGUIs() {
		// With main_gui set, the bare 'qc' command below opens Main.
		config("main_gui: main");
		talk("talk", "display_name: Talk", "all_status_item: {type: BOOK, name: '{quest}'}");
		// The title's {player} becomes the viewer's name; the assertion shows '0:4' rendering at
		// slot 4 and plain '5' at slot 5.
		write("guis/main.yml", "name: Main of {player}", "type: CHEST_3_ROW", "contents:",
				"  other: {type: QC_GUI, gui: other, icon: {type: ENDER_CHEST, name: Other}, locations: ['0:4']}",
				"  active: {type: QC_GUI_ACTIVE_QUESTS, icon: {type: CHEST, name: Active}, locations: ['5']}",
				"  toggle: {type: QC_TOGGLE_SETTING, setting: SCOREBOARD, icon_on: {type: LIME_WOOL, name: 'On'}, icon_off: {type: RED_WOOL, name: 'Off'}, locations: ['6']}",
				"  close: {icon: {type: BARRIER, name: Close}, locations: ['8'], click_actions: {left: [CLOSE]}}");
		// Other declares no back control, yet it renders an IRON_DOOR 'Back' at slot 9 because it
		// was opened from Main.
		write("guis/other.yml", "name: Other", "type: CHEST_2_ROW", "contents:",
				"  start: {icon: {type: STONE, name: Start}, click_actions: {left: ['PLAYER_COMMAND qc menu -active'], right: ['CONSOLE_COMMAND qc start {player} talk']}}");
		start();
		Player alex = join("Alex");
		// One tick lets the sidebar appear, since the toggle starts in its on state.
		server.tick(1);
		assertNotNull(alex.getScoreboard().describeSidebar());
		server.command("Alex", "qc");
		assertEquals("Main of Alex | 4: ENDER_CHEST 'Other' | 5: CHEST 'Active' | 6: LIME_WOOL 'On' | 8: BARRIER 'Close'", shown(alex));
		// Toggling SCOREBOARD swaps the icon to icon_off and removes the sidebar.
		server.click("Alex", 6, ClickType.LEFT, -1);
		assertTrue(shown(alex).contains("6: RED_WOOL 'Off'"));
		assertNull(alex.getScoreboard().describeSidebar());
		server.click("Alex", 4, ClickType.LEFT, -1);
		assertEquals("Other | 0: STONE 'Start' | 9: IRON_DOOR 'Back'", shown(alex));
		// Right-click runs the console command with {player} filled in, which starts talk for
		// Alex.
		server.click("Alex", 0, ClickType.RIGHT, -1);
		assertTrue(messages(alex).contains("§aThe quest §6Talk §awas started."));
		server.click("Alex", 9, ClickType.LEFT, -1);
		assertTrue(shown(alex).startsWith("Main of Alex"));
		// The active quests GUI lists the just-started talk using its all_status_item and adds its
		// own back control.
		server.click("Alex", 5, ClickType.LEFT, -1);
		assertEquals("Active quests | 0: BOOK 'Talk' | 18: IRON_DOOR 'Back'", shown(alex));
		server.click("Alex", 18, ClickType.LEFT, -1);
		// Back to Main, then the CLOSE action closes the inventory, so shown returns an empty
		// string.
		server.click("Alex", 8, ClickType.LEFT, -1);
		assertEquals("", shown(alex));
	}

	@Test
	void modelSelectionOverPages() {
		// Twenty quests, q10 to q29: the first page holds 18 of them in slots 0 to 17 with a next
		// arrow at 24, so the second page holds the last two.
		for (int i = 10; i < 30; ++i) talk("q" + i, "display_name: Quest " + i);
		start();
		Player alex = join("Alex");
		// Run as an op, the bare 'qc start' opens the selection GUI.
		server.op("Alex", true);
		server.command("Alex", "qc start");
		String page1 = shown(alex);
		assertTrue(page1.startsWith("Select a quest | 0: DIAMOND_SWORD 'Quest 10' | 1: DIAMOND_SWORD 'Quest 11'"));
		assertTrue(page1.endsWith("17: DIAMOND_SWORD 'Quest 27' | 24: ARROW 'Next page (2/2)'"));
		server.click("Alex", 24, ClickType.LEFT, -1);
		assertEquals("Select a quest | 0: DIAMOND_SWORD 'Quest 28' | 1: DIAMOND_SWORD 'Quest 29' | 20: ARROW 'Previous page (1/2)'", shown(alex));
		// Picking Quest 29 on page 2 starts it and closes the GUI.
		server.click("Alex", 1, ClickType.LEFT, -1);
		assertEquals("", shown(alex));
		assertTrue(messages(alex).contains("§aThe quest §6Quest 29 §awas started."));
		// Reopened and closed without a choice, the command ends on the message that there is no
		// quest to start.
		server.command("Alex", "qc start");
		server.closeInventory("Alex");
		assertTrue(messages(alex).endsWith("§eThere's no quest to start."));
	}

	@Test
	void questItemCoopClickOpensTheCoopGUI() {
		talk("duo", "display_name: Duo", "max_players: 2");
		write("guis/main.yml", "name: Main", "contents:", "  quests: {type: QC_QUESTS, quests: [duo], icon: {type: BOOK, name: '{quest}'}}");
		start();
		Player alex = join("Alex");
		server.command("Alex", "qc menu main");
		// With max_players: 2, SHIFT_LEFT on duo's item opens the coop GUI with Alex as leader
		// instead of starting the quest.
		server.click("Alex", 0, ClickType.SHIFT_LEFT, -1);
		assertEquals("Coop : Duo | 0: PLAYER_HEAD 'Alex' [Leader] | 21: NAME_TAG 'Invite a player' [Click, then type the player's name in chat]"
				+ " | 22: EMERALD_BLOCK 'Start the quest' [Duo] | 23: BARRIER 'Disband the coop'", shown(alex));
	}

	@Test
	void questsPerLocationGlobalItemAndQueue() {
		// ONE_ITEM_PER_LOCATION gives each quest its own slot, so with three locations for four
		// quests q4 isn't rendered.
		for (int i = 1; i <= 4; ++i) talk("q" + i, "display_name: Quest " + i);
		// busy allows one running instance and queues further starts, so Alex, started after Bob,
		// is queued.
		talk("busy", "display_name: Busy", "max_concurrent_instances: 1", "max_concurrent_instances_queue: true");
		// The GUI reuses this global item through 'global@closer', and the item keeps its slot 8
		// and CLOSE action.
		write("global_gui_items/closer.yml", "icon: {type: BARRIER, name: Close}", "locations: ['8']", "click_actions: {left: [CLOSE]}");
		write("guis/main.yml", "name: Main", "type: CHEST_2_ROW", "contents:",
				"  quests: {type: QC_QUESTS, quests: [q1, q2, q3, q4], mode: ONE_ITEM_PER_LOCATION, locations: ['1', '3', '0:5'], icon: {type: BOOK, name: '{quest}'}}",
				"  queue: {type: QC_QUEST_QUEUE, locations: ['6']}",
				"  close: global@closer");
		start();
		Player alex = join("Alex");
		join("Bob");
		server.console("qc start Bob busy");
		server.console("qc start Alex busy");
		server.console("qc menu Alex main");
		assertEquals("Main | 1: BOOK 'Quest 1' | 3: BOOK 'Quest 2' | 5: BOOK 'Quest 3'"
				+ " | 6: CLOCK 'Queued : Busy' [Position 1 of 1, Players : Alex, Right-click to leave the queue] | 8: BARRIER 'Close'", shown(alex));
		// Right-click on the queue item leaves the queue.
		server.click("Alex", 6, ClickType.RIGHT, -1);
		assertTrue(messages(alex).endsWith("§eYou left the queue of the quest §6Busy§e."));
		server.click("Alex", 8, ClickType.LEFT, -1);
		assertEquals("", shown(alex));
	}

}
