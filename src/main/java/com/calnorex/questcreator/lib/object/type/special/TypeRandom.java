/*
 * Random object that sends the branch to one of several gotos, preferring targets the leader
 * hasn't already reached. getCustomGoto shuffles the configured "gotos" and returns the first one
 * whose target object, or target branch's start object, checkMadeObject doesn't report as made.
 * When every goto is filtered out, it falls back to the object's own goto and then to any random
 * goto. checkMadeObject looks at the leader's cached active quest of the same model and at their
 * quest history, filtered by the "avoid_repeat_end_types" setting.
 */
package com.calnorex.questcreator.lib.object.type.special;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.object.ObjectUtils;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.user.QuestHistoryElement;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.functional.FunctionalQuest;
import com.calnorex.questcreator.lib.goto_.ElementGotoList;
import com.calnorex.questcreator.lib.goto_.Goto;
import com.calnorex.questcreator.lib.goto_.GotoType;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.AllowWaitAfterMatchFail;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.element.ElementQuestObject;
import com.calnorex.questcreator.lib.object.element.QuestObjectNode;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerGoalDefault;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;
import com.calnorex.questcreator.lib.quest.element.ElementQuestEndTypeList;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public class TypeRandom extends QuestObjectTypeTimerGoalDefault {

	public TypeRandom(String id) {
		super(id, CommonMats.ENDER_CHEST, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.NO, AllowProgressConditions.NO, AllowWaitAfterMatchFail.NO, ProgressionThread.ASYNC);
	}

	// ----------------------------------------
	// Settings elements
	// ----------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementGotoList(object, "gotos", Need.required(), TextEditorQC.descriptionObjectTypeRandomGotos));
		// Defaults to SUCCESS alone, so only history entries that ended in success are searched.
		// An empty list turns the repeat check off, and the first shuffled goto is taken.
		object.add(new ElementQuestEndTypeList(object, "avoid_repeat_end_types", Need.optional(CollectionUtils.asList(new QuestEndType[] { QuestEndType.SUCCESS })), TextEditorQC.descriptionObjectTypeRandomGotosAvoidRepeatEndTypes));
	}

	// ----------------------------------------
	// Effects
	// ----------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// not allowed in functional quests
		if (ObjectUtils.instanceOf(call.getQuest(), FunctionalQuest.class)) {
			// Logged as a model error and completed by default right away, so no goto is computed
			// for a functional quest.
			QuestCreator.inst().getMainLogger().error("object of type " + getId() + " isn't allowed in functional quests but it's present in model " + call.getQuest().getModelId());
			progression.completeDefault();
			return false;
		}
		return true;
	}

	@Override
	protected Goto getCustomGoto(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// cast to normal quest
		Quest regularQuest = ObjectUtils.castOrNull(call.getQuest(), Quest.class);
		// match a goto
		return object.<List<Goto>, Goto>directParseAndIfPresentMap("gotos", call, gotos -> {
			// filter valid ones
			List<QuestEndType> avoidRepeatEndTypes = object.directParseOrElse("avoid_repeat_end_types", call, null);
			// Candidates are tried in a random order on each call and removed as they're checked,
			// so each listed entry is examined once.
			List<Goto> shuffled = CollectionUtils.asList(gotos);
			Collections.shuffle(shuffled);
			WorkerQC.inst().logSpam(regularQuest, null, null, () -> ">>>> available goto's : " + shuffled);
			while (!shuffled.isEmpty()) {
				// check uniqueness
				final Goto goto_ = shuffled.remove(0);
				WorkerQC.inst().logSpam(regularQuest, null, null, () -> ">>>> checking " + goto_);
				// An OBJECT goto is skipped when its target object, looked up in the current
				// branch, was already made by the player from the call's replacer data.
				if (!avoidRepeatEndTypes.isEmpty() && goto_.getType().equals(GotoType.OBJECT)) {
					ElementQuestObject obj = regularQuest.getModelBranchObject(call.getBranch().getBranchId(), goto_.getValidArgument(0)).getActualValue();
					if (checkMadeObject(call.getReplacerData().getPlayer(), regularQuest.getModel(), regularQuest.getModelBranch(call.getBranch().getBranchId()), obj, avoidRepeatEndTypes)) {
						WorkerQC.inst().logSpam(regularQuest, null, null, () -> ">>>> -object, already done");
						continue;
					}
				}
				if (!avoidRepeatEndTypes.isEmpty() && goto_.getType().equals(GotoType.BRANCH)) {
					ElementBranch br = regularQuest.getModelBranch(goto_.getValidArgument(0));
					// A BRANCH goto is judged by the branch's start object, and it is accepted if
					// that object can't be parsed. Goto types other than OBJECT and BRANCH are
					// never filtered.
					QuestObjectNode obj = br.getStartsAt().parse(call).orNull();
					if (obj != null && checkMadeObject(call.getReplacerData().getPlayer(), regularQuest.getModel(), br, obj.getActualValue(), avoidRepeatEndTypes)) {
						WorkerQC.inst().logSpam(regularQuest, null, null, () -> ">>>> -branch, already done");
						continue;
					}
				}
				WorkerQC.inst().logSpam(regularQuest, null, null, () -> ">>>> -valid");
				return goto_;
			}
			// no possibility left, try to return final goto, or just return a random one
			Goto finalGoto = object.getGoto().parse(call).orNull();
			if (finalGoto != null && !finalGoto.getType().equals(GotoType.NONE)) {
				WorkerQC.inst().logSpam(regularQuest, null, null, () -> ">>>> final goto " + finalGoto);
				return finalGoto;
			}
			WorkerQC.inst().logSpam(regularQuest, null, null, () -> ">>>> getting random in " + gotos);
			// Draws from the full list, so the result may be a goto that was just filtered out as
			// already made.
			return CollectionUtils.random(gotos);
		}).orNull();
	}

	/**
	 * Tells whether the leader already reached the object in that branch of the model, either on
	 * the path of their active quest or in a history entry with one of the end types.
	 */
	private static boolean checkMadeObject(Player leader, ElementModel model, ElementBranch branch, AbstractElementQuestObject object, List<QuestEndType> endTypes) {
		// get user
		UserQC user = UserQC.cachedOrNull(leader);
		// Without a cached user the object counts as not made, so its goto stays eligible.
		if (user == null) {
			return false;
		}
		// check in active quests
		AbstractQuest quest = user.getCachedActiveQuest(model.getId());
		// The active-quest check ignores endTypes: any path entry for this branch and object
		// counts.
		if (quest != null && quest.getPath().contains(branch.getId(), object.getId(), null)) {
			return true;
		}
		// check in history
		List<QuestHistoryElement> elements = user.getQuestHistory().getElements(model.getId(), endTypes, -1L);
		for (QuestHistoryElement element : elements) {
			if (element.containsFollowedPath(branch.getId(), object.getId(), null)) {
				return true;
			}
		}
		// default
		return false;
	}

}
