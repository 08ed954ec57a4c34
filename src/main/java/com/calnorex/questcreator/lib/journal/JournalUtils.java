/*
 * Manages the quest journal item kept in a configured hotbar slot. attemptGive puts a freshly
 * built journal there when the feature is enabled and the cached user has the journal toggle on.
 * When the feature is disabled, it clears journals from the inventory instead. isJournal
 * recognises journals by the NBT key set by JournalBuilder.
 */
package com.calnorex.questcreator.lib.journal;

import com.calnorex.gcore.lib.compatibility.nbt.NBTItem;
import com.calnorex.gcore.lib.number.NumberUtils;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.QuestCreator;
import com.calnorex.questcreator.data.user.UserQC;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class JournalUtils {

	// ------------------------------------------------------------
	// Get
	// ------------------------------------------------------------
	
	public static boolean isEnabled() {
		// A slot outside 0 to 8, the hotbar range, turns the journal feature off.
		return NumberUtils.isInRange(ConfigQC.hotbarJournalSlot, 0, 8);
	}
	
	// ------------------------------------------------------------
	// Utils
	// ------------------------------------------------------------
	
	public static boolean isJournal(ItemStack item) {
		// Any throwable from reading the tags is treated as not a journal rather than propagated.
		try {
			return new NBTItem(item).hasKey(JournalBuilder.NBT_TAG_JOURNAL);
		} catch (Throwable ignored) {}
		return false;
	}
	
	// ------------------------------------------------------------
	// Building
	// ------------------------------------------------------------
	
	/** Attempt to give a journal to p, can't guarantee success */
	public static void attemptGive(Player p) {
		if (!isEnabled()) {
			remove(p);
			return;
		}

		UserQC.forCached(p, u -> {
			if (u.isJournalToggle()) {
				ItemStack journal;
				try {
					journal = new JournalBuilder(p, u).buildItem();
				} catch (Throwable exception) {
					QuestCreator.inst().getMainLogger().error("Couldn't create quest journal for " + p.getName(), exception);
					return;
				}

				ItemStack previous = p.getInventory().getItem(ConfigQC.hotbarJournalSlot);
				// An item in the slot that is not a journal is moved to an empty slot, or dropped
				// at the player's eyes when the inventory is full, so placing the journal does not
				// destroy it.
				if (!JournalBuilder.ITEM_TYPE.match(previous)) {
					int first = p.getInventory().firstEmpty();
					if (first == -1) {
						p.getWorld().dropItem(p.getEyeLocation(), previous);
					} else {
						p.getInventory().setItem(p.getInventory().firstEmpty(), previous);
					}
				}

				p.getInventory().setItem(ConfigQC.hotbarJournalSlot, journal);
				p.updateInventory();
			}
		});
	}
	
	/** Remove journals from p's inventory if present */
	public static void remove(Player p) {
		// Slots 0 to 35 cover the main inventory and hotbar; armor and off-hand slots are not
		// scanned.
		for (int i = 0; i < 36; i++) {
			if (isJournal(p.getInventory().getItem(i))) {
				p.getInventory().clear(i);
			}
		}
		p.updateInventory();
	}
	
}
