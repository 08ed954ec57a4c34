/*
 * Quest objective type that counts MMOCore experience gains. Two optional filters, profession and
 * experience source, are registered in the settings and checked in that order by match; a filter
 * left empty accepts every value. For an event that passes, performEffectsAndAlterProgression
 * applies the gained experience amount to the objective's progress, so progress follows how much
 * experience was earned rather than how many events fired.
 */
package com.calnorex.questcreator.integration.mmocore.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mmocore.element.ElementMMOCoreExpSource;
import com.calnorex.questcreator.integration.mmocore.element.ElementMMOCoreProfession;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import net.Indyuce.mmocore.api.event.PlayerExperienceGainEvent;
import net.Indyuce.mmocore.experience.EXPSource;
import net.Indyuce.mmocore.experience.Profession;

import org.bukkit.entity.Player;

public class TypePlayerMMOCoreExperienceGain extends QuestObjectTypeEventGoalCustom<PlayerExperienceGainEvent> {

	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(PlayerExperienceGainEvent.class, "getPlayer");

	public TypePlayerMMOCoreExperienceGain(String id) {
		super(id, CommonMats.STICK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The "profession" and "source" keys are read back by the same strings in match.
		object.add(new ElementMMOCoreProfession(object, "profession", Need.optional(), TextEditorQC.descriptionIntegrationMMOCoreProfession));
		object.add(new ElementMMOCoreExpSource(object, "source", Need.optional(), TextEditorQC.descriptionIntegrationMMOCoreExpSource));
	}

	// ----- progression
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerExperienceGainEvent event, Player eventPlayer) {
		Profession profession = object.directParseOrNull("profession", call);
		// An event without a profession never satisfies a set profession filter. The null check
		// comes first, so getId is never called on a missing profession.
		if (profession != null && (event.getProfession() == null || !profession.getId().equals(event.getProfession().getId()))) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected profession " + profession.getId() + " but found " + (event.getProfession() == null ? "null" : event.getProfession().getId()));
			return false;
		}
		EXPSource source = object.directParseOrNull("source", call);
		// Sources are compared by constant name; with no source set, every source passes.
		if (source != null && !source.name().equals(event.getSource().name())) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected xp source " + source.name() + " but found " + event.getSource().name());
			return false;
		}
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerExperienceGainEvent event, Player eventPlayer) {
		// Passes the gained experience to alterDefault instead of a fixed step of one, so progress
		// scales with how much experience the event carries.
		progression.alterDefault(event.getExperience());
	}

}
