/*
 * Defines a quest objective that progresses on the skyblock plugin's island disband event. The
 * event is registered once, when the class loads, with the method names getPlayer and asPlayer
 * handed to the registry. The type adds no settings and no match logic of its own, so the
 * event-goal base class handles everything else.
 */
package com.calnorex.questcreator.integration.superiorskyblock.object;

import com.bgsoftware.superiorskyblock.api.events.IslandDisbandEvent;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;

public class TypePlayerSuperiorSkyblockIslandDisband extends QuestObjectTypeEventGoalCustom<IslandDisbandEvent> {

	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(IslandDisbandEvent.class, "getPlayer", "asPlayer");

    public TypePlayerSuperiorSkyblockIslandDisband(String id) {
        super(id, CommonMats.DIRT, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
    }

}
