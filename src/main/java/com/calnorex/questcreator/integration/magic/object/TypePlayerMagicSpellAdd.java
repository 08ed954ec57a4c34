/*
 * Defines a quest goal that progresses when Magic fires AddSpellEvent. It offers two optional
 * settings, a spell and a wand template. match checks the spell first and the wand second. It
 * returns false on the first key mismatch, logging it with the quest, event and player, and
 * returns true when both checks pass or are unset.
 */
package com.calnorex.questcreator.integration.magic.object;

import com.elmakers.mine.bukkit.api.event.AddSpellEvent;
import com.elmakers.mine.bukkit.api.spell.SpellTemplate;
import com.elmakers.mine.bukkit.api.wand.WandTemplate;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.magic.element.ElementMagicSpell;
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

public class TypePlayerMagicSpellAdd extends QuestObjectTypeEventGoalCustom<AddSpellEvent> {

	// -------------------------------------------------
	// Event
	// -------------------------------------------------

	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(AddSpellEvent.class, "getMage", "getPlayer");

	// -------------------------------------------------
	// Constructor
	// -------------------------------------------------

	public TypePlayerMagicSpellAdd(String id) {
		// Uses a stick as the icon and optional position. Dynamic progression, needed items and
		// progress conditions are allowed, as in the other Magic spell and wand goal types.
		super(id, CommonMats.STICK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// -------------------------------------------------
	// Initialization
	// -------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Both settings are optional, so a goal can filter by spell, by wand, by both or by
		// neither.
		object.add(new ElementMagicSpell(object, "spell", Need.optional(), TextEditorQC.descriptionIntegrationMagicSpell));
		object.add(new ElementMagicWand(object, "wand", Need.optional(), TextEditorQC.descriptionIntegrationMagicWand));
	}

	// -------------------------------------------------
	// Events
	// -------------------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, AddSpellEvent event, Player eventPlayer) {
		SpellTemplate spell = object.directParseOrNull("spell", call);
		// If the spell is set to fireball and the event adds missile, equals fails and the event
		// is rejected before the wand setting is even parsed.
		if (spell != null && !spell.getKey().equals(event.getSpell().getKey())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected spell " + spell.getKey() + " but found " + event.getSpell().getKey());
			return false;
		}
		// Reached only when the spell matched or no spell was set.
		WandTemplate wand = object.directParseOrNull("wand", call);
		// The event's wand is compared through its template key, so any wand built from the chosen
		// template matches, whatever its own state.
		if (wand != null && !wand.getKey().equals(event.getWand().getTemplate().getKey())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected wand " + wand.getKey() + " but found " + event.getWand().getTemplate().getKey());
			return false;
		}
		// Both filters passed or were left unset.
		return true;
	}

}
