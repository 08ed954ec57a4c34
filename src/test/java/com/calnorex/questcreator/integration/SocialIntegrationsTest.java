/*
 * Each test starts one or two plug-ins, joins players and checks how quests react to them. The
 * tests cover votes counted per player from two vote plug-ins, a Parties party forming a coop, and
 * the questcreator placeholders both inside quest texts and for other plug-ins. The last test
 * covers old conditions on MMOItems items being rewritten as global condition files. It reads the
 * written file and then the quest's start result with and without the matching item.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alessiodp.parties.api.Parties;
import com.bencodez.votingplugin.VotingPluginMain;
import com.vexsoftware.votifier.NuVotifier;

import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;
import net.Indyuce.mmoitems.MMOItems;
import net.Indyuce.mmoitems.api.Type;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

/**
 * The integrations with the plug-ins of parties, votes, placeholders and items: Parties, Votifier, VotingPlugin,
 * PlaceholderAPI and MMOItems.
 */
class SocialIntegrationsTest extends QCTest {

	@Test
	void votes() {
		// Object a needs two NuVotifier votes and b one VotingPlugin vote.
		chain("vote", "a: {type: PLAYER_NUVOTIFIER_VOTE, goal: 2}", "b: {type: PLAYER_VOTINGPLUGIN_VOTE}");
		start("Votifier", "VotingPlugin");
		join("Alex");
		join("Bob");
		run("qc start Alex vote");

		act(() -> NuVotifier.inst().vote("site", "Bob"));
		// Votes for Bob and for an unknown name don't count toward Alex's quest; only Alex's own
		// vote does.
		act(() -> NuVotifier.inst().vote("site", "Nobody"));
		act(() -> NuVotifier.inst().vote("site", "Alex"));
		assertEquals("a (default) : 1/2", progress("Alex"));
		act(() -> NuVotifier.inst().vote("site", "Alex"));
		act(() -> VotingPluginMain.inst().vote("Bob", "site"));
		assertEquals("b (default) : 0/1", progress("Alex"));
		act(() -> VotingPluginMain.inst().vote("Alex", "site"));
		assertTrue(completed("Alex", "vote"));
	}

	@Test
	void parties() {
		talk("team", "max_players: 2");
		start("Parties");
		Player alex = join("Alex");
		join("Bob");
		Player carl = join("Carl");

		// Carl stays outside the party, so he must get no coop message.
		Parties.getApi().addToParty(Parties.getApi().createParty("friends", alex), server.player("Bob"));
		assertTrue(coop("Alex", "Bob").contains("You joined the coop of Alex for the quest team (2/2)."));
		assertFalse(messages(carl).contains("coop"));
	}

	@Test
	void placeholderApi() {
		// Objects a and b set a variable and a server variable that c's message and the
		// placeholders below read. %other_thing% is not a questcreator placeholder and stays as
		// written.
		chain("my_quest", "a: {type: SERVER_LOGIC_VARIABLE, variable: score, value_formula: '1500.5'}",
				"b: {type: SERVER_LOGIC_SERVER_VARIABLE, variable: Season, value_formula: '3'}",
				"c: {type: SERVER_ACTIONS, actions: ['SEND_MESSAGE Score %questcreator_variable_score% in %questcreator_quest_my_quest_name%, %other_thing%']}",
				"d: {type: PLAYER_CHAT, objective_detail: Say hi}");
		chain("other", "a: {type: PLAYER_CHAT}");
		start("PlaceholderAPI");
		Player alex = join("Alex");
		join("Bob");
		run("qc start Alex my_quest");
		// Eighty ticks let a to c run, so d is waiting on chat when the placeholders are read.
		server.tick(80);

		// in the quest's texts
		assertTrue(messages(alex).contains("Score 1500.5 in my_quest, %other_thing%"));
		// to other plug-ins
		Map<String, String> expected = new LinkedHashMap<>();
		expected.put("variable_score", "1500.5");
		expected.put("svariable_Season", "3");
		expected.put("quest_my_quest_name", "my_quest");
		expected.put("quest_my_quest_state", "RUNNING");
		expected.put("quest_other_state", "AVAILABLE");
		expected.put("quest_my_quest_state_Bob", "AVAILABLE");
		expected.put("activequest_name", "my_quest");
		// An unknown active quest index and an unknown quest name give '?', while an unknown
		// placeholder name is returned as typed.
		expected.put("activequest_1_name", "?");
		expected.put("quest_nothing_name", "?");
		expected.put("togglesetting_JOURNAL", "true");
		expected.put("nothing", "%questcreator_nothing%");
		expected.forEach((placeholder, value) -> assertEquals(value, PlaceholderAPI.setPlaceholders(alex, "%questcreator_" + placeholder + "%"), placeholder));
		// Saying hi completes d, so my_quest has one completion, SUCCESS counts one and CANCEL
		// counts none.
		act(() -> server.chat("Alex", "hi"));
		assertEquals("1 1 0", PlaceholderAPI.setPlaceholders(alex, "%questcreator_quest_my_quest_completions% %questcreator_allcompletions_SUCCESS% %questcreator_allcompletions_CANCEL%"));
	}

	@Test
	void mmoItemsInTheMigrationOfOldConditions() throws IOException {
		writeIn("MMOItems", "item/sword.yml", "EXCALIBUR:", "  base: {material: DIAMOND_SWORD, name: Excalibur}");
		// The sword condition names the EXCALIBUR item in lower case; lost names no item that
		// MMOItems has.
		write("conditions.yml", "conditions:", "  sword: {type: MMOITEMS_ITEM, item_type: sword, item_id: excalibur}", "  lost: {type: MMOITEMS_ITEM, item_type: SWORD, item_id: lost}");
		chain("knight", List.of("conditions_start_restriction: {conditions: {c: global@sword}}"), "a: {type: PLAYER_CHAT}");
		start("MMOItems");
		Player alex = join("Alex");

		// an item that MMOItems doesn't have is kept to fix by hand
		String lost = Files.readString(file("QuestCreator", "global_conditions/lost.yml").toPath());
		assertTrue(lost.contains("old_config:") && lost.contains("item_id: lost"), lost);
		// Log lines that mention lost are removed from logged before the test goes on.
		logged.removeIf(line -> line.contains(" lost ") || line.contains("'lost'") || line.contains("lost.yml"));
		// A plain diamond sword is not the MMOItems item, so the migrated condition refuses the
		// start until Excalibur is added.
		alex.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
		assertEquals("The quest knight couldn't start.", run("qc start Alex knight"));
		alex.getInventory().addItem(MMOItems.plugin.getItem(Type.SWORD, "excalibur"));
		assertEquals("The quest knight was started.", run("qc start Alex knight"));
	}

}
