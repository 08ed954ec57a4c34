package com.calnorex.questcreator.activators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * /qc state puts a player in a state (stops quests, sets variables, moves them, starts quests at given objects, runs
 * the state's objects); functional models start for every player (or by a quest's action) and stop by action.
 */
class StatesFunctionalTest extends QCTest {

	@Test
	void stateStopsSetsMovesAndStartsQuestsAtTheirObject() {
		talk("intro");
		write("quest_models/story.yml", "branches:", "  main:", "    starts_at: one", "    objects:",
				"      one:", "        type: PLAYER_CHAT", "        goal: 1", "        whitelist: [one]", "        goto: OBJECT two",
				"      two:", "        type: PLAYER_CHAT", "        goal: 1", "        whitelist: [two]", "        goto: QUEST_SUCCESS");
		write("quest_states/chapter.yml", "display_name: Chapter 2", "stop_quests: [intro]", "user_variables: {chapter: '2'}", "position: {type: SINGLE, location: 'world,50,64,50'}",
				"pre_state_objects:", "  1:", "    type: SERVER_ACTIONS", "    actions: ['SEND_MESSAGE entering']",
				"post_state_objects:", "  1:", "    type: SERVER_ACTIONS", "    actions: ['SEND_MESSAGE now {variable:chapter}']",
				"quests:", "  story:", "    branches: {main: two}", "    model_variables: {step: '9'}");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc start Alex intro");
		server.command("Alex", "qc state Alex chapter");
		String sent = messages(alex);
		assertTrue(sent.contains("§aThe state §6Chapter 2 §awas applied.") && sent.contains("\nentering") && sent.contains("\nnow 2"));
		assertEquals(50, alex.getLocation().getBlockX());
		server.command("Alex", "qc progress Alex");
		assertFalse(messages(alex).contains("(intro)"));
		assertTrue(messages(alex).endsWith("§7  Branch §emain§7, object §etwo\n§7    two (default) : §e0§7/§e1"));
		assertEquals("Variable step : 9", run("qc mvar Alex story"));
	}

	@Test
	void functionalModelsStartAloneOrByActionAndStopByAction() {
		write("quest_models_functional/greeter.yml", "branches:", "  main:", "    starts_at: listen", "    objects:",
				"      listen:", "        type: PLAYER_CHAT", "        goal: 1", "        whitelist: [hello]", "        goto: OBJECT answer",
				"      answer:", "        type: SERVER_ACTIONS", "        actions: ['SEND_MESSAGE hi {player}']", "        goto: OBJECT listen");
		write("quest_models_functional/helper.yml", "auto_start: false", "branches:", "  main:", "    starts_at: listen", "    objects:",
				"      listen:", "        type: PLAYER_CHAT", "        goal: 1", "        whitelist: [help]", "        goto: OBJECT answer",
				"      answer:", "        type: SERVER_ACTIONS", "        actions: ['SEND_MESSAGE helping']", "        goto: OBJECT listen");
		write("quest_models/control.yml", "branches:", "  main:", "    starts_at: begin", "    objects:",
				"      begin:", "        type: SERVER_ACTIONS", "        actions: ['START_FUNCTIONAL_QUEST helper']", "        goto: OBJECT wait",
				"      wait:", "        type: PLAYER_CHAT", "        goal: 1", "        whitelist: [stop]", "        goto: OBJECT end",
				"      end:", "        type: SERVER_ACTIONS", "        actions: ['STOP_FUNCTIONAL_QUEST helper']", "        goto: QUEST_SUCCESS");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		for (String line : new String[] { "hello", "hello", "help" }) {
			server.chat("Alex", line);
			server.tick(20);
		}
		assertTrue(messages(alex).endsWith("<Alex> hello\nhi Alex\n<Alex> hello\nhi Alex\n<Alex> help"));
		server.command("Alex", "qc start Alex control");
		for (String line : new String[] { "help", "stop", "help" }) {
			server.tick(20);
			server.chat("Alex", line);
		}
		server.tick(20);
		assertTrue(messages(alex).endsWith("<Alex> help\nhelping\n<Alex> stop\n<Alex> help"));
	}

}
