/*
 * Quest objective type driven by MMOCore's combat event, able to count either entering or leaving
 * combat. An optional boolean "combat" setting is added in doFillSettingsElements and read back in
 * match; when it is unset, both directions pass.
 */
package com.calnorex.questcreator.integration.mmocore.object;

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

import net.Indyuce.mmocore.api.event.PlayerCombatEvent;

import org.bukkit.entity.Player;

public class TypePlayerMMOCoreCombat extends QuestObjectTypeEventGoalCustom<PlayerCombatEvent> {

	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(PlayerCombatEvent.class, "getPlayer");

	public TypePlayerMMOCoreCombat(String id) {
		super(id, CommonMats.STICK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addBoolean("combat", Need.optional(), TextEditorQC.descriptionIntegrationMMOCoreCombatMode);
	}

	// ----- progression
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerCombatEvent event, Player eventPlayer) {
		// Null means the setting was left empty, and every combat change counts.
		Boolean enters = object.directParseOrNull("combat", call);
		// The Boolean is unboxed when compared with the primitive result of entersCombat, so this
		// is a value test. For example, a setting of false rejects an event where the player
		// enters combat (true) and accepts one where they leave.
		if (enters != null && enters != event.entersCombat()) {
			// The message is built inside a supplier, so the string concatenation runs only if the
			// logger calls it.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected entering combat mode " + enters + " but found " + event.entersCombat());
			return false;
		}
		return true;
	}
	
}
