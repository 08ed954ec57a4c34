package com.calnorex.questcreator.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * The quest lifecycle: a model (quest_models/ID.yml) with branches of objects, started by command, progressed by events,
 * ended by a goto.
 */
class QuestLifecycleTest extends QCTest {

	/**
	 * The smallest quest: one branch, one object that completes on an event. Model layout: settings at the root,
	 * "branches: {BRANCH: {starts_at: OBJECT, objects: {OBJECT: {type: TYPE, ...settings of the type}}}}"; an object's
	 * "goto" says what follows it (OBJECT id, BRANCH id, QUEST_SUCCESS, QUEST_FAIL, ...).
	 */
	@Test
	void smallestQuest() {
		write("quest_models/talk.yml",
				"display_name: Talk",
				"start_notify:",
				"  chat: '&eSay hello'",
				"completion:",
				"  notify:",
				"    SUCCESS:",
				"      chat: '&aWell said'",
				"branches:",
				"  main:",
				"    starts_at: 1",
				"    objects:",
				"      1:",
				"        type: PLAYER_CHAT",
				"        whitelist: [hello]",
				"        goto: QUEST_SUCCESS");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex talk");
		assertTrue(messages(alex).contains("Say hello"));
		assertTrue(messages(alex).contains("The quest §6Talk §awas started."));

		server.chat("Alex", "bye");
		assertFalse(messages(alex).contains("Well said"));
		server.chat("Alex", "hello");
		assertTrue(messages(alex).contains("Well said"));
		assertEquals(List.of(), server.getErrors());
	}

}
