/*
 * Defines a quest goal type that progresses on the voting plugin's PlayerVoteEvent from the
 * com.bencodez package. The event is registered once in a static field. A static block then makes
 * it resolve the player by looking up the vote's name among online players, so a vote for an
 * offline name yields no player. The constructor passes that event, a paper icon and the allow
 * flags to the generic event-goal base.
 */
package com.calnorex.questcreator.integration.votingplugin.object;

import com.bencodez.votingplugin.events.PlayerVoteEvent;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;

import org.bukkit.Bukkit;

public class TypePlayerVotingPluginVote extends QuestObjectTypeEventGoalCustom<PlayerVoteEvent> {

	public static final QuestObjectEvent<PlayerVoteEvent> EVENT = EventRegistry.inst().register(PlayerVoteEvent.class);

	static {
		// the event only carries the player name
		EVENT.setGetPlayerOverride(event -> Bukkit.getPlayer(event.getPlayer()));
	}

	public TypePlayerVotingPluginVote(String id) {
		super(id, CommonMats.PAPER, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

}
