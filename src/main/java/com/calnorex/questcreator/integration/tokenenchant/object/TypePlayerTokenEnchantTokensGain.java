/*
 * Progresses a player objective by the number of TokenEnchant tokens a player gains. match accepts
 * only token change events whose new value exceeds the old one. When token_type is set, the
 * event's type must also equal it. performEffectsAndAlterProgression then adds the difference
 * between the two values to the default progression.
 */
package com.calnorex.questcreator.integration.tokenenchant.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.tokenenchant.element.ElementTokenEnchantTokenType;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;
import com.vk2gpz.tokenenchant.api.TokenHandlerType;
import com.vk2gpz.tokenenchant.event.TETokenChangeEvent;

import org.bukkit.entity.Player;

public class TypePlayerTokenEnchantTokensGain extends QuestObjectTypeEventGoalCustom<TETokenChangeEvent> {

	/**
	 * Unlike the other TokenEnchant objects, this event is registered with getOfflinePlayer as the
	 * method that yields its player.
	 */
	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(TETokenChangeEvent.class, "getOfflinePlayer");

	public TypePlayerTokenEnchantTokensGain(String id) {
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// ----- settings elements
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementTokenEnchantTokenType(object, "token_type", Need.optional(), TextEditorQC.descriptionIntegrationTokenEnchantTokenType));
	}

	// ----- match 
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression prog, TETokenChangeEvent event, Player eventPlayer) {
		// disallow not gaining tokens
		if (event.getNewTokenValue() <= event.getOldTokenValue()) {
			// Spending and unchanged balances are ignored, which also guarantees the amount added
			// later is positive.
			return false;
		}
		// types comparison
		TokenHandlerType type = object.directParseOrNull("token_type", call);
		// An unset token_type accepts every token type, and a set one must be equal to the event's
		// type.
		if (type != null && !type.equals(event.getType())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected type " + type + " but found " + event.getType());
			return false;
		}
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression prog, TETokenChangeEvent event, Player eventPlayer) {
		// Progress grows by exactly the gain, for example 120 to 150 adds 30. This uses the same
		// two values that match compared, so the increment is always above zero.
		prog.alterDefault(event.getNewTokenValue() - event.getOldTokenValue());
	}

}
