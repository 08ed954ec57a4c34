package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.container.ElementItemsNeeded;
import com.calnorex.gcore.lib.element.type.list.ItemMatch;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.Map;

import org.bukkit.entity.Player;

/**
 * Matches when the player holds the needed items ("items": the item matches and how many of them must be met);
 * taking removes the items of the matches met.
 */
public class ConditionTypeItems extends ConditionType {

	public ConditionTypeItems(String id) {
		super(id, CommonMats.CHEST);
	}

	// ----- elements
	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		condition.addItemsNeeded("items", Need.required(), TextEditorQC.descriptionConditionItemsItems);
	}

	// ----- core
	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		ElementItemsNeeded items = condition.getElementAs("items");
		// the counts of this check are kept under the condition, for the take that may follow
		boolean match = items.match(condition, replacer, null, CollectionUtils.asList(player));
		WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> expecting items, found " + items.lastMatches(condition, player));
		return match;
	}

	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		// Always takeable; doTake re-checks the match before taking anything.
		return true;
	}

	@Override
	protected void doTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		ElementItemsNeeded items = condition.getElementAs("items");
		// check again, so the counts are this player's current ones
		if (!items.match(condition, replacer, null, CollectionUtils.asList(player))) {
			return;
		}
		// take the items of the matches met, up to the required count of matches (all if not set)
		Integer count = items.directParseOrNull("count", replacer);
		int taken = 0;
		// Matches are taken in the order of lastMatches and only if met. For example, count 2 with
		// three met matches takes the items of the first two.
		for (Map.Entry<ItemMatch, Integer> entry : items.lastMatches(condition, player).entrySet()) {
			if (count != null && taken >= count) {
				break;
			}
			ItemMatch match = entry.getKey();
			if (entry.getValue() >= match.getGoal()) {
				// This takes the goal amount, not the amount held; holding 10 with a goal of 4
				// takes 4.
				ItemUtils.take(player, match.getReference(), match.getGoal(), match.getCheck(), false);
				++taken;
			}
		}
		// Sends the changed inventory to the player's client.
		player.updateInventory();
	}

}
