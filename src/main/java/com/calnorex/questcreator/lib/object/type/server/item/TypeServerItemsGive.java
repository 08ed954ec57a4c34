/*
 * Action that puts items from a configured list into players' inventories. The progress path gives
 * to the call's online players and parses items with the call. When "link_to_quest" is true, it
 * passes the call's quest to QuestUtils.linkItemToQuest. The instant path gives to the supplied
 * players, parses with the given Replacer and always passes a null quest. give uses "count" to
 * choose which items each player receives, and each player's inventory is resent once all of that
 * player's items are added.
 */
package com.calnorex.questcreator.lib.object.type.server.item;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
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
import com.calnorex.questcreator.lib.quest.QuestUtils;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypeServerItemsGive extends QuestObjectTypeTimerAction {

	public TypeServerItemsGive(String id) {
		super(id, CommonMats.APPLE, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addItemList("items", Need.required(), ElementItemMode.BUILDABLE, TextEditorQC.descriptionObjectTypeServerItemsGiveItems);
		object.addInteger("count", Need.optional(), TextEditorQC.descriptionObjectTypeServerItemsGiveCount);
		// Defaults to false, so items are linked to the quest only when this is set; the instant
		// path never reads it.
		object.addBoolean("link_to_quest", Need.optional(false), TextEditorQC.descriptionObjectTypeServerItemsGiveLinkToQuest);
	}

	// ----- effectue
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		object.<List<ItemStack>>directParseAndIfPresentDo("items", call, items -> {
			Integer count = object.directParseOrElse("count", call, null);
			Boolean linkToQuest = object.directParseOrElse("link_to_quest", call, false);
			// give
			give(playersOnline, items, count, linkToQuest ? call.getQuest() : null, call);
		});
		// Completes even when "items" does not parse, so the branch moves on with nothing given.
		progression.completeDefault();
	}

	// ----- effectue
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<List<ItemStack>>directParseAndIfPresentDo("items", replacer, items -> {
			Integer count = object.directParseOrElse("count", replacer, null);
			// give
			give(players, items, count, null, replacer);
		});
	}

	// ----- util
	private void give(List<Player> players, List<ItemStack> items, Integer count, AbstractQuest questLink, Replacer replacer) {
		// All-items case: every player receives every listed item once.
		if (count == null || count == items.size()) {
			players.forEach(player -> {
				items.forEach(item -> ItemUtils.give(player, QuestUtils.linkItemToQuest(questLink, replacer == null ? item : replacer.parse(item)), false));
				// Resent once per player after all items are given, not once per item.
				player.updateInventory();
			});
		} else if (count != null && count < items.size()) {
			players.forEach(player -> {
				// Each player draws from a separate list, so different players can receive
				// different random subsets.
				List<ItemStack> plItems = CollectionUtils.asList(items);
				// c starts one above count so that --c > 0 runs count times. Count 2 gives c 3,
				// then 2 and 1 pass and 0 stops, handing out two distinct items. A count of 0 or
				// less gives nothing.
				int c = count + 1;
				while (!plItems.isEmpty() && --c > 0) {
					ItemStack item = plItems.remove(NumberUtils.random(0, plItems.size() - 1));
					ItemUtils.give(player, QuestUtils.linkItemToQuest(questLink, replacer == null ? item : replacer.parse(item)), false);
				}
				player.updateInventory();
			});
		} else if (count != null && count > items.size()) {
			players.forEach(player -> {
				int c = count + 1;
				// More items requested than listed: picks repeat, so 2 listed items with count 4
				// give each player 4 stacks.
				while (--c > 0) {
					ItemStack item = CollectionUtils.random(items);
					ItemUtils.give(player, QuestUtils.linkItemToQuest(questLink, replacer == null ? item : replacer.parse(item)), false);
				}
				player.updateInventory();
			});
		}
	}

}
