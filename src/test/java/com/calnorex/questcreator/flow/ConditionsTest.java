/*
 * Each test writes models whose start restriction holds the conditions under test and whose single
 * object ends the quest at the first chat. It then tries qc start for Alex, and the reply tells
 * whether the conditions matched. Since max_completions is -1 and the chat completes the quest at
 * once, the same model can be tried again after Alex's state changes.
 */
package com.calnorex.questcreator.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import net.milkbowl.vault.economy.Economy;

import com.calnorex.questcreator.QCTest;

/**
 * Conditions ("conditions: {ID: {type: TYPE, ...settings of the type}}" with match_amount, no_match_amount,
 * error_message and each condition's error_message and must_take), checked here as a model's start restriction.
 */
class ConditionsTest extends QCTest {

	/** a model that starts only when its conditions_start_restriction (lines indented by two) matches */
	private void restricted(String id, String... conditions) {
		// conditions_start_restriction heads the block; the given lines follow it, indented by two
		// so they sit inside it.
		List<String> settings = new ArrayList<>(List.of("conditions_start_restriction:"));
		settings.addAll(List.of(conditions));
		// -1 lifts the completion limit, which lets starts() run the same model again and again.
		settings.add("completion: {max_completions: -1}");
		model(id, settings, "1: {type: PLAYER_CHAT, goto: QUEST_SUCCESS}");
	}

	/** true when the quest started (it is then completed at once, by chat) */
	private boolean starts(Player player, String model) {
		boolean started = run("qc start " + player.getName() + " " + model).contains("was started");
		// Chatting completes the quest right away, so it is no longer active and a later start of
		// the model can succeed.
		if (started) server.chat(player.getName(), "end");
		return started;
	}

	/** failed conditions send their error messages; met ones with must_take take what they asked for */
	@Test
	void errorsAndTake() {
		restricted("gear", "  conditions:",
				"    gems: {type: ITEMS, items: {items: {a: {item: {type: DIAMOND}, goal: 2, check: SameBase}}}, must_take: true, error_message: 'need 2 diamonds'}",
				"    level: {type: LOGIC_XP_LEVEL, logic: '{level} >= 5', must_take: true, error_message: 'need level 5'}",
				"    tag: {type: SCOREBOARD_TAG, tag_name: hero, must_take: true}",
				"    money: {type: LOGIC_MONEY, logic: '{money} >= 10', must_take: true}");
		restricted("vip", "  error_message: 'vip only'", "  conditions:", "    vip: {type: PERMISSION, permission: quest.vip, error_message: 'not shown'}");
		start("Vault");
		Player alex = join("Alex");
		assertFalse(starts(alex, "gear"));
		// Each failed condition that has an error_message sends it; tag and money have none.
		assertTrue(messages(alex).contains("need 2 diamonds") && messages(alex).contains("need level 5"), messages(alex));
		assertFalse(starts(alex, "vip"));
		// The group's error_message replaces its conditions' own messages: 'vip only' is shown,
		// 'not shown' isn't.
		assertTrue(messages(alex).contains("vip only") && !messages(alex).contains("not shown"), messages(alex));

		Economy economy = Bukkit.getServicesManager().load(Economy.class);
		server.give("Alex", Material.DIAMOND, 3);
		alex.setLevel(7);
		alex.addScoreboardTag("hero");
		economy.depositPlayer(alex, 25);
		server.permission("Alex", "quest.vip", true);
		assertTrue(starts(alex, "gear"));
		assertTrue(starts(alex, "vip"));
		// must_take removes what each condition asked for. 3 diamonds minus 2 leave 1, level 7
		// minus 5 leaves 2, the hero tag is gone, and 25 minus 10 leaves 15 money.
		assertEquals(1, count(alex, Material.DIAMOND));
		assertEquals(2, alex.getLevel());
		assertEquals(List.of(), List.copyOf(alex.getScoreboardTags()));
		assertEquals(15d, economy.getBalance(alex));
	}

	/** match_amount conditions at least must match and no_match_amount at least mustn't */
	@Test
	void amounts() {
		restricted("one", "  match_amount: 1", "  no_match_amount: 1", "  conditions:",
				"    vip: {type: PERMISSION, permission: quest.vip}",
				"    name: {type: LOGIC, logic: '{player} == Alex'}");
		start();
		Player alex = join("Alex");
		// Without quest.vip, the name logic matches (one match) and the permission doesn't (one
		// no-match), so both amounts are met.
		assertTrue(starts(alex, "one"));
		server.permission("Alex", "quest.vip", true);
		// With quest.vip both conditions match, so the one no-match needed is missing.
		assertFalse(starts(alex, "one"));
	}

	/** conditions on the quests done: completed models and objects, players of the quest, points */
	@Test
	void questConditions() {
		write("points_categories.yml", "adventure: {name: Adventure}");
		restricted("first", "  conditions:", "    c: {type: QUEST_PLAYERS, amount: 1}");
		restricted("second", "  conditions:", "    c: {type: QUEST_COMPLETED, model: first}");
		restricted("object", "  conditions:", "    c: {type: QUEST_COMPLETED_OBJECT, model: first, branch: main, object: 1}");
		restricted("duo", "  conditions:", "    c: {type: QUEST_PLAYERS, amount: 2}");
		restricted("points", "  conditions:", "    c: {type: LOGIC_QUEST_POINTS, category: adventure, logic: '{points} >= 5'}");
		start();
		Player alex = join("Alex");
		assertFalse(starts(alex, "second"));
		assertFalse(starts(alex, "object"));
		assertFalse(starts(alex, "duo"));
		assertFalse(starts(alex, "points"));
		// QUEST_PLAYERS amount 1 matches Alex alone, while duo needs two. Completing first then
		// makes the QUEST_COMPLETED checks on first and on its object 1 match.
		assertTrue(starts(alex, "first"));
		assertTrue(starts(alex, "second"));
		assertTrue(starts(alex, "object"));
		// 5 points now meet '{points} >= 5'.
		server.console("qc points Alex adventure ADD 5");
		assertTrue(starts(alex, "points"));
	}

	/** conditions on the world and the player: game time, position, time of the day and year, logic, free room, scoreboard */
	@Test
	void worldConditions() {
		restricted("gametime", "  conditions:", "    c: {type: GAME_TIME, start_ticks: 1000, end_ticks: 2000}");
		restricted("world", "  conditions:", "    c: {type: POSITION, position: {type: WORLDS, worlds: [world]}}");
		restricted("nowhere", "  conditions:", "    c: {type: POSITION, position: {type: WORLDS, worlds: [world], reverse: true}}");
		restricted("year", "  conditions:", "    c: {type: TIME_IN_YEAR, start: {month: JANUARY, day_of_month: 1}, end: {month: DECEMBER, day_of_month: 31, hour: 23, minute: 59}}");
		// A start and an end both at hour 0 leave a range that never matches.
		restricted("never", "  conditions:", "    c: {type: TIME_IN_DAY, start: {hour: 0}, end: {hour: 0}}");
		// 2304 stones are 36 stacks of 64, a whole empty inventory. The one dirt item given later
		// takes a slot, so they no longer fit.
		restricted("room", "  conditions:", "    c: {type: INVENTORY_FREE_FOR_ITEMS, items: {a: {item: {type: STONE}, goal: 2304}}}");
		restricted("score", "  conditions:", "    c: {type: LOGIC_SCOREBOARD_VALUE, tag_name: kills, logic: '{points} > 2'}");
		start();
		Player alex = join("Alex");
		alex.getWorld().setTime(500);
		assertFalse(starts(alex, "gametime"));
		alex.getWorld().setTime(1500);
		assertTrue(starts(alex, "gametime"));
		assertTrue(starts(alex, "world"));
		assertFalse(starts(alex, "nowhere"));
		assertTrue(starts(alex, "year"));
		assertFalse(starts(alex, "never"));
		assertTrue(starts(alex, "room"));
		server.give("Alex", Material.DIRT, 1);
		assertFalse(starts(alex, "room"));
		assertFalse(starts(alex, "score"));
		// The kills objective didn't exist, so score failed before. A score of 3 meets '{points} >
		// 2'.
		Bukkit.getScoreboardManager().getMainScoreboard().registerNewObjective("kills", "dummy", "Kills").getScore("Alex").setScore(3);
		assertTrue(starts(alex, "score"));
	}

}
