/*
 * Defines a quest objective driven by the skyblock mission completion event, which can be narrowed
 * to one mission. Settings add an optional "mission" element whose choices come from
 * ElementSuperiorSkyblockMission. When an event reaches match, the configured mission, if any, is
 * parsed for the current call and compared by name with the completed mission. The event is
 * registered once, when the class loads, with the method names getPlayer and asPlayer.
 */
package com.calnorex.questcreator.integration.superiorskyblock.object;

import com.bgsoftware.superiorskyblock.api.events.MissionCompleteEvent;
import com.bgsoftware.superiorskyblock.api.missions.Mission;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.superiorskyblock.event.ElementSuperiorSkyblockMission;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import org.bukkit.entity.Player;

public class TypePlayerSuperiorSkyblockMissionComplete extends QuestObjectTypeEventGoalCustom<MissionCompleteEvent> {

	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(MissionCompleteEvent.class, "getPlayer", "asPlayer");

    public TypePlayerSuperiorSkyblockMissionComplete(String id) {
        super(id, CommonMats.DIRT, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
    }

    // ----------------------------------------------------------------------------------------------------
    // elements
    // ----------------------------------------------------------------------------------------------------

    @Override
    protected void doFillSettingsElements(AbstractElementQuestObject object) {
    	super.doFillSettingsElements(object);
        // The element is optional, so leaving it unset lets any completed mission pass the filter.
        object.add(new ElementSuperiorSkyblockMission(object, "mission", Need.optional(), TextEditorQC.descriptionIntegrationSuperiorSkyblockMission));
    }

    // ----------------------------------------------------------------------------------------------------
    // match
    // ----------------------------------------------------------------------------------------------------

    @Override
    protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, MissionCompleteEvent event, Player eventPlayer) {
        // The setting is parsed against the call, and a null result means no mission filter.
        Mission mission = (Mission) object.directParseOrNull("mission", call);
        // Missions are compared by name, not by object identity, so a mission parsed from the
        // settings matches the one the event carries if their names are equal, case included.
        if (mission != null && !event.getMission().getName().equals(mission.getName())) {
        	WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected mission " + mission.getName() + " but found " + event.getMission().getName());
        	return false;
        }
        // Returning true accepts the event; this method does not touch the progression itself.
        return true;
    }

}
