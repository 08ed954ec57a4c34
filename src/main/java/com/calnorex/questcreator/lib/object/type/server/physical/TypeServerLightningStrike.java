/*
 * Strikes lightning at random points of the configured position, either as real strikes or as
 * visual-only ones. The settings add a damage flag that falls back to true and a count that falls
 * back to 1. After canFindRandom confirms the position, each iteration draws a fresh point and
 * strikes it. An unusable position writes only a spam log line.
 */
package com.calnorex.questcreator.lib.object.type.server.physical;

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

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class TypeServerLightningStrike extends QuestObjectTypeTimerAction {

	public TypeServerLightningStrike(String id) {
		super(id, CommonMats.NETHER_STAR, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// When this is false, performInstantEffects calls strikeLightningEffect, which in Bukkit
		// only shows the bolt.
		object.addBoolean("damage", Need.optional(true), TextEditorQC.descriptionObjectTypeServerLightningStrikeDamage);
		object.addInteger("count", Need.optional(1), 1, TextEditorQC.descriptionObjectTypeServerLightningStrikeCount);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			// Checked before damage and count are parsed, so an unusable position skips both.
			if (position.canFindRandom()) {
				object.<Boolean, Integer>directParseAndIfPresentDo("damage", "count", replacer, (damage, count) -> {
					for (int i = 0; i < count; ++i) {
						Location loc = position.findRandom();
						// strikeLightning is a real strike that can hurt entities and start fires,
						// while strikeLightningEffect deals no damage. The choice is made per
						// bolt, but the flag is the same for all count bolts in one run.
						if (damage) loc.getWorld().strikeLightning(loc);
						else loc.getWorld().strikeLightningEffect(loc);
					}
				});
			} else {
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, can't find random");
			}
		});
	}

}
