/*
 * Simulates handing a list of items to a player, on a copy of the storage slots, to tell whether
 * all of them would fit together. Each item first tops up similar stacks below its max stack size,
 * then fills empty slots, and what it placed stays in the copy, so later items only see the room
 * left. The first item that can't be placed in full fails the check.
 */
package com.calnorex.questcreator.lib.condition.type.common;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.list.ItemMatch;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.condition.ConditionType;
import com.calnorex.questcreator.lib.condition.element.ElementCondition;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Matches when the player's inventory has room for all the items ("items": each item with its goal amount), as if they
 * were given together.
 */
public class ConditionTypeInventoryFreeForItems extends ConditionType {

	public ConditionTypeInventoryFreeForItems(String id) {
		super(id, CommonMats.CHEST);
	}

	// ----- elements
	@Override
	protected void doFillTypeSpecificElements(ElementCondition condition) {
		super.doFillTypeSpecificElements(condition);
		condition.addItemMatchList("items", Need.required(), true, TextEditorQC.descriptionConditionInventoryFreeForItemsItems);
	}

	// ----- core
	@Override
	public boolean match(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		List<ItemMatch> items = condition.directParseOrNull("items", replacer);
		if (items == null) {
			return false;
		}
		// fill a copy of the storage slots: similar stacks first, then empty slots
		ItemStack[] slots = player.getInventory().getStorageContents().clone();
		for (ItemMatch match : items) {
			ItemStack item = match.getReference().getItem();
			int left = match.getGoal();
			int max = item.getMaxStackSize();
			for (int i = 0; i < slots.length && left > 0; ++i) {
				ItemStack slot = slots[i];
				if (slot != null && !slot.getType().isAir() && slot.isSimilar(item) && slot.getAmount() < max) {
					int added = Math.min(left, max - slot.getAmount());
					// The array clone is shallow, so the stack is cloned before its amount
					// changes; otherwise the player's real stack would grow.
					slot = slots[i] = slot.clone();
					slot.setAmount(slot.getAmount() + added);
					left -= added;
				}
			}
			// E.g. a goal of 70 with max stack 64 and one similar stack of 60: the first pass adds
			// 4, this pass puts 64 in one empty slot and 2 in a second; with only one empty slot,
			// 2 are left and the check fails.
			for (int i = 0; i < slots.length && left > 0; ++i) {
				if (slots[i] == null || slots[i].getType().isAir()) {
					int added = Math.min(left, max);
					slots[i] = item.clone();
					slots[i].setAmount(added);
					left -= added;
				}
			}
			if (left > 0) {
				WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>>> no room for item " + match.getId());
				return false;
			}
		}
		return true;
	}

	/**
	 * Free room can't be taken.
	 */
	@Override
	public boolean supportsTake(ElementCondition condition, Player player, AbstractQuest fromQuest, Replacer replacer) {
		return false;
	}

}
