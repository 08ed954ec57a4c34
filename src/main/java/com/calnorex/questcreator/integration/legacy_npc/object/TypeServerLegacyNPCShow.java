/*
 * Quest action that makes a legacy NPC appear for each target player. It reads one NPC id and
 * checks that the NPC's configuration exists. It then records a true flag in each target's
 * per-user NPC record and asks NPCManager to spawn the NPC for that player. Only the id is
 * configurable, and no other NPC property is set.
 */
package com.calnorex.questcreator.integration.legacy_npc.object;

import com.calnorex.gcore.data.usernpcs.UserNPC;
import com.calnorex.gcore.data.usernpcs.UserNPCs;
import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.legacy_npc.ElementNPC;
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

public class TypeServerLegacyNPCShow extends QuestObjectTypeTimerAction {

	public TypeServerLegacyNPCShow(String id) {
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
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
		object.<Integer>directParseAndIfPresentDo("npc", placeholders, npcId -> {
			ElementNPC config = NPCManager.inst().getNpcConfig(npcId);
			if (config == null) {
				// With no configuration for the id, the action logs at spam level and stops for
				// every target.
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> npc " + npcId + " doesn't exist");
				return;
			}

			targets.forEach(player -> {
				UserNPCs user = UserNPCs.get(player);
				// Players without UserNPCs data are skipped, so nothing is spawned for them
				// either.
				if (user != null) {
					UserNPC userNpc = user.getNPC(npcId);
					// true goes into the third argument, and the other slots after placeholders
					// are null. The record is stored with updateNpc before spawnNpc is called for
					// this player.
					userNpc.saveNonDefault(config, placeholders, true, null, null, null, null, null, null, null, null, null, null, null, null);
					user.updateNpc(npcId, userNpc);

					// spawnNpc is called without first checking whether the NPC is already spawned
					// for this player.
					NPCManager.inst().spawnNpc(player, npcId);
				}
			});
		});
	}

}
