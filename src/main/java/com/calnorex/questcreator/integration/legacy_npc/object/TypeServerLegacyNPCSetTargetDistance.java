/*
 * Sets a legacy NPC's target distance for each target player. The NPC id and a double distance
 * come from the object's settings. Once the NPC configuration is confirmed to exist, the distance
 * is written into every target's per-user NPC record and applied to that player's spawned NPC when
 * one is present. The keys "npc" and "target_distance" declared in doFillSettingsElements must
 * match the keys parsed in performInstantEffects.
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

public class TypeServerLegacyNPCSetTargetDistance extends QuestObjectTypeTimerAction {

	public TypeServerLegacyNPCSetTargetDistance(String id) {
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----- parsables
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addInteger("npc", Need.required(), 1, new TextElement(CollectionUtils.asList("§7The NPC id")));
		object.addDouble("target_distance", Need.required(), new TextElement(CollectionUtils.asList("§7The new NPC target distance")));
	}

	// ----- object
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer placeholders, List<Player> targets) {
		object.<Integer>directParseAndIfPresentDo("npc", placeholders, npcId -> {
			ElementNPC config = NPCManager.inst().getNpcConfig(npcId);
			if (config == null) {
				// Unknown ids are logged at spam level and stop the action before the distance is
				// parsed.
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> npc " + npcId + " doesn't exist");
				return;
			}

			object.<Double>directParseAndIfPresentDo("target_distance", placeholders, targetDistance -> {
				targets.forEach(player -> {
					UserNPCs user = UserNPCs.get(player);
					// Targets lacking UserNPCs data get neither the stored change nor the live
					// change.
					if (user != null) {
						UserNPC userNpc = user.getNPC(npcId);
						// The distance fills the eighth argument, and every other slot after
						// placeholders is null. updateNpc writes the edited record back for this
						// player.
						userNpc.saveNonDefault(config, placeholders, null, null, null, null, null, targetDistance, null, null, null, null, null, null, null);
						user.updateNpc(npcId, userNpc);

						NPC spawned = NPCManager.inst().getNpc(player, npcId);
						// The live NPC changes only if getNpc found one spawned for this player;
						// otherwise only the stored record is changed.
						if (spawned != null) {
							spawned.setTargetDistance(targetDistance);
						}
					}
				});
			});
		});
	}

}
