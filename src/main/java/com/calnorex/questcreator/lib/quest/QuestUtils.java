/*
 * Helpers that tie items and entities to a quest. An item is linked by writing the quest's UUID as
 * a string NBT tag, which is later resolved through the cached quest board. An entity is linked
 * through a map from entity UUID to quest UUID held in the local board. When NBT handling throws,
 * the stack trace is printed and the helper returns null, false or the unchanged item.
 */
package com.calnorex.questcreator.lib.quest;

import com.calnorex.gcore.lib.compatibility.nbt.NBTItem;
import com.calnorex.questcreator.data.BoardLocalQC;
import com.calnorex.questcreator.data.quest.BoardQuests;
import com.calnorex.questcreator.lib.branch.Branch;
import com.calnorex.questcreator.lib.checkpoint.Checkpoint;
import com.calnorex.questcreator.lib.checkpoint.element.ElementCheckpoint;

import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public final class QuestUtils {

	public static final String NBT_TAG_QUEST = "questcreator_quest";

	public static void saveCheckpoint(AbstractQuest quest, Branch branch, ElementCheckpoint checkpointElement) {
		Checkpoint checkpoint = checkpointElement.save(quest, branch);
		// A null save leaves the quest's current checkpoint in place.
		if (checkpoint != null) {
			quest.setCheckpoint(checkpoint);
		}
	}
	
	public static Quest getLinkedQuest(ItemStack item) {
		if (item == null) {
			return null;
		}
		try {
			NBTItem nbt  = new NBTItem(item);
			if (!nbt.hasKey(NBT_TAG_QUEST)) {
				return null;
			}
			// A tag value that is not a valid UUID throws here and is caught below, so the method
			// returns null.
			UUID uuid = UUID.fromString(nbt.getString(NBT_TAG_QUEST));
			return BoardQuests.inst().getCachedValue(uuid);
		} catch (Throwable exception) { exception.printStackTrace(); }
		return null;
	}
	
	public static boolean hasLinkedQuest(ItemStack item) {
		if (item == null) {
			return false;
		}
		try {
			NBTItem nbt  = new NBTItem(item);
			return nbt.hasKey(NBT_TAG_QUEST);
		} catch (Throwable exception) { exception.printStackTrace(); }
		return false;
	}
	
	public static boolean canInteractWithPotentiallyLinkedEntity(Entity entity, Player player) {
		if (entity == null || entity instanceof Player) {
			return true;
		}
		UUID questUUID = BoardLocalQC.inst().getLinkedQuestEntities().get(entity.getUniqueId());
		if (questUUID == null) {
			return true;
		}
		// An entity linked to a quest blocks the player if that quest is not in the cache or does
		// not include the player.
		Quest quest = BoardQuests.inst().getCachedValue(questUUID);
		if (quest != null && quest.isPlayer(player)) {
			return true;
		}
		return false;
	}

	public static ItemStack linkItemToQuest(AbstractQuest quest, ItemStack item) {
		if (quest == null) {
			return item;
		}
		try {
			NBTItem nbt  = new NBTItem(item);
			// An existing tag is kept, so an item stays linked to the first quest that tagged it.
			if (!nbt.hasKey(NBT_TAG_QUEST)) {
				nbt.setString(NBT_TAG_QUEST, quest.getUniqueId().toString());
				// The tag is carried by the item that getModifiedItem returns, so callers must use
				// the return value.
				item = nbt.getModifiedItem();
			}
		} catch (Throwable exception) { exception.printStackTrace(); }
		return item;
	}
	
	public static ItemStack removedLinkeQuest(ItemStack item) {
		try {
			NBTItem nbt  = new NBTItem(item);
			if (nbt.hasKey(NBT_TAG_QUEST)) {
				nbt.remove(NBT_TAG_QUEST);
				item = nbt.getModifiedItem();
			}
		} catch (Throwable exception) { exception.printStackTrace(); }
		return item;
	}
	
	public static void linkMobToQuest(AbstractQuest quest, Entity entity) {
		if (entity != null && !(entity instanceof Player)) {
			quest.setLinkedMob(entity.getUniqueId());
			BoardLocalQC.inst().setLinkedQuestEntity(entity.getUniqueId(), quest.getUniqueId());
		}
	}

}
