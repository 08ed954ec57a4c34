/*
 * Defines a timed quest object that makes a configured Citizens NPC run a named Denizen action for
 * each affected player. doFillSettingsElements adds required npc and action settings after the
 * parent's settings. performInstantEffects then parses both through the replacer before acting.
 * The type forbids a position, allows items-needed and progress conditions, disallows dynamic
 * progression, and runs progression on the synchronous thread.
 */
package com.calnorex.questcreator.integration.denizen.object;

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
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.List;

import org.bukkit.entity.Player;

import net.citizensnpcs.api.npc.NPC;

public class TypeServerDenizenAction extends QuestObjectTypeTimerAction {

	public TypeServerDenizenAction(String id) {
		super(id, CommonMats.PLAYER_HEAD, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		// Parent settings are added first; the npc and action fields added below are both
		// required.
		super.doFillSettingsElements(object);
		object.add(new ElementCitizensNPC(object, "npc", Need.required(), TextEditorQC.descriptionIntegrationCitizensNPC));
		object.addString("action", Need.required(), TextEditorQC.descriptionIntegrationDenizenAction);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// Nothing happens unless both npc and action parse to a value. Each player then gets the
		// action separately, wrapped as a Denizen PlayerTag.
		object.<NPC>directParseAndIfPresentDo("npc", replacer, npc -> {
			object.<String>directParseAndIfPresentDo("action", replacer, action -> players.forEach(player -> {
				// The message is passed as a supplier, so the string is only built if logSpam
				// evaluates it.
				WorkerQC.inst().logSpam(fromQuest, null, player, () -> ">>> performing action " + action + " for npc " + npc.getId() + " (" + npc.getName() + ")");
				DenizenAPI.getDenizenNPC(npc).action(action, new PlayerTag(player));
			}));
		});
	}

}
