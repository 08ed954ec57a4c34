/*
 * Group object whose progress is delegated to other objects from its own object list. Its settings
 * name the member objects by relative reference, whether they must be done in order, and how many
 * are required. parseDelegates, parseOrderedDelegates and parseRequiredDelegates read those three
 * settings back through a replacer for the QuestObjectTypeDelegate contract. match refuses to run
 * inside functional quests and otherwise lets the object proceed.
 */
package com.calnorex.questcreator.lib.object.type.special;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.basic.ElementBoolean;
import com.calnorex.gcore.lib.element.type.basic.ElementInteger;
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
import com.calnorex.questcreator.lib.object.element.ElementQuestObjectList;
import com.calnorex.questcreator.lib.object.element.ElementQuestObjectRelativeReferenceList;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeDelegate;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerGoalDefault;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public class TypeGroup extends QuestObjectTypeTimerGoalDefault implements QuestObjectTypeDelegate {

	public TypeGroup(String id) {
		super(id, CommonMats.ENDER_CHEST, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.NO, AllowProgressConditions.NO, AllowWaitAfterMatchFail.NO, ProgressionThread.ASYNC, Long.MAX_VALUE);
	}

	// ----------------------------------------
	// Settings elements
	// ----------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// References are resolved against this object's parent, which must be an
		// ElementQuestObjectList or the cast throws ClassCastException. A group therefore only
		// points at objects in its own list.
		object.add(new ElementQuestObjectRelativeReferenceList(object, (ElementQuestObjectList) object.getParent(), "objects", Need.required(), TextEditorQC.descriptionObjectTypeGroupObjects));
		// Unordered by default, so members may be completed in any order unless this is set.
		object.addBoolean("ordered_objects", Need.optional(false), TextEditorQC.descriptionObjectTypeGroupOrderedObjects);
		// Defaults to 999, and parseRequiredDelegates returns the parsed value as is, without
		// limiting it to the number of listed objects.
		object.addInteger("required_objects", Need.optional(999), 1, TextEditorQC.descriptionObjectTypeGroupRequiredObjects);
	}

	// ----------------------------------------
	// Effects
	// ----------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// not allowed in functional quests
		if (ObjectUtils.instanceOf(call.getQuest(), FunctionalQuest.class)) {
			// A group inside a functional quest is logged as a model error. The progression is
			// completed by default at once, and false is returned.
			QuestCreator.inst().getMainLogger().error("object of type " + getId() + " isn't allowed in functional quests but it's present in model " + call.getQuest().getModelId());
			progression.completeDefault();
			return false;
		}
		return true;
	}

	// ----------------------------------------
	// Delegates
	// ----------------------------------------

	@Override
	public List<ElementQuestObject> parseDelegates(ElementQuestObject object, Replacer replacer) {
		// Each parsed reference is replaced by the object it points to. A list that can't be
		// parsed gives an empty list rather than null.
		return object.<ElementQuestObjectRelativeReferenceList>getElementAs("objects", ElementQuestObjectRelativeReferenceList.class).parse(replacer).orEmptyList().stream().map(obj -> obj.getActualValue()).collect(Collectors.toList());
	}

	@Override
	public Optional<Boolean> parseOrderedDelegates(ElementQuestObject object, Replacer replacer) {
		// Parsed on every call with the given replacer, so placeholders in this setting are
		// resolved for each use.
		return object.<ElementBoolean>getElementAs("ordered_objects", ElementBoolean.class).parse(replacer);
	}

	@Override
	public Optional<Integer> parseRequiredDelegates(ElementQuestObject object, Replacer replacer) {
		return object.<ElementInteger>getElementAs("required_objects", ElementInteger.class).parse(replacer);
	}

}
