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
import java.util.Map;

import me.clip.placeholderapi.PlaceholderAPI;
import net.Indyuce.mmoitems.MMOItems;
import net.Indyuce.mmoitems.api.Type;
import net.milkbowl.vault.economy.Economy;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/**
 * The integrations with the plug-ins of parties, votes, money, placeholders and items: Parties, Votifier, VotingPlugin,
 * Vault, PlaceholderAPI and MMOItems.
 */
class SocialIntegrationsTest extends IntegrationTest {

	@Test
	void votes() {
		quest("vote", "", "type: PLAYER_NUVOTIFIER_VOTE, goal: 2", "type: PLAYER_VOTINGPLUGIN_VOTE");
		start("Votifier", "VotingPlugin");
		join("Alex");
		join("Bob");
		run("qc start Alex vote");

		act(() -> NuVotifier.inst().vote("site", "Bob"));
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
	void typesOfAnIntegrationNeedItsPluginAndTheIntegrationOn() {
		quest("vote", "", "type: PLAYER_NUVOTIFIER_VOTE");
		quest("poll", "", "type: PLAYER_VOTINGPLUGIN_VOTE");
		config("disabled_integrations: [votingplugin]");
		start("VotingPlugin");
		Player alex = join("Alex");

		assertEquals("The quest vote couldn't start.", run("qc start Alex vote"));
		assertEquals("The quest poll couldn't start.", run("qc start Alex poll"));
		assertTrue(messages(alex).contains("vote.yml (branches.main.objects.a.type) : invalid value 'PLAYER_NUVOTIFIER_VOTE'"));
		assertTrue(messages(alex).contains("poll.yml (branches.main.objects.a.type) : invalid value 'PLAYER_VOTINGPLUGIN_VOTE'"));
	}

	@Test
	void parties() {
		teamQuest();
		start("Parties");
		Player alex = join("Alex");
		join("Bob");
		Player carl = join("Carl");

		Parties.getApi().addToParty(Parties.getApi().createParty("friends", alex), server.player("Bob"));
		assertTrue(coop("Alex", "Bob").contains("You joined the coop of Alex for the quest team (2/2)."));
		assertFalse(messages(carl).contains("coop"));
	}

	@Test
	void vaultMoney() {
		quest("rich", "conditions_start_restriction: {conditions: {c: {type: LOGIC_MONEY, logic: '{money} >= 50', must_take: true, error_message: Too poor}}}",
				"type: SERVER_LOGIC_MONEY, value_formula: '{value} * 3'");
		start("Vault");
		Player alex = join("Alex");
		Economy economy = server.getServicesManager().getRegistration(Economy.class).getProvider();
		economy.depositPlayer(alex, 20);

		assertEquals("The quest rich couldn't start.", run("qc start Alex rich"));
		assertTrue(messages(alex).contains("Too poor"));
		economy.depositPlayer(alex, 60);
		run("qc start Alex rich");
		server.tick(40);
		assertEquals(90d, economy.getBalance(alex));
		assertTrue(completed("Alex", "rich"));
	}

	@Test
	void placeholderApi() {
		quest("my_quest", "", "type: SERVER_LOGIC_VARIABLE, variable: score, value_formula: '1500.5'",
				"type: SERVER_LOGIC_SERVER_VARIABLE, variable: Season, value_formula: '3'",
				"type: SERVER_ACTIONS, actions: ['SEND_MESSAGE Score %questcreator_variable_score% in %questcreator_quest_my_quest_name%, %other_thing%']",
				"type: PLAYER_CHAT, objective_detail: Say hi");
		quest("other", "", "type: PLAYER_CHAT");
		start("PlaceholderAPI");
		Player alex = join("Alex");
		join("Bob");
		run("qc start Alex my_quest");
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
		expected.put("activequest_1_name", "?");
		expected.put("quest_nothing_name", "?");
		expected.put("togglesetting_JOURNAL", "true");
		expected.put("nothing", "%questcreator_nothing%");
		expected.forEach((placeholder, value) -> assertEquals(value, PlaceholderAPI.setPlaceholders(alex, "%questcreator_" + placeholder + "%"), placeholder));
		act(() -> server.chat("Alex", "hi"));
		assertEquals("1 1 0", PlaceholderAPI.setPlaceholders(alex, "%questcreator_quest_my_quest_completions% %questcreator_allcompletions_SUCCESS% %questcreator_allcompletions_CANCEL%"));
	}

	@Test
	void mmoItemsInTheMigrationOfOldConditions() throws IOException {
		writeIn("MMOItems", "item/sword.yml", "EXCALIBUR:", "  base: {material: DIAMOND_SWORD, name: Excalibur}");
		write("conditions.yml", "conditions:", "  sword: {type: MMOITEMS_ITEM, item_type: sword, item_id: excalibur}", "  lost: {type: MMOITEMS_ITEM, item_type: SWORD, item_id: lost}");
		quest("knight", "conditions_start_restriction: {conditions: {c: global@sword}}", "type: PLAYER_CHAT");
		start("MMOItems");
		Player alex = join("Alex");

		// an item that MMOItems doesn't have is kept to fix by hand
		String lost = Files.readString(file("QuestCreator", "global_conditions/lost.yml").toPath());
		assertTrue(lost.contains("old_config:") && lost.contains("item_id: lost"), lost);
		alex.getInventory().addItem(new ItemStack(Material.DIAMOND_SWORD));
		assertEquals("The quest knight couldn't start.", run("qc start Alex knight"));
		alex.getInventory().addItem(MMOItems.plugin.getItem(Type.SWORD, "excalibur"));
		assertEquals("The quest knight was started.", run("qc start Alex knight"));
	}

}
