/*
 * Removes the mobs recorded as linked to the current quest, limited to those inside the position
 * when one parses. The branch path takes the quest from the call and then completes progression.
 * The instant path needs a quest passed in and refuses to run without one.
 */
package com.calnorex.questcreator.lib.object.type.server.entity;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.lib.model.AbstractElementModel;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerAction;
import com.calnorex.questcreator.lib.quest.AbstractQuest;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

public class TypeServerEntitiesKillLinked extends QuestObjectTypeTimerAction {

	public TypeServerEntitiesKillLinked(String id) {
		super(id, CommonMats.DIAMOND_SWORD, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> onlinePlayers) {
		// directParseOrNull gives null when no position parses, and kill then removes every linked
		// mob.
		kill(object.directParseOrNull("position", call), call.getQuest());
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel context, AbstractQuest quest, Replacer replacer, List<Player> players) {
		if (quest != null) {
			kill(object.directParseOrNull("position", replacer), quest);
		} else {
			// Without a quest there are no linked mobs to look up, so the instant use is refused.
			throw new UnsupportedOperationException();
		}
	}

	private void kill(Position position, AbstractQuest quest) {
		// A null position lets every linked mob through the filter.
		quest.getLinkedMobs().stream().filter(ent -> position == null || position.match(ent.getLocation())).forEach(Entity::remove);
	}

}
