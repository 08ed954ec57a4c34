/*
 * Quest action that edits items already in online players' inventories. For each configured item
 * match it finds the matching slots, and it can strip the quest link, set durability or custom
 * model data, set or trim the display name, set, extend or filter the lore, and add or remove
 * enchantments. Settings are declared in doFillSettingsElements and parsed by key in both entry
 * points, the progression-driven one and the instant one, which pass the same values to the
 * list-level modify. That method uses count to choose which matches to apply for each player, and
 * the per-match modify rewrites every matching slot and reports how many changes it made.
 */
package com.calnorex.questcreator.lib.object.type.server.item;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.Compat;
import com.calnorex.gcore.lib.compatibility.Version;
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
import com.calnorex.questcreator.lib.quest.QuestUtils;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class TypeServerItemsModify extends QuestObjectTypeTimerAction {

	public TypeServerItemsModify(String id) {
		// The material and the position, progression and thread flags go straight to the parent;
		// nothing in this class reads them back.
		super(id, CommonMats.APPLE, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----- elements
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addItemMatchList("items", Need.required(), true, TextEditorQC.descriptionObjectTypeServerItemsModifyItems);
		// When unset it parses as null, and every match is applied once; any other value selects
		// how many matches are applied, as worked out in the list-level modify.
		object.addInteger("count", Need.optional(), TextEditorQC.descriptionObjectTypeServerItemsModifyCount);
		object.addBoolean("quest_unlink", Need.optional(false), TextEditorQC.descriptionObjectTypeServerItemsModifyUnlinkQuest);
		object.addInteger("durability_set", Need.optional(), 0, TextEditorQC.descriptionObjectTypeServerItemsModifyDurabilitySet);
		object.addInteger("custom_model_data_set", Need.optional(), 0, TextEditorQC.descriptionObjectTypeServerItemsModifyCustomModelDataSet);
		// A blank value clears the display name instead of setting it, and this setting wins over
		// name_remove when both are given.
		object.addString("name_set", Need.optional(), TextEditorQC.descriptionObjectTypeServerItemsModifyNameSet);
		object.addString("name_remove", Need.optional(), TextEditorQC.descriptionObjectTypeServerItemsModifyNameRemove);
		// An empty list clears the lore; lore_set wins over lore_add, which in turn wins over
		// lore_remove.
		object.addStringList("lore_set", Need.optional(), TextEditorQC.descriptionObjectTypeServerItemsModifyLoreSet);
		object.addStringList("lore_add", Need.optional(), TextEditorQC.descriptionObjectTypeServerItemsModifyLoreAdd);
		object.addStringList("lore_remove", Need.optional(), TextEditorQC.descriptionObjectTypeServerItemsModifyLoreRemove);
		// Levels are applied with the level restriction ignored, so values above the enchantment's
		// normal maximum are kept.
		object.addEnchantmentLevelMap("enchantments_add", Need.optional(), TextEditorQC.descriptionObjectTypeServerItemsModifyEnchantmentsAdd);
		object.addEnchantmentList("enchantments_remove", Need.optional(), TextEditorQC.descriptionObjectTypeServerItemsModifyEnchantmentsRemove);
	}

	// ----- behavior
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// Every other setting is parsed inside this callback for items, so nothing is read or
		// changed outside it.
		object.<List<ItemMatch>>directParseAndIfPresentDo("items", call, items -> {
			Integer count = object.directParseOrElse("count", call, (Integer) null);
			boolean unlinkQuest = object.directParseOrElse("quest_unlink", call, false);
			Integer durabilitySet = (Integer) object.directParseOrNull("durability_set", call);
			Integer customModelDataSet = (Integer) object.directParseOrNull("custom_model_data_set", call);
			String nameSet = (String) object.directParseOrNull("name_set", call);
			String nameRemove = (String) object.directParseOrNull("name_remove", call);
			List<String> loreSet = (List<String>) object.directParseOrNull("lore_set", call);
			List<String> loreAdd = (List<String>) object.directParseOrNull("lore_add", call);
			List<String> loreRemove = (List<String>) object.directParseOrNull("lore_remove", call);
			Map<Enchantment, Integer> enchantmentsAdd = (Map<Enchantment, Integer>) object.directParseOrNull("enchantments_add", call);
			List<Enchantment> enchantmentsRemove = (List<Enchantment>) object.directParseOrNull("enchantments_remove", call);
			// Only the online players' inventories are edited.
			modify(playersOnline, items, count, call, unlinkQuest, durabilitySet, customModelDataSet, nameSet, nameRemove, loreSet, loreAdd, loreRemove, enchantmentsAdd, enchantmentsRemove);
		});
		// The progression completes after this single run, however many slots were changed.
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<List<ItemMatch>>directParseAndIfPresentDo("items", replacer, items -> {
			Integer count = object.directParseOrElse("count", replacer, (Integer) null);
			boolean unlinkQuest = object.directParseOrElse("quest_unlink", replacer, false);
			Integer durabilitySet = (Integer) object.directParseOrNull("durability_set", replacer);
			Integer customModelDataSet = (Integer) object.directParseOrNull("custom_model_data_set", replacer);
			String nameSet = (String) object.directParseOrNull("name_set", replacer);
			String nameRemove = (String) object.directParseOrNull("name_remove", replacer);
			List<String> loreSet = (List<String>) object.directParseOrNull("lore_set", replacer);
			List<String> loreAdd = (List<String>) object.directParseOrNull("lore_add", replacer);
			List<String> loreRemove = (List<String>) object.directParseOrNull("lore_remove", replacer);
			Map<Enchantment, Integer> enchantmentsAdd = (Map<Enchantment, Integer>) object.directParseOrNull("enchantments_add", replacer);
			List<Enchantment> enchantmentsRemove = (List<Enchantment>) object.directParseOrNull("enchantments_remove", replacer);
			// Performs the same edit as the progression path, but with no call to pass and no
			// progression to complete.
			modify(players, items, count, null, unlinkQuest, durabilitySet, customModelDataSet, nameSet, nameRemove, loreSet, loreAdd, loreRemove, enchantmentsAdd, enchantmentsRemove);
		});
	}

	/**
	 * With count unset or equal to the list size, each match is applied once, in order. With a
	 * smaller count, distinct matches are drawn at random until count of them have changed
	 * something. With a larger count, count random draws are made and repeats are allowed. Each
	 * player's inventory is resent once, after all edits.
	 */
	private void modify(List<Player> players, List<ItemMatch> items, Integer count, Replacer replacer, boolean unlinkQuest, Integer durabilitySet, Integer customModelDataSet, String nameSet, String nameRemove, List<String> loreSet, List<String> loreAdd, List<String> loreRemove, Map<Enchantment, Integer> enchantmentsAdd, List<Enchantment> enchantmentsRemove) {
		if (count == null || count == items.size()) {
			players.forEach(player -> {
				items.forEach(item -> modify(player, item, unlinkQuest, durabilitySet, customModelDataSet, nameSet, nameRemove, loreSet, loreAdd, loreRemove, enchantmentsAdd, enchantmentsRemove));
				player.updateInventory();
			});
		} else if (count != null && count < items.size()) {
			players.forEach(player -> {
				// Drawn matches are removed from plItems, so a match is never tried twice for the
				// same player.
				List<ItemMatch> plItems = CollectionUtils.asList(items);
				// c starts at count + 1 and is pre-decremented, so the body runs count times: with
				// count 2, c becomes 2, then 1, then the test sees 0 and stops. A count of 0 or
				// below runs nothing, and the loop ends early once every match has been tried.
				for (int c = count + 1; !plItems.isEmpty() && --c > 0; ) {
					ItemMatch item = plItems.remove(NumberUtils.random(0, plItems.size() - 1));
					if (modify(player, item, unlinkQuest, durabilitySet, customModelDataSet, nameSet, nameRemove, loreSet, loreAdd, loreRemove, enchantmentsAdd, enchantmentsRemove) == 0) {
						// Adding one back means a draw that changed nothing, such as a match with
						// no slot in this inventory, does not use up the count.
						c += 1;  // doesn't count
					}
				}
				player.updateInventory();
			});
		} else if (count != null && count > items.size()) {
			players.forEach(player -> {
				// Runs count times, counting down the same way as above; draws may repeat and the
				// number of changes made is not checked.
				for (int c = count + 1; --c > 0; ) {
					ItemMatch item = CollectionUtils.random(items);
					modify(player, item, unlinkQuest, durabilitySet, customModelDataSet, nameSet, nameRemove, loreSet, loreAdd, loreRemove, enchantmentsAdd, enchantmentsRemove);
				}
				player.updateInventory();
			});
		}
	}

	/**
	 * Returns how many changes were made across all matching slots, counting each setting that
	 * applied per slot, enchantment changes included.
	 */
	private int modify(Player player, ItemMatch match, boolean unlinkQuest, Integer durabilitySet, Integer customModelDataSet, String nameSet, String nameRemove, List<String> loreSet, List<String> loreAdd, List<String> loreRemove, Map<Enchantment, Integer> enchantmentsAdd, List<Enchantment> enchantmentsRemove) {
		// The total is summed over all matching slots: an item found in three slots with only
		// name_set given returns 3. Unlinking the quest is never counted.
		int modifiedCount = 0;
		// iterate on matches
		for (Integer integer : ItemUtils.findMatchingLocations(player.getInventory(), match.getReference(), match.getCheck())) {
			// Slots come from the match's reference and check, so every matching stack is edited,
			// not only the first one found.
			int slot = integer;
			ItemStack item = player.getInventory().getItem(slot);
			if (unlinkQuest) {
				// The returned stack replaces item and is the one written back to the slot at the
				// end.
				item = QuestUtils.removedLinkeQuest(item);
			}
			// change durability
			if (durabilitySet != null) {
				item = Compat.setDurability(item, durabilitySet);  // we need to refetch item.
				modifiedCount += 1;
			}
			// Meta is taken after the durability change, so setting it back at the end keeps
			// any meta change the durability call made.
			ItemMeta meta = item.getItemMeta();

			// change custom model data
			if (customModelDataSet != null && Version.ATLEAST_1_14) {
				// This change is skipped, and not counted, on servers older than 1.14, which have
				// no custom model data.
				meta.setCustomModelData(customModelDataSet);
				modifiedCount += 1;
			}

			// change name
			if (nameSet != null) {
				// A blank name is stored as null, which clears the custom display name.
				meta.setDisplayName(nameSet.trim().isEmpty() ? null : nameSet);
				modifiedCount += 1;
			} else if (nameRemove != null) {
				// Every occurrence is removed and the result trimmed: removing "Old" from "Old
				// Sword" leaves "Sword". An item with no display name stays at null, yet the
				// change is still counted.
				String newName = meta.hasDisplayName() ? meta.getDisplayName().replace(nameRemove, "").trim() : null;
				meta.setDisplayName(newName == null || newName.trim().isEmpty() ? null : newName);
				modifiedCount += 1;
			}

			// change lore
			if (loreSet != null) {
				meta.setLore(loreSet.isEmpty() ? null : loreSet);
				modifiedCount += 1;
			} else if (loreAdd != null) {
				// The existing lore lines are kept, and the new lines are appended after them.
				List<String> newLore = meta.hasLore() ? CollectionUtils.asList(meta.getLore()) : new ArrayList<>();
				newLore.addAll(loreAdd);
				meta.setLore(newLore.isEmpty() ? null : newLore);
				modifiedCount += 1;
			} else if (loreRemove != null && meta.hasLore()) {
				// Drops each line that contains any of the given fragments: with lore ["Quest
				// item", "Sharp"] and fragment "Quest", only "Sharp" remains. An empty result
				// clears the lore.
				List<String> newLore = meta.getLore().stream().filter(line -> !loreRemove.stream().anyMatch(verbotten -> line.contains(verbotten))).collect(Collectors.toList());
				meta.setLore(newLore.isEmpty() ? null : newLore);
				modifiedCount += 1;
			}

			// change enchantments add
			if (enchantmentsAdd != null) {
				enchantmentsAdd.forEach((enchantment, level) -> meta.addEnchant(enchantment, level, true));
				// Counted once per slot, however many enchantments the map holds, even when it is
				// empty.
				modifiedCount += 1;
			}

			// change enchantments remove
			if (enchantmentsRemove != null) {
				enchantmentsRemove.forEach(enchantment -> meta.removeEnchant(enchantment));
				// Also counted once per slot, including when none of the listed enchantments were
				// on the item.
				modifiedCount += 1;
			}

			// apply changes
			item.setItemMeta(meta);
			// Writing the stack back is needed because unlinking and setting durability may return
			// a different stack from the one in the slot.
			player.getInventory().setItem(slot, item);
		}
		// This is 0 when no slot matched or no counted setting was given, which is what lets the
		// caller's random branch retry with another match.
		return modifiedCount;
	}

}
