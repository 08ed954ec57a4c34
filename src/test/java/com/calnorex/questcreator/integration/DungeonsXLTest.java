/*
 * Walks one quest through the DungeonsXL dungeon and floor objects, driving groups through the
 * plug-in API. Alex progresses through events of a group whose leader, Bob, has no quest. A final
 * action reads the {dungeonsxl_dungeon} placeholder.
 */
package com.calnorex.questcreator.integration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import com.calnorex.questcreator.QCTest;

import de.erethon.dungeonsxl.DungeonsXL;
import de.erethon.dungeonsxl.api.dungeon.Dungeon;
import de.erethon.dungeonsxl.api.player.PlayerGroup;

/** DungeonsXL: the dungeon and floor objects, for the quests of the group's members, and the {dungeonsxl_dungeon} placeholder */
class DungeonsXLTest extends QCTest {

	@Test
	void dungeonAndFloorObjects() {
		model("dungeon",
				"a: {type: PLAYER_DUNGEONSXL_DUNGEON_START, dungeon: crypt, goto: OBJECT b}",
				"b: {type: PLAYER_DUNGEONSXL_FLOOR_START, goto: OBJECT c}",
				"c: {type: PLAYER_DUNGEONSXL_FLOOR_COMPLETE, dungeon: crypt, goal: 2, goto: OBJECT d}",
				"d: {type: PLAYER_DUNGEONSXL_DUNGEON_COMPLETE, goto: OBJECT e}",
				"e: {type: SERVER_ACTIONS, actions: ['SEND_MESSAGE Left {dungeonsxl_dungeon}'], goto: QUEST_SUCCESS}");
		start("DungeonsXL");
		Dungeon cave = DungeonsXL.getInstance().createDungeon("cave"), crypt = DungeonsXL.getInstance().createDungeon("crypt");
		Player bob = join("Bob"), alex = join("Alex");
		run("qc start Alex dungeon");

		// A group in cave doesn't complete a, which names crypt.
		DungeonsXL.getInstance().createGroup(alex, cave).startFloor();
		assertEquals("a (default) : 0/1", progress("Alex"));
		PlayerGroup group = DungeonsXL.getInstance().createGroup(bob, crypt);
		// Alex joins Bob's crypt group, so that group's events reach Alex's quest.
		DungeonsXL.getInstance().addToGroup(group, alex);
		group.startFloor(); // the dungeon starts with its first floor
		assertEquals("b (default) : 0/1", progress("Alex"));
		group.finishFloor();
		group.startFloor();
		// c becomes active only at the second floor's start, so the earlier finish doesn't count;
		// the two finishes below reach its goal of 2.
		assertEquals("c (default) : 0/2", progress("Alex"));
		group.finishFloor();
		group.finishFloor();
		group.finishDungeon();
		server.tick(20);
		// The placeholder still reads crypt when e's action runs after the dungeon is finished.
		assertTrue(messages(alex).endsWith("Left crypt"), messages(alex));
		assertTrue(run("qc user Alex").contains("dungeon : 1 SUCCESS"));
	}

}
