/*
 * Object type with no effect of its own. It matches as long as its optional position setting, when
 * set, is satisfied by the players. Its constructor turns on dynamic progression, items needed,
 * progress conditions and waiting after a failed match.
 */
package com.calnorex.questcreator.lib.object.type.special;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.ElementPosition;
import com.calnorex.gcore.lib.location.position.Position;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.AllowWaitAfterMatchFail;
import com.calnorex.questcreator.lib.object.ObjectProgression;
import com.calnorex.questcreator.lib.object.ProgressionThread;
import com.calnorex.questcreator.lib.object.element.AbstractElementQuestObject;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeTimerGoalDefault;
import com.calnorex.questcreator.lib.quest.call.QuestCallBranchProgress;

import java.util.List;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class TypeNone extends QuestObjectTypeTimerGoalDefault {

	public TypeNone(String id) {
		super(id, CommonMats.RAIL, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, AllowWaitAfterMatchFail.YES, ProgressionThread.ASYNC);
	}

	// ----------------------------------------
	// Effects
	// ----------------------------------------

	@Override
	protected boolean match(AbstractElementQuestObject object, QuestCallBranchProgress call, ObjectProgression progression, List<UUID> players, List<Player> playersOnline) {
		// match position
		ElementPosition pos = object.getElementAs("position");
		// The position element may be absent because the position is optional. An absent element
		// and an unparseable value both mean no position check at all.
		Position position = pos == null ? null : pos.parse(call).orNull();
		// With a position set, every player must be online and inside it. For example, 3 players
		// with 2 online fails even if both are in place, and a single online player outside the
		// position also fails.
		if (position != null && (players.size() != playersOnline.size() || playersOnline.stream().anyMatch(pl -> !position.match(pl)))) {
			WorkerQC.inst().logSpam(call.getQuest(), call.getEvent(), call.getEventPlayer(), () -> ">>>> no match position");
			return false;
		}
		return true;
	}

}
