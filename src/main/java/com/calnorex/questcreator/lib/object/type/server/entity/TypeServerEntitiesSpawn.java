/*
 * Spawns the entities described by each goal at random spots found from a configured position, and
 * can link them to the quest. The branch path checks that the position can yield a random spot and
 * reads "link_to_quest". The instant path checks only that a world resolves, from the position or
 * else the first player, and never links. Both reach spawn, which loops over each goal's count and
 * hands each location to doSpawn. Only the branch path completes progression, whatever happened.
 */
package com.calnorex.questcreator.lib.object.type.server.entity;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.element.struct.Need;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.TextEditorQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.element.container.ElementEntityObjective;
import com.calnorex.questcreator.lib.element.list.ElementEntityObjectiveList;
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

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class TypeServerEntitiesSpawn extends QuestObjectTypeTimerAction {

	public TypeServerEntitiesSpawn(String id) {
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void doFillSettingsElements(AbstractElementQuestObject object) {
		super.doFillSettingsElements(object);
		object.add(new ElementEntityObjectiveList(object, "goals", false, Need.required(), TextEditorQC.descriptionObjectTypeServerEntitiesSpawnEntitiesObjectives));
		// Optional and false by default, and read back only on the branch path.
		object.addBoolean("link_to_quest", Need.optional(false), TextEditorQC.descriptionObjectTypeServerEntitiesSpawnLinkToQuest);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> onlinePlayers) {
		object.<Position>directParseAndIfPresentDo("position", call, position -> {
			// When no random spot can be found, the action only logs and spawns nothing.
			if (position.canFindRandom()) {
				boolean linkToQuest = object.directParseOrElse("link_to_quest", call, false);
				// Links only when the flag is set; otherwise null tells doSpawn not to link.
				spawn(position, object.getElementAs("goals"), linkToQuest ? call.getQuest() : null, call);
			} else {
				WorkerQC.inst().logSpam(call.getQuest(), null, null, () -> ">>>> invalid position, no world found");
			}
		});
		// Runs even when the position doesn't parse.
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel context, AbstractQuest quest, Replacer replacer, List<Player> players) {
		object.<Position>directParseAndIfPresentDo("position", replacer, position -> {
			World world = position.getWorld();
			if (world == null) {
				if (!players.isEmpty()) {
					world = players.get(0).getWorld();
				}
			}
			if (world != null) {
				// The resolved world only decides whether spawn is called; spawn works from the
				// position and always gets a null quest here.
				spawn(position, object.getElementAs("goals"), null, replacer);
			} else {
				WorkerQC.inst().logSpam(quest, null, null, () -> ">>>> invalid position, no world found");
			}
		});
	}

	private void spawn(Position position, ElementEntityObjectiveList elem, AbstractQuest linkTo, Replacer replacer) {
		elem.values().forEach(entity -> {
			// A goal that doesn't parse spawns one entity. intValue truncates, so 2.7 spawns two,
			// and zero or less spawns none.
			int amount = entity.getGoal().parse(replacer).orElse(1D).intValue();
			for (int i = 0; i < amount; ++i) {
				// Each entity gets its own call for a location rather than sharing one spot per
				// goal.
				doSpawn(position.findMaybeSafeRandom(2, 15), entity, replacer, linkTo);
			}
		});
	}

	private void doSpawn(Location location, ElementEntityObjective entity, Replacer replacer, AbstractQuest linkTo) {
		Entity ent = entity.spawn(location, replacer);
		// spawn can return null, and an entity is linked only when it was spawned and a quest to
		// link to was given.
		if (ent != null && linkTo != null) {
			QuestUtils.linkMobToQuest(linkTo, ent);
		}
	}

}
