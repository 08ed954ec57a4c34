/*
 * Sets up a talk quest shown by a position activator whose hologram is defined for the AVAILABLE
 * status, and overrides the text used when a status list is empty. After Alex joins and the server
 * runs, it checks each live hologram's block position and lines.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import com.gmail.filoghost.holographicdisplays.HolographicDisplays;

/** HolographicDisplays: an activator's hologram for the player's status, its status list and counts (none for a count of 0) */
class HolographicDisplaysTest extends QCTest {

	@Test
	void activatorHologramOfThePlayersStatus() {
		talk("talk", "display_name: Talk", "activators: [stone]");
		write("quest_activators/stone.yml", "type: POSITIONS_INTERACT", "positions: {1: {type: SINGLE, location: 'world,10,64,10'}}",
				"holograms: {AVAILABLE: {lines: ['&aQuest for {player}', '{status_list:available}', '{status_count:available} to take', '{status_count:completed} done', '{status_list:completed}']}}");
		write("texts/en_US/questcreator.yml", "integrationHolographicDisplaysActivatorHologramNoStatusList: 'no quest'");
		start("HolographicDisplays");
		join("Alex");
		server.tick(100);
		// Worked through: the available list is Talk with a count of 1; the completed count of 0
		// prints as none; the empty completed list takes the 'no quest' text written above.
		// Deleted holograms are filtered out so that only the current one counts.
		assertEquals(List.of("10 64 [§aQuest for Alex, Talk, 1 to take, none done, no quest]"), HolographicDisplays.inst().getHolograms().stream().filter(h -> !h.isDeleted())
				.map(h -> h.getLocation().getBlockX() + " " + h.getLocation().getBlockY() + " " + h.getLines()).toList());
	}

}
