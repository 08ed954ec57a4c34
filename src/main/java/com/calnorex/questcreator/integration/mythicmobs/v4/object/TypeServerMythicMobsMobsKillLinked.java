/*
 * Removes the mobs linked to a quest that the MythicMobs mob manager still tracks as active,
 * optionally limited to those inside a position. The progression path kills and then completes the
 * default part. The instant path does the same kill, but only when a source quest is given.
 */
package com.calnorex.questcreator.integration.mythicmobs.v4.object;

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
		// directParseOrNull lets the position be absent; a null position disables the area filter,
		// so every linked mob is removed.
		kill(object.directParseOrNull("position", call), call.getQuest());
		progression.completeDefault();
	}

	@Override
	public void performInstantEffects(AbstractElementQuestObject object, AbstractElementModel model, AbstractQuest fromQuest, Replacer replacer, List<Player> players) {
		// Linked mobs belong to a quest, so an instant run with no quest has nothing to act on and
		// is refused with an exception.
		if (fromQuest != null) kill(object.directParseOrNull("position", replacer), fromQuest);
		else throw new UnsupportedOperationException();
	}

	private void kill(Position position, AbstractQuest quest) {
		// Linked entities are filtered by position, then looked up by UUID in the mob manager;
		// those it does not know are dropped, and only the rest have their entity removed.
		quest.getLinkedMobs().stream()
		.filter(ent -> position == null || position.match(ent.getLocation()))
		.map(ent -> (ActiveMob) MythicMobs.inst().getMobManager().getActiveMob(ent.getUniqueId()).orElse(null))
		.filter(mob -> mob != null)
		.forEach(mob -> mob.getEntity().remove());
	}

}
