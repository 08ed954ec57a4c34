/*
 * Counts NuVotifier votes toward a player quest goal. Vote events carry only a username, so a
 * static pre-processor on the registered event resolves the player by name. It then runs
 * progressAttemptQuest for every quest that copyQuestsToProcess returns for that event and player.
 * Votes whose username resolves to no player progress nothing.
 */
package com.calnorex.questcreator.integration.nuvotifier.object;

import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;
import com.calnorex.questcreator.lib.quest.QuestUtilsProgress;
import com.vexsoftware.votifier.model.VotifierEvent;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class TypePlayerNuVotifierVote extends QuestObjectTypeEventGoalCustom<VotifierEvent> {

	/**
	 * Static fields initialise in source order, so EVENT is registered before the static block
	 * below sets its pre-processor.
	 */
	public static final QuestObjectEvent<VotifierEvent> EVENT = EventRegistry.inst().register(VotifierEvent.class);
	static {
		EVENT.setPreProcessor((event, quest) -> {
			// Only a player that Bukkit can resolve by name proceeds, and a null result skips all
			// progression.
			Player player = Bukkit.getPlayer(event.getVote().getUsername());
			if (player != null) {
				WorkerQC.inst().copyQuestsToProcess(event, player).forEach(q -> QuestUtilsProgress.progressAttemptQuest(q, EVENT, event, player));
			}
			// Returns false for every vote after doing its own progression above.
			return false;
		});
	}

	public TypePlayerNuVotifierVote(String id) {
		// The position is optional and dynamic progression is allowed for this goal.
		super(id, CommonMats.PAPER, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

}
