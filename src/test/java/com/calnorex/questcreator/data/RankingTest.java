package com.calnorex.questcreator.data;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnorex.questcreator.QCTest;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

/**
 * The points of each category are statistics (GCore's statistics board): the ranking shows the players by points, best
 * first, from what was stored.
 */
class RankingTest extends QCTest {

	@Test
	void jsonBackEnd() {
		rankingShowsPlayersByPoints();
	}

	@Test
	void mysqlBackEnd() {
		useMySQL();
		rankingShowsPlayersByPoints();
	}

	private void rankingShowsPlayersByPoints() {
		write("points_categories.yml", "adventure:", "  name: Adventure");
		// the QC_GUI_POINTS_RANKING icon opens the ranking; QC_POINTS_RANKING shows the viewer's
		// own rank
		write("guis/top.yml", "name: Top", "contents:",
				"  ranking: {type: QC_GUI_POINTS_RANKING, category: adventure, icon: {type: GOLD_INGOT, name: Ranking}}",
				"  mine: {type: QC_POINTS_RANKING, category: adventure, icon: {type: PAPER, name: 'Me'}}");
		start();
		join("Bob");
		join("Carl");
		server.console("qc points Bob adventure ADD 3");
		server.console("qc points Carl adventure ADD 12");
		// after the restart, Bob's and Carl's points come only from storage
		server.stop();

		start();
		Player alex = join("Alex");
		// Alex's 7 points, added now, rank between Carl's 12 and Bob's 3
		server.console("qc points Alex adventure ADD 7");
		server.console("qc menu Alex top");
		server.tick(5);
		// Alex sees his own rank, #2, in slot 1
		assertEquals("Top | 0: GOLD_INGOT 'Ranking' | 1: PLAYER_HEAD '#2 Alex' [7 points of Adventure]", shown(alex));
		// a click on slot 0 opens the full ranking
		server.click("Alex", 0, ClickType.LEFT, -1);
		// Carl 12, Alex 7, Bob 3: the points stored before the restart count
		assertEquals("Ranking | 0: PLAYER_HEAD '#1 Carl' [12 points of Adventure] | 1: PLAYER_HEAD '#2 Alex' [7 points of Adventure]"
				+ " | 2: PLAYER_HEAD '#3 Bob' [3 points of Adventure] | 45: IRON_DOOR 'Back'", shown(alex));
	}

}
