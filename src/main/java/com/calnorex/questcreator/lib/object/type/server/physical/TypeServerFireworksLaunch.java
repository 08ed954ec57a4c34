/*
 * Launches fireworks that carry a configured list of effects at random points of the configured
 * position. The settings require an effect list and accept a count that falls back to 1. After
 * canFindRandom confirms the position, each of the count iterations draws a new point, spawns a
 * firework entity there and attaches the whole effect list to it. An unusable position writes a
 * spam log line and launches nothing.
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

import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;

public class TypeServerFireworksLaunch extends QuestObjectTypeTimerAction {

	public TypeServerFireworksLaunch(String id) {
		super(id, CommonMats.NETHER_STAR, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// Every firework launched in one run carries this entire list; the effects are not split
		// among the fireworks.
		object.addFireworkEffectList("effects", Need.required(), TextEditorQC.descriptionObjectTypeServerFireworksLaunchEffects);
		object.addInteger("count", Need.optional(1), 1, TextEditorQC.descriptionObjectTypeServerFireworksLaunchCount);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			if (position.canFindRandom()) {
				// effects and count are parsed together, and all count fireworks share the same
				// parsed effect list.
				object.<List<FireworkEffect>, Integer>directParseAndIfPresentDo("effects", "count", replacer, (effects, count) -> {
					for (int i = 0; i < count; ++i) {
						Location loc = position.findRandom();
						// spawnEntity returns a general Entity, and requesting EntityType.FIREWORK
						// is what lets the cast to Firework line up, so the firework's meta can be
						// reached.
						Firework firework = (Firework) loc.getWorld().spawnEntity(loc, EntityType.FIREWORK);
						// Bukkit hands out a copy of the firework meta, so addEffects only reaches
						// the entity once setFireworkMeta writes it back; without that call the
						// firework would launch with no effects.
						FireworkMeta meta = firework.getFireworkMeta();
						meta.addEffects(effects);
						firework.setFireworkMeta(meta);
					}
				});
			} else {
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, can't find random");
			}
		});
	}

}
