/*
 * Defines a server-side action that spawns the configured Citizens NPC again at its stored
 * location, on the main thread; the NPC setting is required.
 */
package com.calnorex.questcreator.integration.citizens.object;

import com.calnorex.gcore.integration.citizens.element.ElementCitizensNPC;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.plugin.PluginUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.List;

import net.citizensnpcs.api.event.SpawnReason;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Player;

public class TypeServerCitizensNPCShow extends QuestObjectTypeTimerAction {

	public TypeServerCitizensNPCShow(String id) {
		// The position is optional, and the spawn below does not use it.
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementCitizensNPC(object, "npc", Need.required(), TextEditorQC.descriptionIntegrationCitizensNPC));
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// The player list is not used, so the spawn is global; an npc setting that does not
		// resolve does nothing.
		object.<NPC>directParseAndIfPresentDo("npc", replacer, npc -> {
			// The three checks must all pass: the NPC is not already spawned, the Citizens plugin
			// is enabled, and a stored location exists. An NPC with no stored location is left
			// unspawned, because there is nowhere to place it.
			if (!npc.isSpawned() && PluginUtils.isPluginEnabled("Citizens") && npc.getStoredLocation() != null) {
				npc.spawn(npc.getStoredLocation(), SpawnReason.PLUGIN);
			}
		});
	}

}
