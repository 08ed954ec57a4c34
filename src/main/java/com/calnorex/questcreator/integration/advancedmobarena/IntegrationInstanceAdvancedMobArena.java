/*
 * Sets up the AdvancedMobArena integration at construction time: an arena serializer that stores
 * an arena as its id and resolves an id back through the arena manager, plus four arena and wave
 * object types. The types are only recorded here; they are created and registered when the
 * inherited activate runs.
 */
package com.calnorex.questcreator.integration.advancedmobarena;

import com.calnorex.gcore.lib.integration.Integration;
import com.calnorex.questcreator.integration.IntegrationInstanceQC;
import com.calnorex.questcreator.integration.advancedmobarena.object.TypePlayerAdvancedMobArenaArenaComplete;
import com.calnorex.questcreator.integration.advancedmobarena.object.TypePlayerAdvancedMobArenaArenaStart;
import com.calnorex.questcreator.integration.advancedmobarena.object.TypePlayerAdvancedMobArenaWaveComplete;
import com.calnorex.questcreator.integration.advancedmobarena.object.TypePlayerAdvancedMobArenaWaveStart;

import su.nightexpress.ama.AMA;
import su.nightexpress.ama.api.arena.IArena;

public class IntegrationInstanceAdvancedMobArena extends IntegrationInstanceQC {

	public IntegrationInstanceAdvancedMobArena(Integration integration) {
		super(integration);
		// serializers
		registerSerializer(IArena.class, arena -> arena.getId(), arenaId -> AMA.getInstance().getArenaManager().getArenaById(arenaId));
		// register object types
		registerObjectType("PLAYER_ADVANCEDMOBARENA_ARENA_START", TypePlayerAdvancedMobArenaArenaStart.class);
		// These ids are the keys the inherited deactivate uses to find and unregister the types
		// again.
		registerObjectType("PLAYER_ADVANCEDMOBARENA_ARENA_COMPLETE", TypePlayerAdvancedMobArenaArenaComplete.class);
		registerObjectType("PLAYER_ADVANCEDMOBARENA_WAVE_START", TypePlayerAdvancedMobArenaWaveStart.class);
		registerObjectType("PLAYER_ADVANCEDMOBARENA_WAVE_COMPLETE", TypePlayerAdvancedMobArenaWaveComplete.class);
	}
}
