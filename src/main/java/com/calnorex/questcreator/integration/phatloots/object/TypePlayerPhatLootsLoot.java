/*
 * Defines a quest goal type driven by the PlayerLootEvent from the com.codisimus.plugins.phatloots
 * package. Its twin type uses the de.articdive event class. The static EVENT is registered once at
 * class initialization and handed to the superclass constructor, so every instance of this type
 * shares it.
 */
package com.calnorex.questcreator.integration.phatloots.object;

import com.codisimus.plugins.phatloots.events.PlayerLootEvent;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;

public class TypePlayerPhatLootsLoot extends QuestObjectTypeEventGoalCustom<PlayerLootEvent> {

    /**
     * The registry receives the event class and the name getLooter. As a static field it is set
     * before any constructor reads it.
     */
    public static final QuestObjectEvent EVENT = EventRegistry.inst().register(PlayerLootEvent.class, "getLooter");

    public TypePlayerPhatLootsLoot(String id) {
        // The flags make position optional and allow dynamic progression, needed items and
        // progress conditions.
        super(id, CommonMats.CHEST, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
    }

}
