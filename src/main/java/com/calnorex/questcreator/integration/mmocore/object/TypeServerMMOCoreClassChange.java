/*
 * Quest action that switches each target player to the MMOCore class chosen in the "class"
 * setting. For every player it fetches the saved record for that class, or builds a fresh one when
 * the player has none. It loads that record onto the player's data, then clears skill slot 0 and
 * writes a spam-level log line. The constructor puts the work on the synchronous progression
 * thread.
 */
package com.calnorex.questcreator.integration.mmocore.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mmocore.element.ElementMMOCoreClass;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;

import java.util.List;

import net.Indyuce.mmocore.api.player.PlayerData;
import net.Indyuce.mmocore.api.player.profess.PlayerClass;
import net.Indyuce.mmocore.api.player.profess.SavedClassInformation;

import org.bukkit.entity.Player;

public class TypeServerMMOCoreClassChange extends QuestObjectTypeTimerAction {

	public TypeServerMMOCoreClassChange(String id) {
		// The position is optional, item requirements and progress conditions are allowed, and
		// dynamic progression is not.
		super(id, CommonMats.EXPERIENCE_BOTTLE, PositionNeed.OPTIONAL, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The class is declared required, yet the effect below still runs only when the setting
		// parses to a value.
		object.add(new ElementMMOCoreClass(object, "class", Need.required(), TextEditorQC.descriptionIntegrationMMOCoreClass));
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// The lambda runs only when "class" parses to a PlayerClass with the current replacer;
		// otherwise no player is touched.
		object.<PlayerClass>directParseAndIfPresentDo("class", replacer, playerClass -> {
			players.forEach(player -> {
				PlayerData data = PlayerData.get(player);

				SavedClassInformation classInfo = data.getClassInfo(playerClass);
				// A player who has never held this class has no saved record, so a new one built
				// from fixed constructor arguments is loaded instead.
				if (classInfo == null) {
					classInfo = new SavedClassInformation(1, 0, 0, 0, 0);
				}
				classInfo.load(playerClass, data);
				// Repeats until hasSkillBound(0) reports false, so a single player can trigger
				// several unbindSkill calls.
				while (data.hasSkillBound(0)) {
					data.unbindSkill(0);
				}
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> set player class to " + playerClass.getId());
			});
		});
	}

}
