/*
 * Defines a server-side action that moves the configured Citizens NPC to a random point of the
 * required position, on the main thread. When the position cannot yield a point, it logs instead.
 */
package com.calnorex.questcreator.integration.citizens.object;

import com.calnorex.gcore.integration.citizens.element.ElementCitizensNPC;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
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
import org.bukkit.event.player.PlayerTeleportEvent;

import net.citizensnpcs.api.npc.NPC;

public class TypeServerCitizensNPCTeleport extends QuestObjectTypeTimerAction {

	public TypeServerCitizensNPCTeleport(String id) {
		// The position is REQUIRED here, unlike the show and hide actions, because the teleport
		// target comes from it.
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementCitizensNPC(object, "npc", Need.required(), TextEditorQC.descriptionIntegrationCitizensNPC));
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// If the position does not resolve, nothing happens and nothing is logged; only a resolved
		// position that cannot produce a point reaches the log below.
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			if (position.canFindRandom()) {
				object.<NPC>directParseAndIfPresentDo("npc", replacer, npc -> {
					// A new random point is drawn on each run, so repeated teleports can land the
					// NPC at different spots within the position.
					npc.teleport(position.findRandom(), PlayerTeleportEvent.TeleportCause.PLUGIN);
				});
			} else {
				// The log line is attributed to the quest that triggered the action, with no event
				// or player attached.
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> couldn't find position");
			}
		});
	}

}
