/*
 * Quest object type that spawns bosses at a required position, either as a synchronous timed
 * action or as an instant effect. Both paths read the goals list of boss objectives and hand it to
 * spawn. For each objective, spawn summons as many bosses as that objective's goal, each at a
 * random point of the position. Only the timed path can pass a quest for linking, and it does so
 * only when link_to_quest is set.
 */
package com.calnorex.questcreator.integration.boss.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.integration.boss.element.ElementBossObjectiveList;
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

public class TypeServerBossSpawn extends QuestObjectTypeTimerAction {

	public TypeServerBossSpawn(String id) {
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	// -------------------------------------------------
	// Settings
	// -------------------------------------------------

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);

		// False means no initial_progression field, since here each goal is read as a spawn count.
		object.add(new ElementBossObjectiveList(object, "goals", false, Need.required(), TextEditorQC.descriptionIntegrationBossObjectives));
		// When true, the timed path hands the quest to spawn so that spawned entities can be
		// linked to it.
		object.addBoolean("link_to_quest", Need.optional(false), TextEditorQC.descriptionIntegrationBossSpawnLinkToQuest);
	}

	// -------------------------------------------------
	// Effects
	// -------------------------------------------------

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		object.<Position>directParseAndIfPresentDo("position", call, position -> {
			// Spawning proceeds only when a random point can be found; otherwise a spam log
			// records the skip.
			if (position.canFindRandom()) {
				Boolean linkToQuest = object.parseElementAs("link_to_quest", Boolean.class, call).orElse(false);
				spawn(position, (ElementBossObjectiveList) object.getElementAs("goals"), linkToQuest ? call.getQuest() : null, call);
			} else {
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid position, can't find random");
			}
		});
		// Progression completes whether or not the position parsed or any boss spawned.
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			World world = position.getWorld();
			// When the position names no world, the first player's world is taken for the check.
			// With no world at all, nothing spawns.
			if (world == null && !players.isEmpty()) { world = players.get(0).getWorld(); }
			if (world != null) {
				// Instant effects pass no quest, so nothing is linked here.
				spawn(position, (ElementBossObjectiveList) object.getElementAs("goals"), null, replacer);
			} else {
				WorkerQC.inst().logSpam(fromQuest, null, null, () -> ">>>> invalid position, can't find random");
			}
		});
	}

	private void spawn(Position position, ElementBossObjectiveList bosses, AbstractQuest questLink, Replacer replacer) {
		bosses.values().forEach(boss -> {
			// The goal is truncated to an int, so a goal of 2.7 spawns 2 bosses, and an unset goal
			// means 1.
			int count = boss.getGoal().parse(replacer).orElse(1d).intValue();
			for (int i = 0; i < count; ++i) {
				// findRandom is called once per spawn, so each boss gets its own random point.
				Entity ent = boss.spawn(position.findRandom(), replacer);
				// Linking needs both a returned entity and a quest to link to.
				if (ent != null && questLink != null) {
					QuestUtils.linkMobToQuest(questLink, ent);
				}
			}
		});
	}

}
