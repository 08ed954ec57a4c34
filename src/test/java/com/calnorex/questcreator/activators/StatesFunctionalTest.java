/*
 * Exercises `/qc state` and functional models on a simulated server. The state test applies a
 * state file, then checks the player's location, progress report and model variable. The
 * functional test writes two models into the functional folder and checks which one answers chat
 * lines.
 */
package com.calnorex.questcreator.activators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * /qc state puts a player in a state (stops quests, sets variables, moves them, starts quests at given objects, runs
 * the state's objects); functional models start for every player, unless they don't start alone.
 */
class StatesFunctionalTest extends QCTest {

	@Test
	void stateStopsSetsMovesAndStartsQuestsAtTheirObject() {
		talk("intro");
		// The state starts story at two, skipping one, which the progress report then shows as the
		// current object of branch main.
		model("story", "one: {type: PLAYER_CHAT, whitelist: [one], goto: OBJECT two}", "two: {type: PLAYER_CHAT, whitelist: [two], goto: QUEST_SUCCESS}");
		// post_state_objects run after the user variables are set, which is why they already read
		// chapter as 2.
		write("quest_states/chapter.yml", "display_name: Chapter 2", "stop_quests: [intro]", "user_variables: {chapter: '2'}", "position: {type: SINGLE, location: 'world,50,64,50'}",
				"pre_state_objects:", "  1:", "    type: SERVER_ACTIONS", "    actions: ['SEND_MESSAGE entering']",
				"post_state_objects:", "  1:", "    type: SERVER_ACTIONS", "    actions: ['SEND_MESSAGE now {variable:chapter}']",
				"quests:", "  story:", "    branches: {main: two}", "    model_variables: {step: '9'}");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc start Alex intro");
		// Alex runs intro first so the state has a quest to stop.
		server.command("Alex", "qc state Alex chapter");
		String sent = messages(alex);
		assertTrue(sent.contains("§aThe state §6Chapter 2 §awas applied.") && sent.contains("\nentering") && sent.contains("\nnow 2"));
		// The state's position moves the player to block x 50.
		assertEquals(50, alex.getLocation().getBlockX());
		server.command("Alex", "qc progress Alex");
		assertFalse(messages(alex).contains("(intro)"));
		assertTrue(messages(alex).endsWith("§7  Branch §emain§7, object §etwo\n§7    two (default) : §e0§7/§e1"));
		// model_variables under the state's quest entry set story's variable step for Alex.
		assertEquals("Variable step : 9", run("qc mvar Alex story"));
	}

	@Test
	void functionalModelsStartForEveryPlayerUnlessNotAuto() {
		// listen waits for hello or help, and answer replies and goes back to listen, so the quest
		// never ends on its own.
		String[] listen = { "branches:", "  main:", "    starts_at: listen", "    objects:", "      listen: {type: PLAYER_CHAT, whitelist: [hello, help], goto: OBJECT answer}",
				"      answer: {type: SERVER_ACTIONS, actions: ['SEND_MESSAGE hi {player}'], goto: OBJECT listen}" };
		write("quest_models_functional/greeter.yml", listen);
		// helper is the same model with `auto_start: false` and its reply changed to `helping`.
		// Since it never starts alone, no `helping` line appears.
		write("quest_models_functional/helper.yml", "auto_start: false", String.join("\n", listen).replace("hi {player}", "helping"));
		start();
		Player alex = join("Alex");
		for (String line : new String[] { "hello", "help" }) {
			server.chat("Alex", line);
			server.tick(20);
		}
		// Each chat line gets exactly one reply from greeter, showing that it went back to listen
		// after answering.
		assertTrue(messages(alex).endsWith("<Alex> hello\nhi Alex\n<Alex> help\nhi Alex"), messages(alex));
	}

}
