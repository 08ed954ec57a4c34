/*
 * Deals a fixed, configured amount of damage to every target player when the action runs. The only
 * setting it adds is a required double named damage. The constructor passes
 * PositionNeed.FORBIDDEN, and the effect reads no position.
 */
package com.calnorex.questcreator.lib.object.type.server.physical;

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

import org.bukkit.entity.Player;

public class TypeServerPlayerDamage extends QuestObjectTypeTimerAction {

	public TypeServerPlayerDamage(String id) {
		// PositionNeed.FORBIDDEN fits performInstantEffects, which acts only on the players it is
		// given.
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addDouble("damage", Need.required(), 0.1d, TextEditorQC.descriptionObjectTypeServerPlayerDamageDamage);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Double>directParseAndIfPresentDo("damage", replacer, damage -> {
			// The same parsed amount is applied to each player in list order through Bukkit's
			// damage call; with an empty players list nothing happens.
			players.forEach(p -> p.damage(damage));
		});
	}

}
