/*
 * Drives /qc subcommands on the test server from QCTest: the test writes a model and a GUI file,
 * starts the plug-in and joins two players. It then compares the text that run returns, or that
 * said records for a player, with the expected replies.
 */
package com.calnorex.questcreator.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * list, reload, menu and edit.
 */
class MenuCommandsTest extends QCTest {

	@Test
	void listReloadAndMenus() {
		model("test", List.of("display_name: Test"), "a: {type: PLAYER_CHAT}");
		write("guis/shop.yml", "name: Shop", "type: CHEST_1_ROW", "contents:", "  close:", "    icon: {type: BARRIER, name: Close}", "    locations: ['0']");
		start();
		Player alex = join("Alex");
		Player bob = join("Bob");
		server.op("Alex", true);

		assertEquals("Quests :\n- test : Test", run("qc list"));
		// The model is written after start, so it only appears in the list once qc rl has read the
		// files again.
		model("other", "a: {type: PLAYER_CHAT}");
		assertEquals("QuestCreator was reloaded.", run("qc rl"));
		assertTrue(run("qc list").contains("- other : other"));

		// a GUI by id for another player, the active quests
		run(alex, "qc menu Bob shop");
		// The menu was opened for Bob, so the inventory line is looked for in what Bob received,
		// not in Alex's reply.
		assertTrue(said(bob).endsWith("[inventory] Shop | 0: BARRIER x1 'Close'"));
		assertEquals("[inventory] Active quests", run(alex, "qc menu -active"));
		assertEquals("Missing argument gui (found : player).", run(alex, "qc menu"));
		assertTrue(run(alex, "qc edit").startsWith("[inventory] Quest editor | "));
	}

}
