/*
 * Defines a quest goal that progresses when a player casts a Magic spell. It listens for
 * CastEvent, with the mage and player accessor names registered for it. Its only filter is an
 * optional spell setting. match returns false only when a spell is configured and its key differs
 * from the cast spell's key, so without a setting every cast counts.
 */
package com.calnorex.questcreator.integration.magic.object;

import com.elmakers.mine.bukkit.api.event.CastEvent;
import com.elmakers.mine.bukkit.api.spell.SpellTemplate;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.magic.element.ElementMagicSpell;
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

public class TypePlayerMagicSpellCast extends QuestObjectTypeEventGoalCustom<CastEvent> {

	// -------------------------------------------------
	// Event
	// -------------------------------------------------

	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(CastEvent.class, "getMage", "getPlayer");

	// -------------------------------------------------
	// Constructor
	// -------------------------------------------------

	public TypePlayerMagicSpellCast(String id) {
		// Stick icon, optional position, and dynamic progression, needed items and progress
		// conditions all enabled.
		super(id, CommonMats.STICK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// -------------------------------------------------
	// Initialization
	// -------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The spell is the only setting this type adds to the base ones, and it may stay empty.
		object.add(new ElementMagicSpell(object, "spell", Need.optional(), TextEditorQC.descriptionIntegrationMagicSpell));
	}

	// -------------------------------------------------
	// Events
	// -------------------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, CastEvent event, Player eventPlayer) {
		// A null result means no spell filter, and the comparison below is skipped.
		SpellTemplate spell = object.directParseOrNull("spell", call);
		// This is an exact, case-sensitive key comparison. For example, a goal set to blink is not
		// advanced by a cast whose spell key is blink2.
		if (spell != null && !spell.getKey().equals(event.getSpell().getKey())) {
			// Both keys are read again inside the lambda, and only if logSpam runs it.
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected spell " + spell.getKey() + " but found " + event.getSpell().getKey());
			return false;
		}
		return true;
	}

}
