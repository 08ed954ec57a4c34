/*
 * Builds quest models from YAML with SERVER_ACTIONS objects, starts them for joined players and
 * checks what the players receive. It checks chat, titles, sounds, particles, potion effects and
 * items, moving the server on with ticks between checks. Each test covers one kind of action:
 * plain effects, actions that hold the sequence (waits and prompts), actions that start and stop
 * branches and quests, and waiting on a Citizens NPC. The counts helper tallies the messages of
 * the looping branches and quests, so a test can see whether they still run.
 */
package com.calnorex.questcreator.serverobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import net.citizensnpcs.api.CitizensAPI;
import net.citizensnpcs.api.event.SpawnReason;
import net.citizensnpcs.api.npc.NPC;

/**
 * SERVER_ACTIONS: its actions run in order, each pass of the timer going on from where the last one stopped (a wait, a
 * prompt, an NPC on its way, an invalid action).
 */
class ServerActionsTest extends QCTest {

	@Test
	void sendsEffectsAndPerformedObjects() {
		// One particle script named spark; after some ticks the test expects it to show FLAME x2
		// one block above the object's position (5 64 5 gives 5 65 5).
		gcoreConfig("particle_scripts: {spark: {particles: ['0 FLAME 0 1 0 2']}}");
		// The side branch does not start directly, so its diamond arrives only through
		// PERFORM_OBJECT. The title action with a non-numeric first value is the invalid action;
		// the message after it must wait for the next pass.
		write("quest_models/actions.yml",
				"branches:",
				"  main:",
				"    starts_at: a",
				"    objects:",
				"      a:",
				"        type: SERVER_ACTIONS",
				"        position: {type: SINGLE, location: 'world,5,64,5'}",
				"        actions:",
				"        - 'SEND_MESSAGE &aHello {player}'",
				"        - 'SEND_ACTIONBAR Bar of {player}'",
				"        - 'SEND_TITLE 10 40 10 Big,, bold,small'",
				"        - 'SEND_SOUND ENTITY_PLAYER_LEVELUP 0.5 2'",
				"        - 'SEND_PARTICLES FLAME 3 true'",
				"        - 'SEND_PARTICLES HEART 1 false'",
				"        - 'GIVE_EFFECT SPEED 1 100'",
				"        - 'PERFORM_OBJECT side give'",
				"        - 'PERFORM_PARTICLE_SCRIPT spark'",
				"        - 'SEND_TITLE x 40 10 Wrong'",
				"        - 'SEND_MESSAGE after the wrong one'",
				"        goto: QUEST_SUCCESS",
				"  side:",
				"    starts_directly: false",
				"    starts_at: give",
				"    objects:",
				"      give:",
				"        type: SERVER_ITEMS_GIVE",
				"        items: {x: DIAMOND}");
		start();
		Player alex = join("Alex");
		Player bob = join("Bob");
		startQuest("Alex", "actions");

		// Any FLAME x2 lines from the particle script are cut out first, so only the direct
		// actions are compared. The expected title shows the split: in "Big,, bold,small" the
		// doubled comma becomes a literal comma and the single comma starts the subtitle. The
		// second argument prints the whole log on failure.
		assertTrue(said(alex).replaceAll("\n\\[particle\\] FLAME x2 .*", "").endsWith("was started.\nHello Alex\n[action bar] Bar of Alex\n[title] Big, bold\n[subtitle] small"
				+ "\n[sound] ENTITY_PLAYER_LEVELUP (volume 0.5, pitch 2.0)\n[particle] FLAME x3 at 5 64 5\n[particle] HEART x1 at 5 64 5"), said(alex));
		// Bob has no quest, yet still ends with the HEART particles, which were sent with false.
		assertTrue(said(bob).endsWith("\n[particle] HEART x1 at 5 64 5"));
		// 'GIVE_EFFECT SPEED 1 100' is expected to give amplifier 1 and a duration of 100 ticks.
		assertEquals(1, alex.getPotionEffect(PotionEffectType.SPEED).getAmplifier());
		assertEquals(100, alex.getPotionEffect(PotionEffectType.SPEED).getDuration());
		assertEquals(1, count(alex, Material.DIAMOND));

		// the particle script plays on the ticks that follow; the invalid title stopped the actions for this pass, the next
		// pass goes on after it
		server.tick(20);
		assertTrue(said(alex).contains("\n[particle] FLAME x2 at 5 65 5"));
		assertTrue(said(alex).endsWith("\nafter the wrong one"));
	}

	@Test
	void waitsAndPromptsHoldTheActions() {
		model("prompts",
				"a:",
				"  type: SERVER_ACTIONS",
				"  actions: ['SEND_MESSAGE one', 'WAIT_TICKS 0', 'SEND_MESSAGE two', 'PROMPT_NEXT Click to go on', 'SEND_MESSAGE three']",
				"  goto: QUEST_SUCCESS");
		start();
		Player alex = join("Alex");
		startQuest("Alex", "prompts");
		// Even a zero-tick wait ends the first pass, so only "one" has been sent so far.
		assertTrue(said(alex).endsWith("\none"));
		server.tick(20);
		assertTrue(said(alex).endsWith("\ntwo\nClick to go on"));
		// Forty more ticks add nothing, because the prompt holds the actions until it is answered.
		server.tick(40);
		assertTrue(said(alex).endsWith("\ntwo\nClick to go on"));

		// The prompt's click command is read from Alex's first JSON message, and its id is sent
		// back as the command.
		Matcher prompt = Pattern.compile("/qc prompt (\\w+)").matcher(alex.getJsonMessageLog().get(0));
		assertTrue(prompt.find());
		server.command("Alex", "qc prompt " + prompt.group(1));
		server.tick(20);
		assertTrue(said(alex).endsWith("\nthree"));
		// After "three", the goto QUEST_SUCCESS ends the quest.
		assertEquals("There's no active quest.", progress("Alex"));
	}

	@Test
	void branchesAndQuestsStartedThenStopped() {
		// Object x sends its name, waits and goes back to itself, so each running copy adds one
		// message per pass until it is stopped.
		String loop = "    objects: {x: {type: SERVER_ACTIONS, actions: ['SEND_MESSAGE %s', 'WAIT_TICKS 0'], goto: OBJECT x}}";
		write("quest_models/other.yml", "branches:", "  main:", "    starts_at: x", String.format(loop, "other"));
		// auto_start is false, so this functional quest runs only once START_FUNCTIONAL_QUEST
		// starts it.
		write("quest_models_functional/fun.yml", "auto_start: false", "branches:", "  main:", "    starts_at: x", String.format(loop, "fun"));
		write("quest_models/flow.yml",
				"branches:",
				"  main:",
				"    starts_at: a",
				"    objects:",
				"      a:",
				"        type: SERVER_ACTIONS",
				"        actions:",
				"        - 'START_BRANCH side'",
				"        - 'START_INDIVIDUAL_BRANCH ind'",
				"        - 'START_QUEST other'",
				"        - 'START_FUNCTIONAL_QUEST fun'",
				"        - 'PROMPT_NEXT_SNEAK Sneak to stop them'",
				"        - 'STOP_BRANCH side'",
				"        - 'STOP_QUEST other CANCEL'",
				"        - 'STOP_FUNCTIONAL_QUEST fun'",
				"        - 'PROMPT_NEXT_SNEAK Stopped'",
				"  side:",
				"    starts_directly: false",
				"    starts_at: x",
				String.format(loop, "side"),
				"  ind:",
				"    starts_directly: false",
				"    starts_at: x",
				"    objects: {x: {type: SERVER_ACTIONS, actions: ['SEND_MESSAGE ind {player}']}}");
		start();
		Player alex = join("Alex");
		startQuest("Alex", "flow");
		server.tick(60);
		Map<String, Long> running = counts(alex);
		assertEquals(List.of("fun", "ind Alex", "other", "side"), running.keySet().stream().sorted().collect(Collectors.toList()));
		assertEquals(1L, running.get("ind Alex"));

		// Sneaking and then standing up answers the first PROMPT_NEXT_SNEAK, so the stop actions
		// run.
		server.sneak("Alex", true);
		server.sneak("Alex", false);
		server.tick(60);
		// Snapshot taken after the stops; if the counts are unchanged 60 ticks later, the side,
		// other and fun loops no longer send.
		Map<String, Long> stopped = counts(alex);
		server.tick(60);
		assertEquals(stopped, counts(alex));
		assertTrue(said(alex).contains("Stopped"));
		// The quest stopped with CANCEL must no longer appear in the progress output.
		assertFalse(run("qc progress Alex").contains("other"));
	}

	@Test
	void citizensNpcNavigationIsWaitedFor() {
		// The action names NPC 0, which the test expects the first NPC created below to be given.
		model("guide",
				"a:",
				"  type: SERVER_ACTIONS",
				"  actions: ['CITIZENS_NPC_NAVIGATE 0 world,30,64,0', 'SEND_MESSAGE arrived']",
				"  goto: QUEST_SUCCESS");
		start("Citizens");
		Player alex = join("Alex");
		NPC npc = CitizensAPI.getNPCRegistry().createNPC(EntityType.PLAYER, "Guide");
		npc.spawn(new Location(server.world(null), 0, 64, 0), SpawnReason.PLUGIN);
		startQuest("Alex", "guide");
		// After 20 ticks the NPC's x lies strictly between 0 and 29: it is on its way but not
		// there, so "arrived" must not have been sent yet.
		server.tick(20);
		double x = npc.getEntity().getLocation().getX();
		assertTrue(x > 0 && x < 29, "x " + x);
		assertFalse(said(alex).contains("arrived"));

		// Forty more ticks bring it within one block of 30 64 0, and only then does the next
		// action send "arrived".
		server.tick(40);
		assertTrue(npc.getEntity().getLocation().distance(new Location(server.world(null), 30, 64, 0)) <= 1);
		assertTrue(said(alex).contains("arrived"));
	}

	/** how many times each message of the started branches and quests was sent */
	private Map<String, Long> counts(Player player) {
		// Colours are stripped so that the lines match exactly. Only the four loop messages are
		// kept and grouped with their counts, so a message never sent has no key at all.
		return server.messages(player).stream().map(ChatColor::stripColor).filter(line -> List.of("side", "other", "fun", "ind Alex").contains(line)).collect(Collectors.groupingBy(line -> line, Collectors.counting()));
	}

}
