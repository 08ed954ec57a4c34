/*
 * Action that drops items from a configured list at random spots within a required position. The
 * progress path and the instant path both resolve "position", check that it can give random
 * locations, read "items" and the optional "count", and pass them to drop. drop decides how many
 * items fall and which ones. Only the progress path parses each item against placeholders and
 * completes the progression, and it completes it even when nothing could be dropped.
 */
package com.calnorex.questcreator.lib.object.type.server.item;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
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

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypeServerItemsDrop extends QuestObjectTypeTimerAction {

	public TypeServerItemsDrop(String id) {
		super(id, CommonMats.APPLE, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addItemList("items", Need.required(), ElementItemMode.BUILDABLE, TextEditorQC.descriptionObjectTypeServerItemsDropItems);
		// When unset, every item drops once; otherwise it sets the number of drops, as worked
		// through in drop.
		object.addInteger("count", Need.optional(), TextEditorQC.descriptionObjectTypeServerItemsDropCount);
	}

	// ----- effectue
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		object.<Position>directParseAndIfPresentDo("position", call, position -> {
			// Checked first because drop calls findRandom for every item it drops.
			if (position.canFindRandom()) {
				object.<List<ItemStack>>directParseAndIfPresentDo("items", call, items -> {
					Integer count = object.directParseOrElse("count", call, null);
					// drop
					drop(position, items, count, call);
				});
			} else {
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid position, can't find random");
			}
		});
		progression.completeDefault();
	}

	// ----- effectue
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			if (position.canFindRandom()) {
				object.<List<ItemStack>>directParseAndIfPresentDo("items", replacer, items -> {
					Integer count = object.directParseOrElse("count", replacer, null);
					// drop
					drop(position, items, count, null);
				});
			} else {
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, can't find random");
			}
		});
	}

	// ----- util
	private void drop(Position position, List<ItemStack> items, Integer count, Replacer replacer) {
		// All-items case: each list entry drops once at its own random location, so 3 items with
		// no count give 3 drops.
		if (count == null || count == items.size()) {
			items.forEach(item -> {
				Location loc = position.findRandom();
				loc.getWorld().dropItem(loc, replacer == null ? item : replacer.parse(item));
			});
		} else if (count != null && count < items.size()) {
			// Fewer drops than items: each pick is removed from the list returned by asList, so no
			// entry drops twice. Example with 5 items and count 2: --count gives 1, then 0, so two
			// distinct items drop, and the third test gives -1 and stops. A count of 0 or less
			// drops nothing.
			items = CollectionUtils.asList(items);
			while (!items.isEmpty() && --count >= 0) {
				ItemStack item = items.remove(NumberUtils.random(0, items.size() - 1));
				Location loc = position.findRandom();
				loc.getWorld().dropItem(loc, replacer == null ? item : replacer.parse(item));
			}
		} else if (count != null && count > items.size()) {
			// More drops than items: entries are picked with repetition, so 2 items with count 5
			// give 5 drops, and some items repeat.
			while (--count >= 0) {
				ItemStack item = CollectionUtils.random(items);
				Location loc = position.findRandom();
				loc.getWorld().dropItem(loc, replacer == null ? item : replacer.parse(item));
			}
		}
	}

}
