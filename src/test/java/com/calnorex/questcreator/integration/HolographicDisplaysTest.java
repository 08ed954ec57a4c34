package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.gmail.filoghost.holographicdisplays.HolographicDisplays;

/** HolographicDisplays: an activator's hologram for the player's status, its status counts (none for a count of 0) */
class HolographicDisplaysTest extends IntegrationTest {

	@Test
	void activatorHologramCountsTheStatuses() {
		write("quest_models/talk.yml", "activators: [stone]", "branches:", "  main:", "    starts_at: a", "    objects:", "      a: {type: PLAYER_CHAT}");
		write("quest_activators/stone.yml", "type: POSITIONS_INTERACT", "positions: {1: {type: SINGLE, location: 'world,10,64,10'}}",
				"holograms: {AVAILABLE: {lines: ['{status_count:available} to take', '{status_count:completed} done']}}");
		start("HolographicDisplays");
		join("Alex");
		server.tick(100);
		assertEquals(List.of(List.of("1 to take", "none done")), HolographicDisplays.inst().getHolograms().stream().map(h -> h.getLines()).toList());
	}

}
