package com.calnorex.questcreator.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

/**
 * list, reload, menu, edit, coop, queue, and the clickable prompt and diverge commands.
 */
class MenuCommandsTest extends CommandTest {

	@Test
	void listReloadMenusAndCoop() {
		write("quest_models/test.yml", "display_name: Test", "max_players: 2", "branches:", "  main:", "    starts_at: a", "    objects:", "      a:", "        type: PLAYER_CHAT");
		write("guis/shop.yml", "name: Shop", "type: CHEST_1_ROW", "contents:", "  close:", "    icon: {type: BARRIER, name: Close}", "    locations: ['0']");
		config("main_gui: shop");
		start();
		Player alex = join("Alex");
		Player bob = join("Bob");
		server.op("Alex", true);

		assertEquals("Quests :\n- test : Test", run("qc list"));
		write("quest_models/other.yml", "branches:", "  main:", "    starts_at: a", "    objects:", "      a:", "        type: PLAYER_CHAT");
		assertEquals("QuestCreator was reloaded.", run("qc rl"));
		assertTrue(run("qc list").contains("- other : other"));

		// the main GUI, a GUI by id for another player, the active quests
		assertEquals("[inventory] Shop | 0: BARRIER x1 'Close'", run(alex, "qc"));
		run(alex, "qc menu Bob shop");
		assertTrue(said(bob).endsWith("[inventory] Shop | 0: BARRIER x1 'Close'"));
		assertEquals("[inventory] Active quests", run(alex, "qc menu -active"));
		assertEquals("Missing argument gui (found : player).", run(alex, "qc menu"));
		assertTrue(run(alex, "qc edit").startsWith("[inventory] Quest editor | "));

		// coop: a coop start opens the leader's coop GUI, that /qc coop opens again
		assertTrue(run(alex, "qc start test -coop").startsWith("[inventory] Coop : Test | 0: PLAYER_HEAD x1 'Alex'"));
		server.closeInventory("Alex");
		assertTrue(run(alex, "qc coop").startsWith("[inventory] Coop : Test | 0: PLAYER_HEAD x1 'Alex'"));
		assertEquals("You're not in a coop and nobody invited you to one.", run(bob, "qc coop"));
		assertEquals("[inventory] Select a quest", run(bob, "qc coop leave"));
		server.closeInventory("Bob");
		assertTrue(said(bob).endsWith("You're not in any coop quest that you could leave."));
		assertEquals(List.of(), server.getErrors());
	}

	@Test
	void queue() {
		write("quest_models/talk.yml", "display_name: Talk", "max_concurrent_instances: 1", "max_concurrent_instances_queue: true",
				"branches:", "  main:", "    starts_at: a", "    objects:", "      a:", "        type: PLAYER_CHAT");
		start();
		join("Alex");
		Player bob = join("Bob");
		run("qc start Alex talk");
		run("qc start Bob talk");

		assertEquals("Waiting for the quest Talk : position 1 of 1 (players : Bob).", run("qc queue Bob"));
		assertEquals("You're not waiting for any quest.", run("qc queue Alex"));
		assertEquals("You left the queue of the quest Talk.", run(bob, "qc queue leave"));
		assertEquals("You're not waiting for any quest.", run(bob, "qc queue"));
	}

	@Test
	void promptAndDiverge() {
		write("quest_models/talk.yml", "branches:", "  main:", "    starts_at: p", "    objects:",
				"      p:", "        type: SERVER_ACTIONS", "        actions:", "        - PROMPT_NEXT Click to go on", "        - SEND_MESSAGE prompted", "        goto: OBJECT d",
				"      d:", "        type: DIVERGE_CHAT", "        choices:",
				"          left:", "            text: Go left", "            goto: QUEST_SUCCESS",
				"          right:", "            text: Go right", "            goto: QUEST_FAIL");
		start();
		Player alex = join("Alex");
		run("qc start Alex talk");
		server.tick(40);

		run(alex, "qc prompt " + clicked(alex, "/qc prompt (\\w+)"));
		server.tick(40);
		assertTrue(said(alex).contains("prompted"));
		run(alex, "qc div " + clicked(alex, "/qc div (\\w+) left") + " left");
		server.tick(5);
		assertTrue(run("qc user Alex").contains("- talk : 1 SUCCESS"));
	}

	/** the first group of the pattern in the clickable JSON messages the player was sent */
	private static String clicked(Player player, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(String.join("\n", player.getJsonMessageLog()));
		assertTrue(matcher.find(), player.getJsonMessageLog().toString());
		return matcher.group(1);
	}

}
