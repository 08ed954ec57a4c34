/*
 * Checks whether a player has reached a given object on a given branch of a quest model. Either
 * the active quest of that model already has the object on its path, or enough past history
 * entries followed a path through it. The model, branch and object references form a chain, with
 * each one built from the one before. match first tries the active quest, when check_active allows
 * it, and then counts history entries filtered by end types and the optional in_time window. The
 * condition cannot be taken.
 */
package com.calnorex.questcreator.lib.condition.type;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.data.user.QuestHistoryElement;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.branch.element.ElementBranch;
import com.calnorex.questcreator.lib.branch.element.ElementBranchReference;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.model.ElementModelReference;
import com.calnorex.questcreator.lib.object.element.ElementQuestObjectReference;
import com.calnorex.questcreator.lib.object.element.QuestObjectNode;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.Quest;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.element.ElementQuestEndTypeList;

import java.util.List;

import org.bukkit.entity.Player;

public class ConditionTypeQuestCompletedObject extends ConditionType {

	public ConditionTypeQuestCompletedObject(String id) {
		super(id, CommonMats.RAIL);
	}

	// ----------------------------------------------------------------------
	// ----- Elements
	// ----------------------------------------------------------------------

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		ElementModelReference model = condition.add(new ElementModelReference(condition, "model", Need.required(), TextEditorQC.descriptionConditionQuestCompletedModel));
		// The branch reference is given the model element, and the object reference below is given
		// the branch element, which links the three choices.
		ElementBranchReference branch = condition.add(new ElementBranchReference(condition, model, "branch", Need.required(), TextEditorQC.descriptionConditionQuestCompletedObjectBranch));
		condition.add(new ElementQuestObjectReference(condition, branch, "object", Need.required(), TextEditorQC.descriptionConditionQuestCompletedObjectObject));
		// The element default is true, but match falls back to false when the value cannot be
		// parsed.
		condition.addBoolean("check_active", Need.optional(true), TextEditorQC.descriptionConditionQuestCompletedObjectCheckActive);
		condition.add(new ElementQuestEndTypeList(condition, "end_types", Need.optional(CollectionUtils.asList(QuestEndType.SUCCESS)), TextEditorQC.descriptionConditionQuestCompletedEndTypes));
		condition.addDuration("in_time", Need.optional(), null, null, TextEditorQC.descriptionConditionQuestCompletedInTime);
		condition.addInteger("amount", Need.optional(1), 1, TextEditorQC.descriptionConditionQuestCompletedAmount);
	}

	// ----------------------------------------------------------------------
	// ----- State-related
	// ----------------------------------------------------------------------

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// If any of model, branch or object is missing, the outer orElse(false) fails the
		// condition.
		return condition.directParseAndIfPresentMap("model", "branch", "object", replacer, (rawModel, rawBranch, rawObject) -> {
			ElementModel model = (ElementModel) rawModel;
			ElementBranch branch = (ElementBranch) rawBranch;
			QuestObjectNode object = (QuestObjectNode) rawObject;
			// check active quest
			if ((boolean) condition.directParseOrElse("check_active", replacer, false)) {
				UserQC user = UserQC.cachedOrNull(player);
				// If the user isn't cached, there is no active quest, and the check falls through
				// to history, which then also fails.
				Quest quest = user == null ? null : user.getCachedActiveQuest(model.getId());
				if (quest != null) {
					// A hit on the active path returns true at once, ignoring end types, in_time
					// and amount.
					if (quest.getPath().contains(branch.getId(), object.getId(), null)) {
						return true;
					}
				}
			}
			// check end types
			return condition.<List<QuestEndType>, Integer, Boolean>directParseAndIfPresentMap("end_types", "amount", replacer, (endTypes, amount) -> {
				// timestamp
				long underMillis = !condition.getElement("in_time").orNull().readContains() ? -1L
						: condition.directParseOrElse("in_time", replacer, -1L);
				// check
				UserQC user = UserQC.cachedOrNull(player);
				// Without a cached user, there is no history to count.
				if (user == null) {
					return false;
				}
				// These entries are already limited to this model, the end types and the time
				// window. The loop below only checks each entry's path.
				List<QuestHistoryElement> elements = user.getQuestHistory().getElements(model.getId(), endTypes, underMillis);
				int count = 0;
				for (QuestHistoryElement e : elements) {
					// Entries whose followed path contains the branch and object are counted
					// until amount is reached.
					if (e.containsFollowedPath(branch.getId(), object.getId(), null)) {
						// The loop stops as soon as the count reaches amount. For example, with
						// amount 2 and entries A (on the path), B (not) and C (on the path), the
						// check succeeds at C. Because the check comes after the increment, amount
						// 0 still needs one matching entry.
						if (++count >= amount) {
							return true;
						}
					}
				}
				// Fewer matching entries than amount were found.
				return false;
			}).orElse(false);
		}).orElse(false);
	}

	// ----------------------------------------------------------------------
	// ----- Take
	// ----------------------------------------------------------------------

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// There is no take for this condition.
		return false;
	}

}
