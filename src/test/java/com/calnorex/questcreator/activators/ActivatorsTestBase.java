package com.calnorex.questcreator.activators;

import java.util.ArrayList;
import java.util.List;

import com.calnorex.questcreator.QCTest;

/**
 * Writes quest models for the activator, pool, group, queue and coop tests: one branch whose one object waits for the
 * chat line "done" then succeeds, and a start notify "started ID".
 */
abstract class ActivatorsTestBase extends QCTest {

	protected void model(String id, String... extra) {
		List<String> lines = new ArrayList<>(List.of("start_notify:", "  chat: 'started " + id + "'", "branches:", "  main:", "    starts_at: wait", "    objects:", "      wait:",
				"        type: PLAYER_CHAT", "        goal: 1", "        whitelist: [done]", "        goto: QUEST_SUCCESS"));
		lines.addAll(List.of(extra));
		write("quest_models/" + id + ".yml", lines.toArray(new String[0]));
	}

}
