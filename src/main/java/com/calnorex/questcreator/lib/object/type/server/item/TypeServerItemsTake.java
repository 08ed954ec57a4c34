/*
 * Quest action that takes configured items out of online players' inventories. Each item match is
 * removed through ItemUtils.take using its reference, goal amount and check. count decides whether
 * every match is taken once, a random subset of distinct matches is taken, or a number of random
 * draws with repeats is made. Both the progression-driven and the instant entry points parse the
 * same two settings and call take; only the progression-driven one completes the progression.
 */
package com.calnorex.questcreator.lib.object.type.server.item;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.list.ItemMatch;
import com.calnorex.gcore.lib.item.ItemUtils;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public class TypeServerItemsTake extends QuestObjectTypeTimerAction {

	public TypeServerItemsTake(String id) {
		super(id, CommonMats.APPLE, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----- elements
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addItemMatchList("items", Need.required(), true, TextEditorQC.descriptionObjectTypeServerItemsTakeItems);
		// When unset it parses as null, and every match is taken once, the same as a value equal
		// to the list size.
		object.addInteger("count", Need.optional(), TextEditorQC.descriptionObjectTypeServerItemsTakeCount);
	}

	// ----- behavior
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		object.<List<ItemMatch>>directParseAndIfPresentDo("items", call, items -> {
			Integer count = object.directParseOrElse("count", call, (Integer) null);
			take(playersOnline, items, count);
		});
		// The progression completes right after the take, whatever was actually removed.
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<List<ItemMatch>>directParseAndIfPresentDo("items", replacer, items -> {
			Integer count = object.directParseOrElse("count", replacer, (Integer) null);
			take(players, items, count);
		});
	}

	private void take(List<Player> players, List<ItemMatch> items, Integer count) {
		if (count == null || count == items.size()) {
			players.forEach(player -> {
				items.forEach(item -> ItemUtils.take(player, item.getReference(), item.getGoal(), item.getCheck(), false));
				// Each player's inventory is resent once, after all of the takes.
				player.updateInventory();
			});
		} else if (count != null && count < items.size()) {
			players.forEach(player -> {
				// Drawn matches are removed from plItems, so the same match is never drawn twice
				// for one player.
				List<ItemMatch> plItems = CollectionUtils.asList(items);
				// Runs count times as c counts down from count + 1; a count of 0 or below takes
				// nothing. The loop also stops once every match has been drawn.
				for (int c = count + 1; !plItems.isEmpty() && --c > 0; ) {
					ItemMatch item = plItems.remove(NumberUtils.random(0, plItems.size() - 1));
					if (ItemUtils.take(player, item.getReference(), item.getGoal(), item.getCheck(), false) != 0) {
						// A draw only uses up the count when take returns 0; for any other result,
						// c is raised again so that another distinct match is drawn.
						c += 1;  // doesn't count
					}
				}
				player.updateInventory();
			});
		} else if (count != null && count > items.size()) {
			players.forEach(player -> {
				// Makes exactly count random draws with repeats allowed, and the result of take is
				// not checked.
				for (int c = count + 1; --c > 0; ) {
					ItemMatch item = CollectionUtils.random(items);
					ItemUtils.take(player, item.getReference(), item.getGoal(), item.getCheck(), false);
				}
				player.updateInventory();
			});
		}
	}

}
