package com.calnorex.questcreator.serverobjects;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import net.milkbowl.vault.economy.Economy;

/**
 * SERVER_LOGIC_MONEY, _XP, _POINTS, _VARIABLE, _MODEL_VARIABLE and _SERVER_VARIABLE in one quest: each value becomes its
 * formula of the current {value}; a formula that doesn't calculate sets a variable to its text.
 */
class LogicObjectsTest extends QCTest {

	@Test
	void formulasOfTheCurrentValues() {
		write("points_categories.yml", "adv:", "  name: Adventure");
		chain("logic", List.of("model_variables: {mv: '5'}"),
				"a: {type: SERVER_LOGIC_MONEY, value_formula: '{value} * 2 + 10'}",
				"b: {type: SERVER_LOGIC_XP, value_formula: '{value} + 30'}",
				"c: {type: SERVER_LOGIC_POINTS, category: adv, value_formula: '{value} + 7'}",
				"d: {type: SERVER_LOGIC_VARIABLE, variable: v, value_formula: '{value} + 3'}",
				"e: {type: SERVER_LOGIC_MODEL_VARIABLE, variable: mv, value_formula: '{value} * 2'}",
				"f: {type: SERVER_LOGIC_SERVER_VARIABLE, variable: sv, value_formula: '{value} - 4'}",
				"g: {type: SERVER_LOGIC_VARIABLE, variable: t, value_formula: 'hello {player}'}",
				"h: {type: SERVER_ACTIONS, actions: ['SEND_MESSAGE v={variable:v} mv={mvariable:mv} sv={svariable:sv} t={variable:t}']}");
		start("Vault");
		Player alex = join("Alex");
		Economy economy = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
		// 5 deposited gives 5 * 2 + 10 = 20.
		economy.depositPlayer(alex, 5);
		startQuest("Alex", "logic");
		server.tick(40);

		assertEquals(20d, economy.getBalance(alex));
		// The XP is 0 + 30.
		assertEquals(30, alex.getTotalExperience());
		// v is 0 + 3, mv is 5 * 2 = 10 and sv is 0 - 4 = -4. "hello {player}" doesn't calculate,
		// so t holds the text.
		assertTrue(said(alex).contains("v=3 mv=10 sv=-4 t=hello Alex"), said(alex));
		// The points are 0 + 7.
		assertEquals("Adventure : 7 points", run("qc points Alex adv"));
	}

	/** without an economy there is no money and no change: the money object ends, a money condition refuses the start */
	@Test
	void moneyWithoutVault() {
		model("money", "a: {type: SERVER_LOGIC_MONEY, value_formula: '{value} + 10', goto: QUEST_SUCCESS}");
		model("rich", List.of("conditions_start_restriction: {conditions: {c: {type: LOGIC_MONEY, logic: '{money} >= 10', error_message: 'need 10 coins'}}}"),
				"a: {type: PLAYER_CHAT, goto: QUEST_SUCCESS}");
		start();
		Player alex = join("Alex");
		startQuest("Alex", "money");
		// Without Vault the money object just ends, and the quest with it.
		assertEquals("There's no active quest.", progress("Alex"));
		server.console("qc start Alex rich");
		// The money condition refuses the start and shows its error message.
		assertTrue(said(alex).contains("need 10 coins"), said(alex));
	}

}
