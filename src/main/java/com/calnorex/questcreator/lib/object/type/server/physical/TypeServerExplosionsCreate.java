/*
 * Creates one or more explosions at random points of the configured position each time the action
 * runs. The settings add an optional power that falls back to 2 and an optional count that falls
 * back to 1. The position is checked with canFindRandom before either value is parsed. If that
 * check fails, only a spam log line is written. Each explosion draws its own point with
 * findRandom.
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

public class TypeServerExplosionsCreate extends QuestObjectTypeTimerAction {

	public TypeServerExplosionsCreate(String id) {
		super(id, CommonMats.TNT, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.addFloat("power", Need.optional(2f), 0f, TextEditorQC.descriptionObjectTypeServerExplosionsCreatePower);
		object.addInteger("count", Need.optional(1), 1, TextEditorQC.descriptionObjectTypeServerExplosionsCreateCount);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			// The position is validated before power and count are parsed, so an unusable position
			// skips both of them.
			if (position.canFindRandom()) {
				object.<Float, Integer>directParseAndIfPresentDo("power", "count", replacer, (power, count) -> {
					// findRandom runs once per iteration, so a count of 3 gives three explosions
					// at three separately drawn points, all of the same power.
					for (int i = 0; i < count; ++i) {
						Location loc = position.findRandom();
						// The explosion is created in the world of the drawn location, so each
						// point is used together with whatever world findRandom attached to it.
						loc.getWorld().createExplosion(loc, power);
					}
				});
			} else {
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, can't find random");
			}
		});
	}

}
