/*
 * Quest action that renames a legacy NPC for each target player. It reads an NPC id and a name,
 * checks that the NPC's configuration exists, and writes the name into each player's stored NPC
 * record. It then renames that player's spawned NPC if one exists. doFillSettingsElements declares
 * the settings by key, and performInstantEffects parses them back by the same keys, so the two
 * must stay in step.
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

public class TypeServerLegacyNPCSetName extends QuestObjectTypeTimerAction {

	public TypeServerLegacyNPCSetName(String id) {
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----- parsables
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addInteger("npc", Need.required(), 1, new TextElement(CollectionUtils.asList("§7The NPC id")));
		object.addString("npc_name", Need.required(), new TextElement(CollectionUtils.asList("§7The new NPC name")));
	}

	// ----- object
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer placeholders, List<Player> targets) {
		object.<Integer>directParseAndIfPresentDo("npc", placeholders, npcId -> {
			ElementNPC config = NPCManager.inst().getNpcConfig(npcId);
			// An unknown id ends the whole action after a spam-level log line, so the name is
			// never parsed and no player is touched.
			if (config == null) {
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> npc " + npcId + " doesn't exist");
				return;
			}

			object.<String>directParseAndIfPresentDo("npc_name", placeholders, npcName -> {
				targets.forEach(player -> {
					UserNPCs user = UserNPCs.get(player);
					// Players whose UserNPCs lookup returns null are skipped without any log.
					if (user != null) {
						UserNPC userNpc = user.getNPC(npcId);
						// The name fills the fourth argument, and every other slot after
						// placeholders is null. updateNpc then stores the edited record back for
						// this player.
						userNpc.saveNonDefault(config, placeholders, null, npcName, null, null, null, null, null, null, null, null, null, null, null);
						user.updateNpc(npcId, userNpc);

						// The live rename happens only when getNpc finds an NPC spawned for this
						// player; otherwise only the stored record changes.
						NPC spawned = NPCManager.inst().getNpc(player, npcId);
						if (spawned != null) {
							spawned.rename(npcName);
						}
					}
				});
			});
		});
	}

}
