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
import com.calnorex.questcreator.lib.group.ElementGroup;
import com.calnorex.questcreator.lib.group.ElementGroupReference;
import com.calnorex.questcreator.lib.model.ElementModel;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.QuestEndType;

import java.util.Collections;

import org.bukkit.entity.Player;

/**
 * Passes when every quest of the group has been completed successfully at least "amount" times.
 */
public class ConditionTypeGroupCompleted extends ConditionType {

	public ConditionTypeGroupCompleted(String id) {
		super(id, CommonMats.RAIL);
	}

	// ----------------------------------------------------------------------
	// ----- Elements
	// ----------------------------------------------------------------------

	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		// The group is optional. Without one the quest list is empty, the count falls back to 0,
		// and the default amount of 1 fails.
		condition.add(new ElementGroupReference(condition, "group", Need.optional(), TextEditorQC.descriptionConditionGroupCompletedGroup));
		condition.addInteger("amount", Need.optional(1), 1, TextEditorQC.descriptionConditionGroupCompletedAmount);
	}

	// ----------------------------------------------------------------------
	// ----- State-related
	// ----------------------------------------------------------------------

	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		ElementGroup group = condition.directParseOrNull("group", replacer);
		// If "amount" cannot be parsed, the lambda is skipped and the condition is false.
		return condition.<Integer, Boolean>directParseAndIfPresentMap("amount", replacer, amount -> {
			UserQC user = UserQC.cachedOrNull(player);
			// Without cached user data there is no history to count, so the condition fails
			// instead of guessing.
			if (user == null) {
				WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> user isn't loaded");
				return false;
			}
			// number of completions
			// we want to count the number of times each quests have been completed individually
			// then get so, the minimum number of time all the quests were completed
			// like, if we have two quests, one have been done 3 and the other 5 times, group have been completed only 3 times
			// so, the group may have been completed up to the minimum number
			int userCount = ((group == null ? Collections.<ElementModel>emptyList() : group.getQuests().parse(replacer).orEmptyList()).stream()
					.mapToInt(q -> user.getQuestHistory().countElements(q.getId(), CollectionUtils.asList(QuestEndType.SUCCESS)))
					.distinct()
					.min()
					.orElse(0));
			// check amount
			if (userCount < amount) {
				// Both group and userCount are effectively final, which lets this lazy message
				// capture them.
				WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> expected " + amount + " (group " + (group == null ? null : group.getId()) + ")" + " but found " + userCount);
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
		// Taking is not supported, so matching never consumes any completions.
		return false;
	}

}
