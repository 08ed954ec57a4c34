/*
 * Connects the Boss plugin to quests: a Boss is saved as its name and restored by looking that
 * name up, and two objective types are registered.
 */
package com.calnorex.questcreator.integration.boss;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.boss.object.TypePlayerBossKill;
import com.calnorex.questcreator.integration.boss.object.TypeServerBossSpawn;

import org.mineacademy.boss.api.Boss;
import org.mineacademy.boss.api.BossAPI;

public class IntegrationInstanceBoss extends IntegrationInstanceQC {

	public IntegrationInstanceBoss(Integration integration) {
		super(integration);

		// api
		registerSerializer(Boss.class, Boss::getName, (str) -> BossAPI.getBoss(str));
		// These string keys are the names under which the two objective classes are registered.
		registerObjectType("PLAYER_BOSS_KILL", TypePlayerBossKill.class);
		registerObjectType("SERVER_BOSS_SPAWN", TypeServerBossSpawn.class);
	}

}
