package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import be.maximvdw.featherboard.FeatherBoard;

/** FeatherBoard: its board is turned off while the quest scoreboard shows, and back on when it stops, unless the player had turned it off */
class FeatherBoardTest extends QCTest {

	@Test
	void boardGivesWayToTheQuestScoreboard() {
		start("FeatherBoard");
		Player alex = join("Alex"), bob = join("Bob");
		// the board is on once the player has joined
		server.tick(5);
		assertFalse(FeatherBoard.inst().isToggled(alex));

		// the command shows the quest scoreboard and shows it again to stop it; a tick lets the
		// board follow each time
		run("qc sb Alex");
		server.tick(1);
		assertTrue(FeatherBoard.inst().isToggled(alex));
		run("qc sb Alex");
		server.tick(1);
		assertFalse(FeatherBoard.inst().isToggled(alex));
		server.quit("Alex");
		assertTrue(FeatherBoard.inst().isToggled(alex));

		server.quit("Bob");
		FeatherBoard.inst().toggle(bob, false); // Bob turned his board off himself
		bob = join("Bob");
		server.tick(5);
		run("qc sb Bob");
		server.tick(1);
		// Bob's own choice stays: showing the quest scoreboard doesn't change his board
		assertFalse(FeatherBoard.inst().isToggled(bob));
	}

}
