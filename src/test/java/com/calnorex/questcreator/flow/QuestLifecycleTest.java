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
		// A single whitelisted chat completes the quest. With no max_completions set, a second
		// start is refused.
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

		// "bye" isn't in the whitelist, so it gives no progress.
		server.chat("Alex", "bye");
		assertFalse(messages(alex).contains("Well said"));
		server.chat("Alex", "hello");
		assertTrue(messages(alex).contains("Well said"));
		server.console("qc start Alex talk");
		assertTrue(messages(alex).endsWith("You can't do this quest again.\n§cThe quest §6Talk §ccouldn't start."), messages(alex));
	}

	/** branches: started directly or by goto_start_branches, stopped by goto_stop_branches, switched by "goto: BRANCH id" */
	@Test
	void branchesAndGotos() {
		// Branches b and c have starts_directly false, so only a runs when the quest starts; b
		// starts through object a1's goto_start_branches.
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
		// "go" completes a's object 1, which starts branch b beside a and moves a to object 2.
		assertTrue(messages(alex).contains("bx start") && messages(alex).contains("a2 start"), messages(alex));
		server.chat("Alex", "bee");
		// "bee" stops branch a and switches b over to branch c.
		assertTrue(messages(alex).contains("c start"), messages(alex));
		server.chat("Alex", "two");
		// Branch a was stopped, so "two" no longer completes its object 2.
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
		// Branch "mine" hasn't been started yet, so this "me" does nothing.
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
		// max_completions 2 allows the second start below. The one-hour cooldown applies only
		// after a FAIL end.
		model("tl", List.of("completion: {max_completions: 2, notify: {SUCCESS: {chat: 'success'}, FAIL: {chat: 'fail'}}}", "cooldown: {duration: 1 hour, end_types: [FAIL]}"),
				"1: {type: PLAYER_CHAT, whitelist: [hi], time_limit: {duration: 3 seconds, reminder: {chat: 'left {time}'}, fail_goto: OBJECT 2}, goto: QUEST_SUCCESS}",
				"2: {type: PLAYER_CHAT, start_notify: {chat: 'too late'}, goto: QUEST_FAIL}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex tl");
		// "hi" succeeds at once. A SUCCESS end sets no cooldown, so the next start goes through.
		server.chat("Alex", "hi");
		server.console("qc start Alex tl");
		// 100 ticks is 5 seconds, past the 3 second limit: reminders at 2s and 1s, then fail_goto
		// to object 2.
		server.tick(100);
		assertTrue(messages(alex).contains("left 2s\nleft 1s\ntoo late"), messages(alex));
		server.chat("Alex", "x");
		assertTrue(messages(alex).contains("fail"));
		server.console("qc start Alex tl");
		// The FAIL end started the one-hour cooldown, so the refusal reports the time left under
		// an hour.
		assertTrue(messages(alex).contains("You must wait 59m"), messages(alex));
	}

	/** the time a quest spends paused (its player away) doesn't count toward its time limit, over several pauses */
	@Test
	void pausesDontCountTowardTheTimeLimit() throws InterruptedException {
		model("tl", List.of("time_limit: {duration: 2 SECOND}"), "a: {type: PLAYER_CHAT, whitelist: [a], goto: QUEST_SUCCESS}");
		start();
		join("Alex");
		server.console("qc start Alex tl");
		server.quit("Alex");
		server.tick(20);
		// 2.2 seconds of real time pass while Alex is away, longer than the 2 second limit. The
		// quest must still be running afterward.
		Thread.sleep(2200);
		join("Alex");
		server.tick(20);
		server.quit("Alex");
		server.tick(20);
		join("Alex");
		server.tick(20);
		assertEquals("a (default) : 0/1", progress("Alex"));
	}

	/** a THEN_START goto ends the quest, then starts the next one */
	@Test
	void successThenStart() {
		model("a", "1: {type: PLAYER_CHAT, goto: QUEST_SUCCESS_THEN_START b}");
		model("b", List.of("start_notify: {chat: 'b begins'}"), "1: {type: PLAYER_CHAT}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex a");
		server.chat("Alex", "one");
		assertTrue(completed("Alex", "a"));
		assertTrue(messages(alex).contains("b begins"), messages(alex));
	}

	/** start restrictions: a permission, the worlds */
	@Test
	void startRestrictions() {
		// Both quests must be refused, so the object's start notify "at 1" never appears.
		String object = "1: {type: PLAYER_CHAT, start_notify: {chat: 'at 1'}, goto: QUEST_CANCEL}";
		model("perm", List.of("permission_start_restriction: quest.r"), object);
		model("far", List.of("world_restriction: {whitelist: [elsewhere]}"), object);
		start();
		Player alex = join("Alex");
		server.console("qc start Alex perm");
		assertTrue(messages(alex).contains("You don't have the permission to start this quest."), messages(alex));
		server.console("qc start Alex far");
		assertTrue(messages(alex).contains("You can't start this quest in this world."), messages(alex));
		assertFalse(messages(alex).contains("at 1"));
	}

	/** the model's progress notify on each progress (boss bar coloured by progression), and its time limit with fail goto */
	@Test
	void modelProgressNotifyAndTimeLimit() {
		model("prog", List.of("display_name: Prog", "progress_notify: {chat: 'chat {quest} {objective}', actionbar: 'ab {objective_progression}', bossbar: 'bb {quest}', title: 'ti {quest}'}"),
				"1: {type: PLAYER_CHAT, name_short: Talk, goal: 3, goto: QUEST_SUCCESS}");
		// The loop ticks one second at a time, up to 50, until the cancel notify shows, so the
		// test doesn't rely on the unit of "duration: 1".
		model("lim", List.of("time_limit: {duration: 1, fail_goto: QUEST_CANCEL}", "completion: {notify: {CANCEL: {chat: 'out of time'}}}"), "1: {type: PLAYER_CHAT, goto: QUEST_SUCCESS}");
		start();
		Player alex = join("Alex");
		server.console("qc start Alex prog");
		server.chat("Alex", "x");
		// 1 of 3 shows as 33% on the boss bar, coloured yellow.
		assertTrue(messages(alex).contains("chat Prog Talk : 1/3\n[action bar] ab 1\n[boss bar] bb Prog (33%, yellow)\n[title] ti Prog"), messages(alex));
		server.console("qc start Alex lim");
		for (int i = 0; i < 50 && !messages(alex).contains("out of time"); ++i) server.tick(20);
		assertTrue(messages(alex).contains("out of time"), messages(alex));
	}

}
