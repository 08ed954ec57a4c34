/*
 * Defines a quest objective driven by the skyblock island upgrade event, which can be narrowed to
 * one upgrade. Settings add an optional "upgrade" element on top of the base ones. When an event
 * reaches match, the configured upgrade, if any, is parsed for the current call and its name is
 * compared with the upgrade name the event carries. The event is registered once, when the class
 * loads, with the method names getPlayer and asPlayer.
 */
package com.calnorex.questcreator.integration.superiorskyblock.object;

import com.bgsoftware.superiorskyblock.api.events.IslandUpgradeEvent;
import com.bgsoftware.superiorskyblock.api.upgrades.Upgrade;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.superiorskyblock.event.ElementSuperiorSkyblockUpgrade;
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

public class TypePlayerSuperiorSkyblockIslandUpgrade extends QuestObjectTypeEventGoalCustom<IslandUpgradeEvent> {

	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(IslandUpgradeEvent.class, "getPlayer", "asPlayer");

    public TypePlayerSuperiorSkyblockIslandUpgrade(String id) {
        super(id, CommonMats.DIRT, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
    }

    // ----------------------------------------------------------------------------------------------------
    // elements
    // ----------------------------------------------------------------------------------------------------

    @Override
    protected void doFillSettingsElements(AbstractElementQuestObject object) {
        super.doFillSettingsElements(object);
        // The element is optional, so leaving it unset lets any upgrade pass the filter in match.
        object.add(new ElementSuperiorSkyblockUpgrade(object, "upgrade", Need.optional(), TextEditorQC.descriptionIntegrationSuperiorSkyblockUpgrade));
    }

    // ----------------------------------------------------------------------------------------------------
    // match
    // ----------------------------------------------------------------------------------------------------

    @Override
    protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, IslandUpgradeEvent event, Player eventPlayer) {
        // The setting is parsed against the call, and a null result skips the name check below.
        Upgrade upgrade = (Upgrade) object.directParseOrNull("upgrade", call);
        // String.equals is case-sensitive, so the event's upgrade name must match the configured
        // upgrade's name exactly.
        if (upgrade != null && !event.getUpgradeName().equals(upgrade.getName())) {
        	WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected upgrade " + upgrade.getName() + " but found " + event.getUpgradeName());
        	return false;
        }
        // Returning true accepts the event; this method does not touch the progression itself.
        return true;
    }

}
