/*
 * Removes potion effect types from target players, either every configured type or a random
 * selection whose size comes from an optional count. A missing count, or one equal to the number
 * of types, removes them all. A smaller count removes that many distinct types for each player. A
 * larger count draws that many times, and repeats are allowed. Each player gets an independent
 * draw.
 */
package com.calnorex.questcreator.lib.object.type.server.physical;

import com.calnorex.gcore.lib.collection.CollectionUtils;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.number.NumberUtils;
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
import org.bukkit.potion.PotionEffectType;

public class TypeServerPlayerEffectsRemove extends QuestObjectTypeTimerAction {

	public TypeServerPlayerEffectsRemove(String id) {
		super(id, CommonMats.POTION, PositionNeed.FORBIDDEN, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		// The list holds effect types rather than full effects, because removal only needs the
		// type and ignores level and duration.
		object.addPotionEffectTypeList("effects", Need.required(), TextEditorQC.descriptionObjectTypeServerPlayerEffectsRemoveEffects);
		object.addInteger("count", Need.optional(), TextEditorQC.descriptionObjectTypeServerPlayerEffectsRemoveCount);
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<List<PotionEffectType>>directParseAndIfPresentDo("effects", replacer, effects -> {
			// count stays null when it is not configured, and null sends every player through the
			// remove-all branch below.
			Integer count = object.directParseOrElse("count", replacer, null);
			if (count == null || count == effects.size()) {
				players.forEach(player -> {
					// Every listed type is removed, whether or not the player currently has it.
					effects.forEach(effect -> player.removePotionEffect(effect));
				});
			} else if (count != null && count < effects.size()) {
				// fewer than available : pick distinct random effect types
				players.forEach(player -> {
					// Each drawn type is removed from plItems, so the same player never has one
					// type picked twice.
					List<PotionEffectType> plItems = CollectionUtils.asList(effects);
					// The body runs count times: for count 1 with 3 types, c goes 2 to 1 (remove
					// one random type) and then 1 to 0 (stop). A count of 0 or below also lands in
					// this branch and removes nothing, because --c > 0 fails immediately.
					int c = count + 1; while (!plItems.isEmpty() && --c > 0) {
						player.removePotionEffect(plItems.remove(NumberUtils.random(0, plItems.size() - 1)));
					}
				});
			} else if (count != null && count > effects.size()) {
				// more than available : pick random effect types, repeats allowed
				players.forEach(player -> {
					// Types are drawn from the full list each time, so count 4 with types A and B
					// may pick A four times. After the first removal, the repeats have nothing
					// left to remove.
					int c = count + 1; while (--c > 0) {
						player.removePotionEffect(CollectionUtils.random(effects));
					}
				});
			}
		});
	}

}
