/*
 * Moves a legacy NPC to a location for each target player. The constructor requires a position,
 * which is read back here under the key "position". If the position can yield a random location,
 * one Location is picked and then, for every target, saved into the player's per-user NPC record
 * and applied to that player's spawned NPC. If no location can be found, a spam log is written and
 * nothing moves.
 */
package com.calnorex.questcreator.integration.legacy_npc.object;

import com.calnorex.gcore.data.usernpcs.UserNPC;
import com.calnorex.gcore.data.usernpcs.UserNPCs;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.legacy_npc.ElementNPC;
import com.calnorex.gcore.lib.legacy_npc.NPC;
import com.calnorex.gcore.lib.legacy_npc.NPCManager;
import com.calnorex.gcore.lib.location.position.Position;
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

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TypeServerLegacyNPCTeleport extends QuestObjectTypeTimerAction {

	public TypeServerLegacyNPCTeleport(String id) {
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----- parsables
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addInteger("npc", Need.required(), 1, new TextElement(CollectionUtils.asList("§7The NPC id")));
	}

	// ----- object
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer placeholders, List<Player> targets) {
		object.<Position>directParseAndIfPresentDo("position", placeholders, position -> {
			// canFindRandom is checked before the NPC id is parsed, so a position with no usable
			// location stops the action without reading the id.
			if (position.canFindRandom()) {
				object.<Integer>directParseAndIfPresentDo("npc", placeholders, npcId -> {
					// findRandom is called once, outside the player loop, so every target gets the
					// NPC at the same location.
					Location location = position.findRandom();
					targets.forEach(player -> {
						// The configuration lookup sits inside the loop, so an unknown id logs
						// once per target and skips only that target's iteration.
						ElementNPC npcConfig = NPCManager.inst().getNpcConfig(npcId);
						if (npcConfig == null) {
							WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> unknown npc " + npcId);
							return;  // not found
						}
						UserNPCs user = UserNPCs.get(player);
						if (user != null) {
							UserNPC userNpc = user.getNPC(npcId);
							// Placeholders here come from Replacer.justPlayer for this player, not
							// from the quest's placeholders. The location fills the seventh
							// argument.
							userNpc.saveNonDefault(npcConfig, Replacer.justPlayer(player), null, null, null, null, location, null, null, null, null, null, null, null, null);
							user.updateNpc(npcId, userNpc);
						}

						// The spawned NPC is teleported even when the player has no UserNPCs data,
						// because this step lies outside the null check on user.
						NPC npc = NPCManager.inst().getNpc(player, npcId);
						if (npc != null) {
							npc.teleport(location);
						}
					});
				});
			} else {
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> couldn't find position");
			}
		});
	}

}
