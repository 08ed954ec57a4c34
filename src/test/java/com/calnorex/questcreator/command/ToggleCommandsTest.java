/*
 * Each toggle is run twice: first from the console for Alex, then by Alex for himself, so the
 * second reply shows the setting flipped back. The config turns the three progress loops on and
 * start loads GPS, so the actionbar, bossbar, title and gps toggles are present.
 */
package com.calnorex.questcreator.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * The player settings' toggles (actionbar, bossbar and title, registered when their progress loop is on; scoreboard,
 * gps, journal), logspam and the journal's opening.
 */
class ToggleCommandsTest extends QCTest {

	@Test
	void togglesForAnotherPlayerAndForOneself() {
		config("progress_notify_loop_actionbar: true", "progress_notify_loop_bossbar: true", "progress_notify_loop_title: true");
		start("GPS");
		Player alex = join("Alex");

		assertEquals("The quest progress is no longer shown in the action bar.", run("qc actionbar Alex"));
		assertEquals("The quest progress boss bar is no longer shown.", run("qc bossbar Alex"));
		assertEquals("The quest progress titles are no longer shown.", run("qc title Alex"));
		assertEquals("The quest scoreboard is no longer shown.", run("qc sb Alex"));
		assertEquals("The quest GPS is now off.", run("qc gps Alex"));
		assertEquals("The quest journal is no longer given.", run("qc journal Alex -silent"));
		// -silent on the journal toggle keeps that reply from Alex, so his last message is still
		// the one from the gps toggle.
		assertTrue(said(alex).endsWith("The quest GPS is now off."));

		assertTrue(run(alex, "qc actionbar").endsWith("The quest progress is now shown in the action bar."));
		assertEquals("The quest progress boss bar is now shown.", run(alex, "qc bossbar"));
		assertEquals("The quest progress titles are now shown.", run(alex, "qc title"));
		assertEquals("The quest scoreboard is now shown.", run(alex, "qc scoreboard"));
		assertEquals("The quest GPS is now on.", run(alex, "qc gps"));
		assertEquals("The quest journal is now given.", run(alex, "qc journal"));

		// The same toggle run twice in a row flips back, so the second reply says off.
		assertEquals("Detailed quest logs of Alex are now on.", run("qc logspam Alex"));
		assertEquals("Detailed quest logs of Alex are now off.", run("qc logspam Alex"));
	}

	@Test
	void journalOpensInTheOffHand() {
		start();
		Player alex = join("Alex");

		assertTrue(run(alex, "qc journal open").startsWith("[book] Quest journal | "));
		// The journal is shown as a book, and the off hand is left holding nothing (AIR).
		assertEquals(Material.AIR, alex.getInventory().getItemInOffHand().getType());
	}

}
