package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import com.praya.dreamfish.DreamFish;

/** DreamFish: the fish object counts the catches of the named fishes (any fish for a goal without names); a goal that takes them cancels the catch */
class DreamFishTest extends QCTest {

	@Test
	void catchFishes() {
		model("fish", "a: {type: PLAYER_DREAMFISH_FISH, goals: {kept: {fishes: [Golden Carp], goal: 1}, taken: {fishes: [eel], goal: 2, take: true}, any: {goal: 1}}, goto: QUEST_SUCCESS}");
		start("DreamFish");
		Player alex = join("Alex");
		run("qc start Alex fish");

		// Golden Carp counts for kept and any, Tuna only for any, the goal without names
		assertTrue(DreamFish.inst().catchFish(alex, "Golden Carp"));
		assertTrue(DreamFish.inst().catchFish(alex, "Tuna"));
		// the eel counts for taken although the model writes it in lower case, and taken cancels
		// the catch
		assertFalse(DreamFish.inst().catchFish(alex, "Eel"));
		// kept and any are done, so taken is the goal left to show
		assertEquals("a (taken) : 1/2", progress("Alex"));
		// only the two catches that weren't cancelled left their fish
		assertEquals(2, alex.getInventory().all(Material.COD).size());
		DreamFish.inst().catchFish(alex, "Eel");
		assertTrue(run("qc user Alex").contains("fish : 1 SUCCESS"));
	}

}
