/*
 * Spawns MythicMobs mobs for each configured objective at a random point inside a configured
 * position. In the progression path, the spawned entities may also be linked to the running quest.
 * The progression path spawns only when the position can supply a random point, then completes by
 * default. The instant path spawns when a world can be found, from the position or the first
 * player, and it never links mobs. Both paths share spawn().
 */
package com.calnorex.questcreator.integration.mythicmobs.v4.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.mythicmobs.v4.element.ElementMythicMobsObjectiveList;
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

@SuppressWarnings("deprecation")
public class TypeServerMythicMobsMobsSpawn extends QuestObjectTypeTimerAction {

	public TypeServerMythicMobsMobsSpawn(String id) {
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// ----- settings edit GUI
	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementMythicMobsObjectiveList(object, "goals", false, Need.required(), TextEditorQC.descriptionIntegrationMythicMobsObjectives));
		// This setting is optional and defaults to false, so mobs are linked only when it is
		// turned on.
		object.addBoolean("link_to_quest", Need.optional(false), TextEditorQC.descriptionIntegrationMythicMobsSpawnLinkToQuest);
	}

	// ----- effects and progression
	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// check
		object.directParseAndIfPresentDo("position", call, pos -> {
			// Spawning relies on findRandom(), so this path goes ahead only when the position can
			// provide a random point.
			if (pos.canFindRandom()) {
				// A null quest passed to spawn() means no link is made.
				Boolean linkToQuest = object.directParseOrElse("link_to_quest", call, false);
				spawn(pos, object.getElementAs("goals"), linkToQuest ? call.getQuest() : null, call);
			} else WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid position, can't find random");
		});

		// complete default
		progression.completeDefault();
	}

	// ---- instant effects
	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// check
		object.directParseAndIfPresentDo("position", replacer, pos -> {
			// get world
			World world = pos.getWorld();
			// Here the world serves only as a go/no-go check. It comes from the position, or else
			// from the first player, and is not passed on to spawn().
			if (world == null && !players.isEmpty()) {
				world = players.get(0).getWorld();
			}
			// run
			if (world != null) {
				// The quest link is always null here, so mobs spawned as an instant effect are
				// never tied to a quest.
				spawn(pos, object.getElementAs("goals"), null, replacer);
			} else WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, can't find random");
		});
	}

	private void spawn(Position pos, ElementMythicMobsObjectiveList objectives, AbstractQuest questLink, Replacer replacer) {
		// findRandom() is called once per objective, so with two objectives the two groups may
		// appear at different points inside the position.
		objectives.values().forEach(obj -> {
			List<Entity> spawned = obj.spawn(pos.findRandom(), replacer);
			// A null list from spawn() is skipped. Entities are linked only when a quest was
			// passed in.
			if (spawned != null && questLink != null) {
				spawned.forEach(ent -> QuestUtils.linkMobToQuest(questLink, ent));
			}
		});
	}

}
