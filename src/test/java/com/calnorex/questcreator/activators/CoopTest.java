/*
 * Tests coop quests through a simulated server, driving the coop GUI (inviting, joining, kicking,
 * leaving, starting and disbanding) and how a started coop instance shares progress, restricts
 * actors, survives the leader going offline and queues as one. Each test configures the "team"
 * model, starts the plugin, then acts through commands, chat and GUI clicks by slot, checking the
 * players' message logs. In the leader GUI, slot 21 invites, 22 starts and 23 disbands, while slot
 * 22 in a member's GUI leaves the coop.
 */
package com.calnorex.questcreator.activators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.ClickType;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * Coops: the leader invites through the leader GUI, invited players join with /qc coop, the leader kicks, players
 * leave, the leader starts the quest for everyone left or disbands; /qc coop leave leaves a started coop quest.
 */
class CoopTest extends QCTest {

	/**
	 * Alex is made op and starts the quest with -coop, which opens the leader GUI. Each invite
	 * clicks slot 21 and then types the name in chat, so the names are read from chat in order. A
	 * repeated name is refused with "already in your coop or invited".
	 */
	private void prepare(String... invited) {
		server.op("Alex", true);
		server.command("Alex", "qc start Alex team -coop");
		for (String name : invited) {
			server.click("Alex", 21, ClickType.LEFT, -1);
			server.chat("Alex", name);
		}
	}

	/** Alex invites the member, who joins, then Alex starts the coop quest */
	private void startWith(String member) {
		// The order matters: the member must join before the leader clicks slot 22, since only
		// players still in the coop get the started quest.
		prepare(member);
		server.command(member, "qc coop");
		server.click("Alex", 22, ClickType.LEFT, -1);
	}

	@Test
	void inviteJoinKickLeaveThenStartForTheOthers() {
		talk("team", "max_players: 4");
		start();
		// Five players join but only three are invited. Eve's /qc coop therefore gets the "nobody
		// invited you" reply.
		Player alex = join("Alex"), bea = join("Bea"), cid = join("Cid"), dan = join("Dan"), eve = join("Eve");
		prepare("Bea", "Cid", "Dan");
		assertTrue(messages(bea).endsWith("§aAlex invited you to the coop quest §6team§a : type §6/qc coop §ato join."));
		for (String name : new String[] { "Bea", "Cid", "Dan", "Eve" }) server.command(name, "qc coop");
		// After Bea joins, the count is (2/4): the leader plus Bea. Her GUI shows heads in join
		// order, and later joins such as Cid's reach her as notices.
		assertTrue(messages(bea).contains("§aYou joined the coop of Alex for the quest §6team §a(2/4).\n[inventory] §8Coop : team | 0: PLAYER_HEAD x1 '§6Alex', 1: PLAYER_HEAD x1 '§eBea', 22: BARRIER x1 '§cLeave the coop'\n§aCid joined"));
		assertFalse(messages(bea).contains("Bea joined the coop"));
		assertTrue(messages(eve).endsWith("§cYou're not in a coop and nobody invited you to one."));
		server.command("Eve", "qc coop leave");
		server.closeInventory("Eve");
		assertTrue(messages(eve).endsWith("You're not in any coop quest that you could leave."));
		// the leader clicks Cid's head, Dan leaves, the leader starts
		server.click("Alex", 2, ClickType.LEFT, -1);
		assertTrue(messages(cid).endsWith("§cAlex removed you from the coop."));
		server.click("Dan", 22, ClickType.LEFT, -1);
		assertTrue(messages(alex).endsWith("§eCid was removed from the coop (3/4).\n§eDan left the coop (2/4)."));
		server.click("Alex", 22, ClickType.LEFT, -1);
		assertTrue(messages(alex).endsWith("started team") && messages(bea).endsWith("started team"));
		assertFalse(messages(cid).contains("started team") || messages(dan).contains("started team"));
		// Bea leaves the started quest
		server.command("Bea", "qc coop leave");
		// Leaving a started quest opens a quest selection GUI, where slot 0 holds team.
		server.click("Bea", 0, ClickType.LEFT, -1);
		assertTrue(messages(bea).endsWith("[inventory] §8Select a quest | 0: DIAMOND_SWORD x1 '§ateam'\n§aYou left the quest §6team§a."));
	}

	@Test
	void leaderReopensThenDisbands() {
		talk("team", "max_players: 4");
		start();
		Player alex = join("Alex"), bea = join("Bea");
		prepare("Bea", "Bea");
		assertTrue(messages(alex).contains("§aYou invited Bea.\n[inventory] §8Coop : team"));
		assertTrue(messages(alex).contains("§cBea is already in your coop or invited."));
		server.command("Bea", "qc coop");
		// the leader's /qc coop opens his coop GUI again
		server.closeInventory("Alex");
		assertTrue(run(alex, "qc coop").startsWith("[inventory] Coop : team | 0: PLAYER_HEAD x1 'Alex'"));
		server.click("Alex", 23, ClickType.LEFT, -1);
		assertTrue(messages(alex).endsWith("§eYou disbanded the coop for the quest §6team§e."));
		assertTrue(messages(bea).endsWith("§eAlex disbanded the coop for the quest §6team§e."));
		server.command("Bea", "qc coop");
		assertTrue(messages(bea).endsWith("§cYou're not in a coop and nobody invited you to one."));
	}

	@Test
	void joinOrderRestrictsWhoProgresses() {
		// JOIN_ORDER 1 lets only the first player in the coop progress, here the leader Alex.
		// Bea's chat therefore leaves 0/1.
		model("team", List.of("max_players: 4"), "1: {type: PLAYER_CHAT, progress_actor_restriction: 'JOIN_ORDER 1', goto: QUEST_SUCCESS}");
		start();
		join("Alex");
		join("Bea");
		startWith("Bea");
		server.chat("Bea", "hello");
		assertEquals("1 (default) : 0/1", progress("Alex"));
		server.chat("Alex", "hello");
		assertTrue(run("qc user Alex").contains("team : 1 SUCCESS"));
	}

	@Test
	void progressReachesEachPlayerOnceAndNotOneWhoLeft() {
		model("team", List.of("max_players: 4", "progress_notify: {chat: 'haul {objective_progression}'}"), "1: {type: PLAYER_CHAT, name_short: Haul, goal: 5, goto: QUEST_SUCCESS}");
		start();
		Player alex = join("Alex"), bea = join("Bea");
		startWith("Bea");
		server.chat("Alex", "one");
		// Splitting on "haul 1\n" yields one more piece than there are occurrences, so [1, 1]
		// means each player saw that notice exactly once.
		assertEquals(List.of(1, 1), List.of(messages(alex).split("haul 1\n").length - 1, messages(bea).split("haul 1\n").length - 1));
		server.command("Bea", "qc coop leave");
		server.click("Bea", 0, ClickType.LEFT, -1);
		server.chat("Alex", "two");
		assertTrue(messages(alex).contains("haul 3") && !messages(bea).contains("haul 3"), messages(bea));
		// After Bea leaves, the coop list printed in progress is empty.
		assertTrue(run("qc progress Alex").contains("Leader : Alex, coop : \n"));
	}

	/** a quest kept while its leader is offline reads its placeholders for another online player (only_leader_parsing is off) */
	@Test
	void anotherPlayerParsesWhileTheLeaderIsOffline() {
		// With dispose_on_leader_disconnect false, the instance outlives Alex. The {player}
		// placeholder then resolves for Bea.
		model("team", List.of("display_name: 'Run of {player}'", "max_players: 4", "dispose_on_leader_disconnect: false"), "1: {type: PLAYER_CHAT}");
		start();
		join("Alex");
		join("Bea");
		startWith("Bea");
		server.quit("Alex");
		server.tick(10);
		String progress = run("qc progress Bea");
		assertTrue(progress.startsWith("Run of Bea (team)"), progress);
	}

	@Test
	void queuedCoopIsToldAsAWhole() {
		talk("team", "max_players: 4", "max_concurrent_instances: 1", "max_concurrent_instances_queue: true");
		start();
		join("Alex");
		Player bea = join("Bea");
		join("Cid");
		prepare("Bea");
		server.command("Bea", "qc coop");
		server.closeInventory("Bea");
		// With max_concurrent_instances 1, Cid's solo quest takes the only slot, so the coop start
		// on the next line is queued.
		server.command("Alex", "qc start Cid team");
		server.click("Alex", 22, ClickType.LEFT, -1);
		server.command("Alex", "qc queue Bea leave");
		assertTrue(messages(bea).contains("You left the queue of the quest"), messages(bea));
	}

}
