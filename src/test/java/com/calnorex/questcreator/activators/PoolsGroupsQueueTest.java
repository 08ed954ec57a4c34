/*
 * Checks how pools, groups and per-model instance caps decide whether `/qc start` succeeds, by
 * matching the exact last chat lines. Pools are written with an always-active DAILY frame, so
 * their tokens are given once the player joins. Groups list their models, and queue tests set
 * `max_concurrent_instances` on a model and watch several players wait for it. A chat line is what
 * completes the talk models here, as the rewards and queue starts that follow it show.
 */
package com.calnorex.questcreator.activators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * Pools give tokens to their quests when the player's data loads (in order, up to their amount), /qc setpooltokens and
 * /qc resetpool; groups cap and order their quests and reward the last one; a model's instance cap queues the others.
 */
class PoolsGroupsQueueTest extends QCTest {

	/**
	 * Refusal line expected when a pool quest starts without a token. It is a constant because
	 * several assertions end with it.
	 */
	private static final String NO_TOKEN = "§cYou have no token to start this quest.";

	@Test
	void poolGivesTokensToItsFirstQuestsAndSetpooltokensToOthers() {
		talk("a"); talk("b"); talk("free");
		// With `amount: 1` and a listed before b, only a gets a token. free belongs to no pool and
		// starts without one.
		write("quest_pools/daily.yml", "time_frames:", "  always:", "    type: DAILY", "amount: 1", "quests:", "  a: {}", "  b: {}");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc start Alex a");
		server.command("Alex", "qc start Alex b");
		server.command("Alex", "qc start Alex free");
		assertTrue(messages(alex).endsWith("started a\n§aThe quest §6a §awas started.\n" + NO_TOKEN + "\n§cThe quest §6b §ccouldn't start.\nstarted free\n§aThe quest §6free §awas started."));
		// setpooltokens gives b one token by hand. The user report lists it under Pool tokens, and
		// it lets the next start succeed.
		server.command("Alex", "qc setpooltokens Alex b 1");
		assertTrue(run("qc user Alex").endsWith("Pool tokens : \n- 1 token : b"), run("qc user Alex"));
		server.command("Alex", "qc start Alex b");
		assertTrue(messages(alex).endsWith("started b\n§aThe quest §6b §awas started."));
	}

	@Test
	void poolGivesTokensToTheGroupAmountOfItsGroupQuests() {
		talk("x"); talk("y"); talk("z");
		// `execution_order: false` allows any order and `max_concurrent: 3` lets all three run, so
		// only the pool's tokens limit them.
		write("quest_groups/g.yml", "models: [x, y, z]", "max_concurrent: 3", "execution_order: false");
		// The pool lists the group instead of single quests. The group's `amount: 2` gives tokens
		// to its first two models, x and y, leaving z without one.
		write("quest_pools/daily.yml", "time_frames:", "  always:", "    type: DAILY", "amount: 1", "quest_groups:", "  g:", "    amount: 2");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc start Alex z");
		server.command("Alex", "qc start Alex x");
		server.command("Alex", "qc start Alex y");
		assertTrue(messages(alex).endsWith(NO_TOKEN + "\n§cThe quest §6z §ccouldn't start.\nstarted x\n§aThe quest §6x §awas started.\nstarted y\n§aThe quest §6y §awas started."));
		// `-all` resets every pool, and each reset pool is then processed again to give new
		// tokens.
		server.command("Alex", "qc resetpool Alex -all");
		assertTrue(messages(alex).endsWith("§aThe pool §6daily §awas reset.\n§aThe pools were processed again : §6daily§a."));
	}

	@Test
	void resetpoolStopsItsQuestsAndGivesTokensAgainCountingStartedOnes() {
		talk("a"); talk("b"); talk("c");
		// `amount: 2` with COUNT_STARTED counts quests already running toward the amount. b and c
		// come first in the list, and a has `pre_stop: false` so a reset leaves it running.
		write("quest_pools/daily.yml", "time_frames:", "  always:", "    type: DAILY", "amount: 2", "amount_tolerance: COUNT_STARTED", "quests:", "  b: {}", "  c: {}", "  a:", "    pre_stop: false");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc start Alex b");
		// a is not among the first two quests, which got the tokens, so it needs a manual token.
		server.command("Alex", "qc setpooltokens Alex a 1");
		server.command("Alex", "qc start Alex a");
		// The reset stops b and keeps a, which uses one of the two places. Only one token is left
		// to give, and it goes to b, the first listed.
		server.command("Alex", "qc resetpool Alex daily");
		assertTrue(messages(alex).endsWith("§aThe pool §6daily §awas reset."));
		// b was stopped (pre_stop), a kept and counted: one token left to give, to b
		server.command("Alex", "qc progress Alex");
		assertTrue(messages(alex).contains("§6a §7(a)") && !messages(alex).contains("§6b §7(b)"));
		server.command("Alex", "qc start Alex c");
		server.command("Alex", "qc start Alex b");
		// c, second in the pool's list, gets nothing this time while b gets the token.
		assertTrue(messages(alex).endsWith(NO_TOKEN + "\n§cThe quest §6c §ccouldn't start.\nstarted b\n§aThe quest §6b §awas started."));
	}

	@Test
	void cancelledPoolQuestGetsItsTokenBackAndCompletingThePoolGivesTheStreakReward() {
		talk("a");
		// The reward has min_streak 1, so completing the pool's quests once is enough to get it.
		write("quest_pools/daily.yml", "time_frames:", "  always:", "    type: DAILY", "amount: 1", "quests:", "  a: {}",
				"rewards:", "  1:", "    min_streak: 1", "    object:", "      type: SERVER_ACTIONS", "      actions: ['SEND_MESSAGE streak reward']");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc start Alex a");
		// Stopping a pool quest gives its token back, which is why the second start of a is
		// allowed.
		server.command("Alex", "qc stop Alex a");
		server.tick(20);
		server.command("Alex", "qc start Alex a");
		assertTrue(messages(alex).endsWith("§aThe quest §6a §awas stopped.\nstarted a\n§aThe quest §6a §awas started."));
		// The reward waits for completion, not for starts.
		assertFalse(messages(alex).contains("streak reward"));
		server.chat("Alex", "hello");
		// The reward line may come before or after the echoed chat line, so both orders are
		// accepted.
		assertTrue(messages(alex).contains("§aThe quest §6a §awas started.\nstreak reward\n") || messages(alex).endsWith("<Alex> hello\nstreak reward"));
	}

	@Test
	void groupCapsAndOrdersItsQuestsAndRewardsTheLast() {
		talk("a"); talk("b");
		// With the models listed as a then b and `max_concurrent: 1`, b needs a completed first
		// and only one can run at a time. Reward 1 is given when the group's last quest ends.
		write("quest_groups/g.yml", "models: [a, b]", "max_concurrent: 1", "rewards:", "  1:", "    object:", "      type: SERVER_ACTIONS", "      actions: ['SEND_MESSAGE group done']");
		start();
		Player alex = join("Alex");
		server.op("Alex", true);
		server.command("Alex", "qc start Alex b");
		// b is refused first for order. On the retry below, with a running, it is refused for the
		// cap.
		assertTrue(messages(alex).endsWith("§cYou must complete the previous quest of this group first.\n§cThe quest §6b §ccouldn't start."));
		server.command("Alex", "qc start Alex a");
		server.command("Alex", "qc start Alex b");
		assertTrue(messages(alex).endsWith("§cYou have too many active quests of this group.\n§cThe quest §6b §ccouldn't start."));
		// Chatting completes a, which frees the group's place. It gives no group reward, since b
		// is still left.
		server.chat("Alex", "hello");
		assertFalse(messages(alex).contains("group done"));
		server.command("Alex", "qc start Alex b");
		server.chat("Alex", "hello");
		assertTrue(messages(alex).contains("§aThe quest §6b §awas started.\n"));
		// As with the pool reward, the group reward may be sent before or after the chat echo.
		assertTrue(messages(alex).endsWith("§6b §awas started.\ngroup done\n<Alex> hello") || messages(alex).endsWith("<Alex> hello\ngroup done"));
	}

	@Test
	void instanceCapQueuesPlayersAndStartsThemInTurn() {
		// solo queues players past its cap of one instance. busy has the same cap without a queue.
		talk("solo", "max_concurrent_instances: 1", "max_concurrent_instances_queue: true");
		talk("busy", "max_concurrent_instances: 1");
		start();
		Player alex = join("Alex"), bea = join("Bea"), cid = join("Cid");
		server.op("Alex", true);
		server.command("Alex", "qc start Alex solo");
		server.command("Alex", "qc start Bea solo");
		server.command("Alex", "qc start Cid solo");
		// Positions count from 1 and the total counts players waiting at the time, so Bea sees 1
		// of 1 and Cid sees 2 of 2.
		assertTrue(messages(bea).contains("§eYou're waiting for the quest §6solo §e: position §61§e of §61§e."));
		assertTrue(messages(cid).contains("§eYou're waiting for the quest §6solo §e: position §62§e of §62§e."));
		server.command("Alex", "qc queue Bea");
		assertTrue(messages(alex).endsWith("§aWaiting for the quest §6solo§a : position §61§a of §62§a (players : Bea)."));
		// Cid leaves, so Bea is the only one left to take the freed place.
		server.command("Alex", "qc queue Cid leave");
		assertTrue(messages(cid).endsWith("§eYou left the queue of the quest §6solo§e."));
		assertEquals("You're not waiting for any quest.", run("qc queue Cid"));
		// While Alex still runs solo, ticking starts no one from the queue.
		server.tick(100);
		assertFalse(messages(bea).contains("started solo"));
		// Alex's chat completes his solo and frees the instance. The next ticks give it to Bea,
		// first in the queue.
		server.chat("Alex", "hello");
		server.tick(100);
		assertTrue(messages(bea).contains("§aYour turn has come : the quest §6solo §astarts.\nstarted solo"));
		assertFalse(messages(cid).contains("started solo"));
		// Alex started solo only once; the freed place doesn't go back to him.
		assertEquals(1, server.messages(alex).stream().filter("started solo"::equals).count());
		// without max_concurrent_instances_queue, nobody waits
		server.command("Alex", "qc start Alex busy");
		server.command("Alex", "qc start Cid busy");
		// Without the queue, Cid's start simply fails instead of putting him in line.
		assertFalse(messages(cid).contains("waiting for the quest §6busy"));
	}

	@Test
	void queuedPlayersWhoCantStartWaitForTheNextTry() {
		// The permission restriction lets the test make queued players unable to start after they
		// joined the queue.
		talk("solo", "max_concurrent_instances: 1", "max_concurrent_instances_queue: true", "permission_start_restriction: quest.solo");
		start();
		Player alex = join("Alex"), bea = join("Bea"), cid = join("Cid");
		server.op("Alex", true);
		server.permission("Bea", "quest.solo", true);
		server.permission("Cid", "quest.solo", true);
		server.command("Alex", "qc start Alex solo");
		server.command("Alex", "qc start Bea solo");
		server.command("Alex", "qc start Cid solo");
		// Both players lose the permission after queueing, so neither can start when the place
		// frees up.
		server.permission("Bea", "quest.solo", false);
		server.permission("Cid", "quest.solo", false);
		// the place that frees up is tried once a try, for Bea first, who goes back in the queue
		server.chat("Alex", "hello");
		server.tick(100);
		// Exactly one `can't start yet` line for Bea: only the first in line is tried, and she
		// stays queued.
		assertEquals(1, server.messages(bea).stream().filter(line -> line.contains("can't start yet")).count(), messages(bea));
		// Cid, second in line, isn't tried during this attempt.
		assertFalse(messages(cid).contains("can't start yet"));
	}

}
