/*
 * Instant action that replaces the equipment of a legacy NPC for each targeted player. After
 * checking that the NPC id exists, it parses the six optional item settings once. For each player
 * with NPC data, it then saves those items as per-player overrides and pushes them onto the NPC
 * instance currently spawned for that player, if there is one. An unknown id only produces a log
 * line.
 */
package com.calnorex.questcreator.integration.legacy_npc.object;

import com.calnorex.gcore.data.usernpcs.UserNPC;
import com.calnorex.gcore.data.usernpcs.UserNPCs;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.element.type.container.ElementItemMode;
import com.calnorex.gcore.lib.legacy_npc.ElementNPC;
import com.calnorex.gcore.lib.legacy_npc.NPC;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.TextElement;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class TypeServerLegacyNPCSetEquipment extends QuestObjectTypeTimerAction {

    public TypeServerLegacyNPCSetEquipment(String id) {
        // No position is accepted, and the action runs synchronously because it updates live NPC
        // instances.
        super(id, CommonMats.PLAYER_HEAD, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
    }

    // ------------------------------------------------------------
    // Element creation
    // ------------------------------------------------------------

    @Override
    protected void doFillSettingsElements(AbstractElementQuestObject object) {
        super.doFillSettingsElements(object);
        object.addInteger("npc", Need.required(), 1, new TextElement(CollectionUtils.asList("§7The NPC id")));
        // Every slot is optional. An unset slot is parsed as null further down and passed as null
        // both to the stored override and to the live equipment array.
        object.addItem("held_item", Need.optional(), ElementItemMode.BUILDABLE, new TextElement(CollectionUtils.asList("§7The new NPC hand item")));
        object.addItem("held_item_off", Need.optional(), ElementItemMode.BUILDABLE, new TextElement(CollectionUtils.asList("§7The new NPC off-hand item")));
        object.addItem("boots", Need.optional(), ElementItemMode.BUILDABLE, new TextElement(CollectionUtils.asList("§7The new NPC boots")));
        object.addItem("leggings", Need.optional(), ElementItemMode.BUILDABLE, new TextElement(CollectionUtils.asList("§7The new NPC leggings")));
        object.addItem("chestplate", Need.optional(), ElementItemMode.BUILDABLE, new TextElement(CollectionUtils.asList("§7The new NPC chestplate")));
        object.addItem("helmet", Need.optional(), ElementItemMode.BUILDABLE, new TextElement(CollectionUtils.asList("§7The new NPC helmet")));
    }

    @Override
    public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
    	// Nothing happens when "npc" cannot be parsed, because the callback runs only for a
    	// present value.
    	object.<Integer>directParseAndIfPresentDo("npc", replacer, npcId -> {
        	ElementNPC config = NPCManager.inst().getNpcConfig(npcId);
        	if (config == null) {
        		WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> npc " + npcId + " doesn't exist");
        	} else {
        		// The items are parsed once with the shared replacer before the player loop. As a
        		// result, every player receives the same parsed ItemStack objects.
        		ItemStack heldItem = object.directParseOrNull("held_item", replacer);
        		ItemStack heldItemOff = object.directParseOrNull("held_item_off", replacer);
        		ItemStack boots = object.directParseOrNull("boots", replacer);
        		ItemStack leggings = object.directParseOrNull("leggings", replacer);
        		ItemStack chestplate = object.directParseOrNull("chestplate", replacer);
        		ItemStack helmet = object.directParseOrNull("helmet", replacer);

        		players.forEach(player -> {
        	    	// Players without user NPC data are skipped. They get neither a stored
        	    	// override nor a live equipment change.
        	    	UserNPCs user = UserNPCs.get(player);
        	        if (user != null) {
        	        	UserNPC userNpc = user.getNPC(npcId);
            			// The first seven override slots after the config and replacer are null,
            			// and the six items fill the last slots. Their order is hand, off-hand,
            			// boots, leggings, chestplate, helmet.
            			userNpc.saveNonDefault(config, replacer, null, null, null, null, null, null, null, heldItem, heldItemOff, boots, leggings, chestplate, helmet);
            			// The edited UserNPC is saved back explicitly, so the override applies to
            			// later lookups of this NPC for the player.
            			user.updateNpc(npcId, userNpc);

            			NPC spawned = NPCManager.inst().getNpc(player, npcId);
            			if (spawned != null) {
            				// The array uses the same six-slot order as the saveNonDefault call,
            				// and unset slots are null here too. For example, with only helmet
            				// set, the first five entries are null and the last is the helmet.
            				spawned.setItems(new ItemStack[]{ heldItem, heldItemOff, boots, leggings, chestplate, helmet });
            			}
        	        }
        		});
        	}
    	});
    }

}
