/*
 * Defines a quest object type that branches into other quest objects. Its settings gain a
 * "choices" list of divergence elements. As a delegate type, it resolves each choice's referenced
 * object into the delegate list, and it always reports those delegates as unordered with one
 * required. Matching rejects functional quests by logging an error and completing the progression.
 * Any other quest matches every time.
 */
package com.calnorex.questcreator.lib.object.type.special.diverge.objects;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.gcore.lib.object.Optional;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.functional.FunctionalQuest;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.AllowWaitAfterMatchFail;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeDelegate;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerGoalDefault;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class TypeDivergeObjects extends QuestObjectTypeTimerGoalDefault implements QuestObjectTypeDelegate {

	public TypeDivergeObjects(String id) {
		// Forbids a position and disables dynamic progression, items needed, progress conditions
		// and waiting after a failed match. Progression runs on the async thread, and the last
		// argument is Long.MAX_VALUE.
		super(id, CommonMats.PAPER, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.NO, AllowProgressConditions.NO, AllowWaitAfterMatchFail.NO, ProgressionThread.ASYNC, Long.MAX_VALUE);
		
	}
	
	// ----------------------------------------
	// Settings elements
	// ----------------------------------------
	
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// The base settings are added first, and the "choices" list is appended after them.
		super.doFillSettingsElements(object);
		object.add(new ElementDivergenceObjectsList(object, "choices", Need.optional(), TextEditorQC.descriptionObjectTypeDivergeChatChoices));
	}

	// ----------------------------------------
	// Match
	// ----------------------------------------
	
	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Inside a functional quest, the error names the quest's model id. The progression is then
		// completed with its default, and false is returned so nothing further matches.
		if (ObjectUtils.instanceOf(call.getQuest(), FunctionalQuest.class)) {
			QuestCreator.inst().getMainLogger().error("object of type " + getId() + " isn't allowed in functional quests but it's present in model " + call.getQuest().getModelId());
			progression.completeDefault();
			return false;
		}
		return true;
	}

	@Override
	public List<ElementQuestObject> parseDelegates(ElementQuestObject object, Replacer replacer) {
		// A choice whose object reference fails to parse yields null and is dropped. The delegate
		// list can therefore be shorter than "choices", or empty when none parse.
		return object.getElementAs("choices", ElementDivergenceObjectsList.class).values().stream()
				.map(divergence -> divergence.getObject().parse(replacer).orNull())
				.filter(obj -> obj != null)
				.map(obj -> obj.getActualValue())
				.collect(Collectors.toList());
	}

	@Override
	public Optional<Boolean> parseOrderedDelegates(ElementQuestObject object, Replacer replacer) {
		// Fixed at false whatever the configuration holds.
		return Optional.of(false);
	}

	@Override
	public Optional<Integer> parseRequiredDelegates(ElementQuestObject object, Replacer replacer) {
		// Fixed at 1 whatever the number of choices.
		return Optional.of(1);
	}
	
}
