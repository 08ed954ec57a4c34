/*
 * Quest objective type that counts MMOCore level-ups, optionally limited to one profession. match
 * first drops events whose level did not rise, then applies the optional profession filter.
 * performEffectsAndAlterProgression then applies the number of levels gained, so one event can
 * account for several levels.
 */
package com.calnorex.questcreator.integration.mmocore.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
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

import net.Indyuce.mmocore.api.event.PlayerLevelUpEvent;
import net.Indyuce.mmocore.experience.Profession;

import org.bukkit.entity.Player;

public class TypePlayerMMOCoreLevelUp extends QuestObjectTypeEventGoalCustom<PlayerLevelUpEvent> {

	public static final QuestObjectEvent EVENT = EventRegistry.inst().register(PlayerLevelUpEvent.class, "getPlayer");

	public TypePlayerMMOCoreLevelUp(String id) {
		super(id, CommonMats.STICK, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Only the profession filter is configurable; the level-rise check in match needs no
		// setting.
		object.add(new ElementMMOCoreProfession(object, "profession", Need.optional(), TextEditorQC.descriptionIntegrationMMOCoreProfession));
	}

	// ----- progression
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerLevelUpEvent event, Player eventPlayer) {
		// Rejects events where the level stayed the same or fell, for example 5 to 5 or 5 to 3.
		// This keeps the difference used for progress at 1 or more for any event that matches.
		if (event.getNewLevel() <= event.getOldLevel()) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> new level " + event.getNewLevel() + " <= old level " + event.getOldLevel());
			return false;
		}
		Profession profession = object.directParseOrNull("profession", call);
		// A set profession never matches an event that has no profession. Checking for null first
		// avoids calling getId on it.
		if (profession != null && (event.getProfession() == null || !profession.getId().equals(event.getProfession().getId()))) {
			WorkerQC.inst().logSpam(call.getQuest(), event, eventPlayer, () -> ">>>> expected profession " + profession.getId() + " but found " + (event.getProfession() == null ? "null" : event.getProfession().getId()));
			return false;
		}
		return true;
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, PlayerLevelUpEvent event, Player eventPlayer) {
		// The level difference is the progress amount: going from level 4 to level 7 in one event
		// passes 3.
		progression.alterDefault(event.getNewLevel() - event.getOldLevel());
	}

}
