/*
 * Triggers a named Denizen action on a chosen Citizens NPC, once per player, when the quest
 * object's effects run. The settings declare two required values, the NPC and the action name. The
 * effect step parses both through the replacer before acting, and if either fails to parse, no
 * action runs for any player.
 */
package com.calnorex.questcreator.integration.denizen;

import com.denizenscript.denizen.objects.PlayerTag;
import com.denizenscript.denizen.utilities.DenizenAPI;
import com.calnorex.gcore.integration.citizens.element.ElementCitizensNPC;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.List;

import net.citizensnpcs.api.npc.NPC;
import org.bukkit.entity.Player;

public class TypeServerDenizenAction extends QuestObjectTypeTimerAction {

	public TypeServerDenizenAction(String id) {
		// Position is forbidden for this type, while needed items and progress conditions are
		// allowed.
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.FORBIDDEN, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The keys "npc" and "action" must match the keys parsed in performInstantEffects.
		object.add(new ElementCitizensNPC(object, "npc", Need.required(), TextEditorQC.descriptionIntegrationCitizensNPC));
		object.addString("action", Need.required(), TextEditorQC.descriptionIntegrationDenizenAction);
	}

	// ----- logic
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<NPC>directParseAndIfPresentDo("npc", replacer, npc -> {
			// Nesting this parse inside the NPC callback means both values must be present.
			object.<String>directParseAndIfPresentDo("action", replacer, action -> {
				for (Player player : players) {
					WorkerQC.inst().logSpam(fromQuest, null, player, ">>> performing action " + action + " for npc " + npc.getId() + " (" + npc.getName() + ")");
					// Wrapping the player in a PlayerTag ties them to the action; an empty player
					// list triggers nothing.
					DenizenAPI.getDenizenNPC(npc).action(action, new PlayerTag(player));
				}
			});
		});
	}
	
}
