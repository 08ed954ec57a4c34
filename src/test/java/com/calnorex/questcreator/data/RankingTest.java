package com.calnorex.questcreator.data;

import static org.junit.jupiter.api.Assertions.assertTrue;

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
		write("guis/top.yml", "name: Top", "type: CHEST_1_ROW", "contents:", "  rank:", "    type: QC_GUI_POINTS_RANKING", "    category: adventure", "    icon:", "      type: DIAMOND", "      name: Ranking", "    locations: [\"0\"]");
		start();
		join("Bob");
		join("Carl");
		server.console("qc points Bob adventure ADD 3");
		server.console("qc points Carl adventure ADD 12");
		server.stop();

		start();
		Player alex = join("Alex");
		server.console("qc points Alex adventure ADD 7");
		server.console("qc menu Alex top");
		server.tick(5);
		server.click("Alex", 0, ClickType.LEFT, -1);
		// Carl 12, Alex 7, Bob 3: the points stored before the restart count
		assertTrue(messages(alex).contains("[inventory] §8Ranking | 0: PLAYER_HEAD x1 '§6#1 §eCarl', 1: PLAYER_HEAD x1 '§6#2 §eAlex', 2: PLAYER_HEAD x1 '§6#3 §eBob'"), messages(alex));
	}

}
