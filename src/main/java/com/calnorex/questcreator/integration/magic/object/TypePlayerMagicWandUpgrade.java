/*
 * Defines a quest goal that reacts to a Magic wand upgrade and can be narrowed to one wand
 * template through an optional "wand" setting. match parses that setting for the current call and
 * compares template keys with the upgraded wand. When a wand is configured and the keys differ, it
 * logs the mismatch and rejects the event.
 */
package com.calnorex.questcreator.integration.magic.object;

import com.elmakers.mine.bukkit.api.event.WandUpgradeEvent;
import com.elmakers.mine.bukkit.api.wand.WandTemplate;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.magic.element.ElementMagicWand;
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

public class TypePlayerMagicWandUpgrade extends QuestObjectTypeEventGoalCustom<WandUpgradeEvent> {

	/**
	 * Built once per class load from the event class and the getter names "getMage" and
	 * "getPlayer". It is handed to the superclass constructor as the event this goal listens for.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(WandUpgradeEvent.class, "getMage", "getPlayer");

	public TypePlayerMagicWandUpgrade(String id) {
		super(id, CommonMats.STICK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementMagicWand(object, "wand", Need.optional(), TextEditorQC.descriptionIntegrationMagicWand));
	}

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, WandUpgradeEvent event, Player eventPlayer) {
		// Returns null when no wand is configured for this call. That leaves the goal open to any
		// upgraded wand.
		WandTemplate wand = (WandTemplate) object.directParseOrNull("wand", call);
		// Keys are compared with String.equals, so "fire" and "Fire" count as different wands.
		if (wand != null && !wand.getKey().equals(event.getWand().getTemplate().getKey())) {
            WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected wand " + wand.getKey() + " but found " + event.getWand().getTemplate().getKey());
            return false;
        }
		// Reached either with no wand filter or with matching template keys.
		return true;
	}

}
