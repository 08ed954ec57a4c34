/*
 * Spawns the mobs described by each configured MythicMobs goal at a random point taken from the
 * configured position, as a quest action. In the progression path it can also link the spawned
 * entities to the quest through the "link_to_quest" setting. The instant path additionally
 * requires a resolved world and never links. Progression completes by default after the attempt.
 */
package com.calnorex.questcreator.integration.mythicmobs.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mythicmobs.element.ElementMythicMobsObjectiveList;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.QuestUtils;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class TypeServerMythicMobsMobsSpawn extends QuestObjectTypeTimerAction {

	public TypeServerMythicMobsMobsSpawn(String id) {
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----- settings
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);

		object.add(new ElementMythicMobsObjectiveList(object, "goals", false, Need.required(), TextEditorQC.descriptionIntegrationMythicMobsObjectives));
		// Optional, and false when not set, so spawned mobs are unlinked unless this is enabled.
		object.addBoolean("link_to_quest", Need.optional(false), TextEditorQC.descriptionIntegrationMythicMobsSpawnLinkToQuest);
	}

	// ----- processing
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		object.<Position>directParseAndIfPresentDo("position", call, position -> {
			// Only canFindRandom is checked here, with no world fallback as in the instant path.
			if (position.canFindRandom()) {
				boolean linkToQuest = object.directParseOrElse("link_to_quest", call, false);
				// A null quest tells spawn() not to link anything.
				spawn(position, (ElementMythicMobsObjectiveList) object.getElementAs("goals"), linkToQuest ? call.getQuest() : null, call);
			} else WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid position, can't find random");
		});
		// Completes even when the position was missing or no random point could be found.
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			// The world is only used for the check below. It is not passed on to spawn().
			World world = position.getWorld() == null ? (players.isEmpty() ? null : players.get(0).getWorld()) : position.getWorld();
			if (world != null && position.canFindRandom()) {
				// Always passes null, so instant spawns are never linked to a quest.
				spawn(position, (ElementMythicMobsObjectiveList) object.getElementAs("goals"), null, replacer);
			} else WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, can't find random");
		});
	}

	/**
	 * Each goal gets its own findRandom() call, so different goals may spawn at different points
	 * of the same position.
	 */
	private void spawn(Position position, ElementMythicMobsObjectiveList mobs, AbstractQuest questLink, Replacer replacer) {  // questLink = not null if we want the mob to be linked to that quest
		mobs.values().forEach(entity -> {
			List<Entity> ent = entity.spawn(position.findRandom(), replacer);
			// A null result from a goal's spawn skips linking for that goal only.
			if (ent != null && questLink != null) {
				ent.forEach(e -> QuestUtils.linkMobToQuest(questLink, e));
			}
		});
	}

}
