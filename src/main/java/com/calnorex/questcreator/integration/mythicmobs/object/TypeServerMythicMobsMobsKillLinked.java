/*
 * Timer action that removes the MythicMobs mobs linked to a quest, optionally limited to a
 * position. Both entry points call kill with the quest and a position that may be null. The
 * progression variant then completes the default part, and performInstantEffects needs a source
 * quest, throwing UnsupportedOperationException without one.
 */
package com.calnorex.questcreator.integration.mythicmobs.object;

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

import io.lumine.xikage.mythicmobs.MythicMobs;
import io.lumine.xikage.mythicmobs.mobs.ActiveMob;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public class TypeServerMythicMobsMobsKillLinked extends QuestObjectTypeTimerAction {

	public TypeServerMythicMobsMobsKillLinked(String id) {
		super(id, CommonMats.COMMAND_BLOCK, PositionNeed.REQUIRED, AllowDynamicProgression.NO, AllowItemsNeeded.YES, AllowProgressConditions.YES, ProgressionThread.SYNC);
	}

	@Override
	protected void performEffectsAndAlterProgression(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// directParseOrNull gives null when no position resolves, and kill then treats every
		// linked mob as in range.
		kill(object.directParseOrNull("position", call), call.getQuest());
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		if (fromQuest != null) {
			kill(object.directParseOrNull("position", replacer), fromQuest);
		} else {
			// The linked mobs come from the quest, so there is nothing to act on without one.
			throw new UnsupportedOperationException();
		}
	}

	private void kill(Position position, AbstractQuest quest) {
		// Linked entities that are not active MythicMobs mobs are skipped; for the rest only the
		// entity is removed, with no call that unregisters it from the mob manager.
		quest.getLinkedMobs().stream()
			.filter(ent -> position == null || position.match(ent.getLocation()))
			.map(ent -> (ActiveMob) MythicMobs.inst().getMobManager().getActiveMob(ent.getUniqueId()).orElse(null))
			.filter(mob -> mob != null)
			.forEach(mob -> mob.getEntity().remove());
	}

}
