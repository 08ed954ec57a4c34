/*
 * Progresses a player objective when a TokenEnchant enchant event raises an enchantment's level.
 * match rejects any event whose level does not increase. It then applies an optional enchant-name
 * filter and an optional minimum new level. Goal and progression handling are inherited from the
 * parent type, which also contributes settings before the two filters are added.
 */
package com.calnorex.questcreator.integration.tokenenchant.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;
import com.vk2gpz.tokenenchant.event.TEEnchantEvent;

import org.bukkit.entity.Player;

public class TypePlayerTokenEnchantEnchant extends QuestObjectTypeEventGoalCustom<TEEnchantEvent> {

	/**
	 * Registers the enchant event and names getPlayer as the method that yields the event's
	 * player.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(TEEnchantEvent.class, "getPlayer");

	public TypePlayerTokenEnchantEnchant(String id) {
		super(id, CommonMats.ENCHANTING_TABLE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// ----- settings elements
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// When enchant is left unset, match skips the name check and accepts any enchant.
		object.addString("enchant", Need.optional(), TextEditorQC.descriptionIntegrationTokenEnchantEnchant);
		// When level parses to null, match applies no minimum at all.
		object.addInteger("level", Need.optional(), 1, TextEditorQC.descriptionIntegrationTokenEnchantEnchantLevel);
	}

	// ----- match 
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression prog, TEEnchantEvent event, Player eventPlayer) {
		// An unchanged or lowered level never counts. For example, going from 3 to 3 or from 3 to
		// 2 is rejected.
		if (event.getNewLevel() <= event.getOldLevel()) {
			return false;
		}
		// first step requirements
		// check enchant
		String enchant = object.directParseOrNull("enchant", call);
		// The comparison uses equals on the handler's name, so the name must match exactly,
		// including letter case.
		if (enchant != null && !enchant.equals(event.getCEHandler().getName())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected enchant " + enchant + " but found " + event.getCEHandler().getName());
			return false;
		}
		// check level
		Integer level = object.directParseOrNull("level", call);
		// The minimum is inclusive: a level of 3 accepts a new level of 3 or 4 but rejects 2.
		if (level != null && event.getNewLevel() < level) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected at least level " + level + " but found " + event.getNewLevel());
			return false;
		}
		// all pre-requirements are met
		return true;
	}

}
