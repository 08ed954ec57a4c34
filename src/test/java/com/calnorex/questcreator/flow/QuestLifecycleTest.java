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
		server.console("qc start Alex talk");
		assertTrue(messages(alex).endsWith("You can't do this quest again.\n§cThe quest §6Talk §ccouldn't start."), messages(alex));
		assertEquals(List.of(), server.getErrors());
	}


	/** branches: started directly or by goto_start_branches, stopped by goto_stop_branches, switched by "goto: BRANCH id" */
	@Test
	void branchesAndGotos() {
		write("quest_models/br.yml",
				"completion: {notify: {CANCEL: {chat: 'cancelled'}}}",
				"branches:",
				"  a:",
				"    starts_at: 1",
				"    objects:",
				"      1: {type: PLAYER_CHAT, whitelist: [go], goto_start_branches: [b], goto: OBJECT 2}",
				"      2: {type: PLAYER_CHAT, whitelist: [two], start_notify: {chat: 'a2 start'}, complete_notify: {chat: 'a2 done'}}",
				"  b:",
				"    starts_directly: false",
				"    starts_at: x",
				"    objects:",
				"      x: {type: PLAYER_CHAT, whitelist: [bee], start_notify: {chat: 'bx start'}, goto_stop_branches: [a], goto: BRANCH c}",
				"  c:",
				"    starts_directly: false",
				"    starts_at: 1",
				"    objects:",
				"      1: {type: PLAYER_CHAT, whitelist: [sea], start_notify: {chat: 'c start'}, goto: QUEST_CANCEL}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex br");
		assertFalse(messages(alex).contains("bx start"));
		server.chat("Alex", "go");
		assertTrue(messages(alex).contains("bx start") && messages(alex).contains("a2 start"), messages(alex));
		server.chat("Alex", "bee");
		assertTrue(messages(alex).contains("c start"), messages(alex));
		server.chat("Alex", "two");
		assertFalse(messages(alex).contains("a2 done"));
		server.chat("Alex", "sea");
		assertTrue(messages(alex).contains("cancelled"), messages(alex));
	}

	/** goto_start_individual_branches starts branches of the player who completed the object, progressed by him alone */
	@Test
	void individualBranches() {
		write("quest_models/ind.yml",
				"completion: {notify: {SUCCESS: {chat: 'ind success'}}}",
				"branches:",
				"  main:",
				"    starts_at: 1",
				"    objects:",
				"      1: {type: PLAYER_CHAT, whitelist: [go], goto_start_individual_branches: [mine], goto: OBJECT 2}",
				"      2: {type: PLAYER_CHAT, whitelist: [never]}",
				"  mine:",
				"    starts_directly: false",
				"    starts_at: 1",
				"    objects:",
				"      1: {type: PLAYER_CHAT, whitelist: [me], start_notify: {chat: 'my branch'}, goto: QUEST_SUCCESS}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex ind");
		server.chat("Alex", "me");
		assertFalse(messages(alex).contains("ind success"));
		server.chat("Alex", "go");
		assertTrue(messages(alex).contains("my branch"), messages(alex));
		server.chat("Alex", "me");
		assertTrue(messages(alex).contains("ind success"), messages(alex));
	}

	/** an object's time limit sends its reminders, then applies its fail goto; max_completions and the cooldown (per end type) limit new starts */
	@Test
	void timeLimitCompletionsAndCooldown() {
		write("quest_models/tl.yml",
				"display_name: Timed",
				"completion: {max_completions: 2, notify: {SUCCESS: {chat: 'success'}, FAIL: {chat: 'fail'}}}",
				"cooldown: {duration: 1 hour, end_types: [FAIL]}",
				"branches:",
				"  a:",
				"    starts_at: 1",
				"    objects:",
				"      1:",
				"        type: PLAYER_CHAT",
				"        whitelist: [hi]",
				"        time_limit: {duration: 3 seconds, reminder: {chat: 'left {time}'}, fail_goto: OBJECT 2}",
				"        goto: QUEST_SUCCESS",
				"      2: {type: PLAYER_CHAT, start_notify: {chat: 'too late'}, goto: QUEST_FAIL}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex tl");
		server.chat("Alex", "hi");
		server.console("qc start Alex tl");
		server.tick(100);
		assertTrue(messages(alex).contains("left 2s\nleft 1s\ntoo late"), messages(alex));
		server.chat("Alex", "x");
		assertTrue(messages(alex).contains("fail"));
		server.console("qc start Alex tl");
		assertTrue(messages(alex).contains("You must wait 59m"), messages(alex));
	}

	/** end objects run when the quest ends; a THEN_START goto starts the next quest; quests and their history outlast a quit and a restart */
	@Test
	void endObjectsThenStartAndRestart() {
		write("quest_models/a.yml",
				"display_name: Alpha",
				"end_objects:",
				"  SUCCESS:",
				"    1: {type: SERVER_ACTIONS, actions: ['SEND_MESSAGE end of {quest}']}",
				"branches:",
				"  main:",
				"    starts_at: 1",
				"    objects:",
				"      1: {type: PLAYER_CHAT, whitelist: [one], goto: OBJECT 2}",
				"      2: {type: PLAYER_CHAT, whitelist: [two], start_notify: {chat: 'at 2'}, goto: QUEST_SUCCESS_THEN_START b}");
		write("quest_models/b.yml",
				"start_notify: {chat: 'b begins'}",
				"completion: {notify: {SUCCESS: {chat: 'b done'}}}",
				"branches:",
				"  main:",
				"    starts_at: 1",
				"    objects:",
				"      1: {type: PLAYER_CHAT, whitelist: [three], goal: 2, goto: QUEST_SUCCESS}");
		start();
		join("Alex");
		server.console("qc start Alex a");
		server.chat("Alex", "one");
		server.quit("Alex");
		Player alex = join("Alex");
		server.chat("Alex", "two");
		assertTrue(messages(alex).contains("end of Alpha") && messages(alex).contains("b begins"), messages(alex));

		server.chat("Alex", "three");
		server.stop();
		start();
		alex = join("Alex");
		server.chat("Alex", "three");
		assertTrue(messages(alex).contains("b done"), messages(alex));
		server.console("qc start Alex a");
		assertTrue(messages(alex).contains("You can't do this quest again."), messages(alex));
	}

	/** start restrictions: a permission, the worlds, the number of running instances (players beyond it are queued) */
	@Test
	void startRestrictions() {
		String[] branches = { "branches:", "  main:", "    starts_at: 1", "    objects:", "      1: {type: PLAYER_CHAT, start_notify: {chat: 'at 1'}, goto: QUEST_CANCEL}" };
		write("quest_models/perm.yml", cat("permission_start_restriction: quest.r", branches));
		write("quest_models/far.yml", cat("world_restriction: {whitelist: [elsewhere]}", branches));
		write("quest_models/solo.yml", cat("max_concurrent_instances: 1", branches));
		start();
		Player alex = join("Alex");
		Player bob = join("Bob");
		server.console("qc start Alex perm");
		assertTrue(messages(alex).contains("You don't have the permission to start this quest."), messages(alex));
		server.console("qc start Alex far");
		assertTrue(messages(alex).contains("You can't start this quest in this world."), messages(alex));
		assertFalse(messages(alex).contains("at 1"));
		server.console("qc start Alex solo");
		server.console("qc start Bob solo");
		assertFalse(messages(bob).contains("at 1"));
		server.chat("Alex", "done");
		server.tick(20);
		assertTrue(messages(bob).contains("at 1"), messages(bob));
	}

	/** the model's progress notify on each progress (boss bar coloured by progression), and its time limit with fail goto */
	@Test
	void modelProgressNotifyAndTimeLimit() {
		write("quest_models/prog.yml",
				"display_name: Prog",
				"progress_notify: {chat: 'chat {quest} {objective}', actionbar: 'ab {objective_progression}', bossbar: 'bb {quest}', title: 'ti {quest}'}",
				"branches:",
				"  main:",
				"    starts_at: 1",
				"    objects:",
				"      1: {type: PLAYER_CHAT, name_short: Talk, goal: 3, goto: QUEST_SUCCESS}");
		write("quest_models/lim.yml",
				"time_limit: {duration: 1, fail_goto: QUEST_CANCEL}",
				"completion: {notify: {CANCEL: {chat: 'out of time'}}}",
				"branches:",
				"  main:",
				"    starts_at: 1",
				"    objects:",
				"      1: {type: PLAYER_CHAT, goto: QUEST_SUCCESS}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex prog");
		server.chat("Alex", "x");
		assertTrue(messages(alex).contains("chat Prog Talk : 1/3\n[action bar] ab 1\n[boss bar] bb Prog (33%, yellow)\n[title] ti Prog"), messages(alex));
		server.console("qc start Alex lim");
		for (int i = 0; i < 50 && !messages(alex).contains("out of time"); ++i) server.tick(20);
		assertTrue(messages(alex).contains("out of time"), messages(alex));
	}

	/** global objects, branches and conditions (one per file in global_objects/, global_branches/, global_conditions/), referred to as "global@id" */
	@Test
	void globalElements() {
		write("global_objects/greet.yml", "type: PLAYER_CHAT", "whitelist: [hello]", "complete_notify: {chat: 'greeted'}");
		write("global_conditions/vip.yml", "type: PERMISSION", "permission: quest.vip", "error_message: 'vips only'");
		write("global_branches/side.yml", "starts_directly: false", "starts_at: 1", "objects:",
				"  1: {type: PLAYER_CHAT, whitelist: [side], start_notify: {chat: 'side start'}, goto: OBJECT 2}",
				"  2: {type: PLAYER_CHAT, whitelist: [end], goto: QUEST_SUCCESS}");
		write("quest_models/g.yml",
				"conditions_start_restriction: {conditions: {v: global@vip}}",
				"completion: {notify: {SUCCESS: {chat: 'g success'}}}",
				"branches:",
				"  main:",
				"    starts_at: greet",
				"    objects:",
				"      global@greet: {goto: BRANCH global_side}",
				"  global_side: global@side");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex g");
		assertTrue(messages(alex).contains("vips only"), messages(alex));
		server.permission("Alex", "quest.vip", true);
		server.console("qc start Alex g");
		server.chat("Alex", "hello");
		assertTrue(messages(alex).contains("greeted\nside start"), messages(alex));
		server.chat("Alex", "side");
		server.chat("Alex", "end");
		assertTrue(messages(alex).contains("g success"), messages(alex));
		assertEquals(List.of(), server.getErrors());
	}

	private static String[] cat(String first, String[] rest) {
		String[] all = new String[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}

}
