/*
 * Tests of what a joined player sees outside GUIs: each writes models and config, starts the
 * plugin, joins a player, drives quests by console commands and chat, then advances server ticks
 * so the periodic displays refresh before comparing the sidebar, the notify messages or the
 * journal book's meta to exact strings. The sidebar helper strips colour codes so the expected
 * strings stay readable. The journal test quits and rejoins the player so the book item in the
 * hotbar is handed out again with the new entry.
 */
package com.calnorex.questcreator.guis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.BookMeta;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/** What players see besides GUIs: the scoreboard, the progress notify loops, the journal. */
class DisplaysTest extends QCTest {

	/**
	 * Returns the sidebar description with each section sign and the character after it removed,
	 * or null when no sidebar is shown, which the tests use to assert that the scoreboard is
	 * hidden.
	 */
	private String sidebar(Player player) {
		String sidebar = player.getScoreboard().describeSidebar();
		return sidebar == null ? null : sidebar.replaceAll("\u00a7.", "");
	}

	@Test
	void scoreboardOfOneQuestAndItsToggle() {
		talk("talk", "display_name: Talk");
		start();
		Player alex = join("Alex");
		server.tick(1);
		// With no quest running the sidebar holds a single placeholder line scored 1; scores count
		// down from the top line, so a sidebar of n lines has n as its top score.
		assertEquals("? | No active quest (1)", sidebar(alex));
		server.console("qc start Alex talk");
		server.tick(20);
		assertEquals("Talk |  (2), Say hello (1)", sidebar(alex));
		// The scoreboard command toggles the sidebar off for the player, so the helper returns
		// null.
		server.command("Alex", "qc scoreboard Alex");
		assertNull(sidebar(alex));
	}

	@Test
	void scoreboardOfMultipleQuestsShownOnlyWithContent() {
		// With stop_scoreboard_if_no_content the sidebar is absent until a quest gives it lines,
		// unlike the single-quest mode, which shows a placeholder.
		config("scoreboard_mode: MULTIPLE_QUESTS", "stop_scoreboard_if_no_content: true");
		talk("a", "display_name: A");
		model("b", List.of("display_name: B", "display_priority: 5"), "1: {type: PLAYER_CHAT, name_short: Say hello, whitelist: [bye], goto: QUEST_SUCCESS}");
		start();
		Player alex = join("Alex");
		server.tick(20);
		assertNull(sidebar(alex));
		server.console("qc start Alex a");
		server.console("qc start Alex b");
		server.tick(20);
		// Each quest takes three lines (name, blank, objective), so two quests give scores 6 down
		// to 1, with B, which has display_priority 5, listed first.
		assertEquals("Quests | B (6),  (5), Say hello (4), A (3),  (2), Say hello (1)", sidebar(alex));
		// "hello" completes a's objective, removing A's three lines; "bye" then completes b, and
		// with no content left the sidebar disappears.
		server.chat("Alex", "hello");
		server.tick(20);
		assertEquals("Quests | B (3),  (2), Say hello (1)", sidebar(alex));
		server.chat("Alex", "bye");
		server.tick(20);
		assertNull(sidebar(alex));
	}

	@Test
	void scrollableScoreboard() {
		config("scoreboard_mode: MULTIPLE_QUESTS_SCROLLABLE", "scoreboard_scroll_lines: 5");
		for (int i = 1; i <= 6; ++i) talk("q" + i, "display_name: Quest " + i, "display_priority: " + (7 - i));
		start();
		Player alex = join("Alex");
		for (int i = 1; i <= 6; ++i) server.console("qc start Alex q" + i);
		server.tick(20);
		// Six quests of three lines make 18 lines, but scoreboard_scroll_lines keeps a window of
		// 5, here the first five lines starting with Quest 6.
		assertEquals("Quests | Quest 6 (5),  (4), Say hello (3), Quest 5 (2),  (1)", sidebar(alex));
		server.chat("Alex", "scroll");
		// After the chat message, interacting with a block shifts the window down one line: "Quest
		// 6" leaves the top and the next "Say hello" enters at the bottom.
		server.interactBlock("Alex", 0, 64, 0);
		server.tick(1);
		assertTrue(messages(alex).contains("§aScoreboard scrolling : left-click to go up"));
		assertEquals("Quests |  (5), Say hello (4), Quest 5 (3),  (2), Say hello (1)", sidebar(alex));
	}

	@Test
	void scoreboardShowsTheCompletedObjectsOfAGroup() {
		model("grp", List.of("display_name: Grp"), "grp: {type: GROUP, name_short: G, objects: [a, b], goto: QUEST_SUCCESS}",
				"a: {type: PLAYER_CHAT, name_short: Aaa, whitelist: [a]}", "b: {type: PLAYER_CHAT, name_short: Bbb, whitelist: [b]}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex grp");
		server.chat("Alex", "a");
		server.tick(20);
		// The raw sidebar is checked here because the helper would strip the green code that marks
		// a completed object of the group.
		assertTrue(alex.getScoreboard().describeSidebar().contains("\u00a7a- Aaa"), alex.getScoreboard().describeSidebar());
	}

	@Test
	void progressNotifyLoops() {
		config("progress_notify_loop_actionbar: true", "progress_notify_loop_bossbar: true", "progress_notify_loop_title: true");
		talk("talk", "display_name: Talk", "progress_notify: {actionbar: 'AB {quest}', bossbar: 'BB {quest}', title: 'T {quest}'}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex talk");
		// No progress is made, so the 100 ticks only let each enabled loop send its display at
		// least once.
		server.tick(100);
		assertTrue(messages(alex).contains("[action bar] AB Talk"));
		assertTrue(messages(alex).contains("[boss bar] BB Talk (0%, red)"));
		assertTrue(messages(alex).contains("[title] T Talk"));
	}

	@Test
	void journalBook() {
		config("hotbar_journal_slot: 8");
		model("talk", "1: {type: PLAYER_CHAT, whitelist: [hello], goto: QUEST_SUCCESS, complete_journal_entry: {entry_title: Greeted, entry_detail: 'You said hello'}}");
		start();
		Player alex = join("Alex");
		// Before any entry the book in slot 8 holds a single placeholder page.
		assertEquals(List.of("You haven't done\nanything worth writing\ndown yet.\n"), ((BookMeta) alex.getInventory().getItem(8).getItemMeta()).getPages());
		server.console("qc start Alex talk");
		server.chat("Alex", "hello");
		server.quit("Alex");
		alex = join("Alex");
		BookMeta book = (BookMeta) alex.getInventory().getItem(8).getItemMeta();
		assertEquals("§6Quest journal Quest journal Alex [Greeted\nYou said hello\n \n]", book.getDisplayName() + " " + book.getTitle() + " " + book.getAuthor() + " " + book.getPages());
		server.command("Alex", "qc journal open Alex");
		assertTrue(messages(alex).endsWith("[book] Quest journal | Greeted\nYou said hello\n \n"));
		assertEquals(0, alex.getInventory().getHeldItemSlot());
		server.command("Alex", "qc journal Alex");
		// The journal command toggles the hotbar book off, emptying slot 8.
		assertNull(alex.getInventory().getItem(8));
	}

}
