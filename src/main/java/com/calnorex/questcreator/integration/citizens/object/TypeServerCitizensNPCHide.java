/*
 * Defines a server-side action that despawns the configured Citizens NPC on the main thread; the
 * NPC setting is required and dynamic progression is disabled.
 */
package com.calnorex.questcreator.integration.citizens.object;

import com.calnorex.gcore.integration.citizens.element.ElementCitizensNPC;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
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

import net.citizensnpcs.api.event.DespawnReason;
import net.citizensnpcs.api.npc.NPC;

import org.bukkit.entity.Player;

public class TypeServerCitizensNPCHide extends QuestObjectTypeTimerAction {

	public TypeServerCitizensNPCHide(String id) {
		// SYNC keeps the despawn on the main server thread, where Bukkit expects entity changes to
		// happen.
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementCitizensNPC(object, "npc", Need.required(), TextEditorQC.descriptionIntegrationCitizensNPC));
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// When the npc setting does not resolve, nothing happens; the player list is not used, so
		// the effect applies server-wide rather than per player.
		object.<NPC>directParseAndIfPresentDo("npc", replacer, npc -> {
			// The guard skips NPCs that are already despawned, so running the action twice is
			// harmless.
			if (npc.isSpawned()) {
				npc.despawn(DespawnReason.PLUGIN);
			}
		});
	}

}
