/*
 * Checks that a player's quest history holds at least "amount" ended quests of a model, counting
 * only the chosen end types and, when "in_time" is set, only a recent window. The elements are an
 * optional model, end types defaulting to SUCCESS, an optional duration and an amount defaulting
 * to 1. match counts the matching history entries. doTake removes entries with the same filters,
 * which is enabled because supportsTake returns true.
 */
package com.calnorex.questcreator.lib.condition.type;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.model.ElementModelReference;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.QuestEndType;
import com.calnorex.questcreator.lib.quest.element.ElementQuestEndTypeList;

import java.util.List;

import org.bukkit.entity.Player;

public class ConditionTypeQuestCompleted extends ConditionType {

	public ConditionTypeQuestCompleted(String id) {
		super(id, CommonMats.RAIL);
	}

	// ----------------------------------------------------------------------
	// ----- Elements
	// ----------------------------------------------------------------------

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		condition.add(new ElementModelReference(condition, "model", Need.optional(), TextEditorQC.descriptionConditionQuestCompletedModel));
		condition.add(new ElementQuestEndTypeList(condition, "end_types", Need.optional(CollectionUtils.asList(QuestEndType.SUCCESS)), TextEditorQC.descriptionConditionQuestCompletedEndTypes));
		condition.addDuration("in_time", Need.optional(), null, null, TextEditorQC.descriptionConditionQuestCompletedInTime);
		condition.addInteger("amount", Need.optional(1), 1, TextEditorQC.descriptionConditionQuestCompletedAmount);
	}

	// ----------------------------------------------------------------------
	// ----- State-related
	// ----------------------------------------------------------------------

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// The model is parsed outside the lambda and may be null. A null model does not stop the
		// check; a null id is passed to the history count instead.
		ElementModel model = condition.directParseOrNull("model", replacer);
		// Both end types and amount must parse. The defaults, SUCCESS and 1, normally guarantee
		// this; if either is still absent, orElse(false) fails the condition.
		return condition.<List<QuestEndType>, Integer, Boolean>directParseAndIfPresentMap("end_types", "amount", replacer, (endTypes, amount) -> {
			// timestamp
			long underMillis = !condition.getElement("in_time").orNull().readContains() ? -1L
					: condition.directParseOrElse("in_time", replacer, -1L);
			// check
			UserQC user = UserQC.cachedOrNull(player);
			// History lives on the cached user, so a player whose data isn't loaded never matches.
			if (user == null) {
				WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> user isn't loaded");
				return false;
			}
			// underMillis is -1 when in_time has no value, which is the same sentinel that doTake
			// passes.
			int userCount = user.getQuestHistory().countElements(model == null ? null : model.getId(), endTypes, underMillis);
			// For example, amount 2 with one matching entry gives 1 < 2, so the check fails.
			if (userCount < amount) {
				return false;
			}
			return true;
		}).orElse(false);
	}

	// ----------------------------------------------------------------------
	// ----- Take
	// ----------------------------------------------------------------------

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Returning true lets the caller invoke doTake below.
		return true;
	}

	@Override
	public void doTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Unlike match, doTake needs the model to be present as well; with no model set, nothing
		// is removed.
		condition.directParseAndIfPresentDo("model", "end_types", "amount", replacer, (rawModel, rawEndTypes, rawAmount) -> {
			ElementModel model = (ElementModel) rawModel;
			List<QuestEndType> endTypes = (List<QuestEndType>) rawEndTypes;
			Integer amount = (Integer) rawAmount;
			// check user
			UserQC user = UserQC.cachedOrNull(player);
			if (user != null) {
				// This is the same in_time rule as in match, so the entries removed are filtered
				// the same way as the entries counted.
				long underMillis = condition.getElement("in_time").orNull().readContains() ? condition.directParseOrElse("in_time", replacer, -1L) : -1L;
				// The count to remove is the configured amount. If the user isn't cached, this
				// line is skipped and nothing is removed.
				user.getQuestHistory().removeElements(user, model.getId(), endTypes, underMillis, amount);
			}
		});
	}

}
