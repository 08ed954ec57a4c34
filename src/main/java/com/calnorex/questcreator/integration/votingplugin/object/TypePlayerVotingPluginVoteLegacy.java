/*
 * Defines the same vote goal type as the newer class, but bound to the PlayerVoteEvent of the
 * older com.Ben12345rocks package. The event is registered once in a static field, and a static
 * block resolves its player by name among online players. Only a player who is online when the
 * vote arrives can therefore be credited. The constructor hands the event, a paper icon and the
 * allow flags to the event-goal base.
 */
package com.calnorex.questcreator.integration.votingplugin.object;

import com.Ben12345rocks.VotingPlugin.Events.PlayerVoteEvent;
import com.calnorex.gcore.lib.compatibility.material.CommonMats;
import com.calnorex.gcore.lib.location.position.PositionNeed;
import com.calnorex.questcreator.lib.object.AllowDynamicProgression;
import com.calnorex.questcreator.lib.object.AllowItemsNeeded;
import com.calnorex.questcreator.lib.object.AllowProgressConditions;
import com.calnorex.questcreator.lib.object.EventRegistry;
import com.calnorex.questcreator.lib.object.QuestObjectEvent;
import com.calnorex.questcreator.lib.object.type.QuestObjectTypeEventGoalCustom;

import org.bukkit.Bukkit;

public class TypePlayerVotingPluginVoteLegacy extends QuestObjectTypeEventGoalCustom<PlayerVoteEvent> {

	public static final QuestObjectEvent<PlayerVoteEvent> EVENT = EventRegistry.inst().register(PlayerVoteEvent.class);

	static {
		// the event only carries the player name
		EVENT.setGetPlayerOverride(event -> Bukkit.getPlayer(event.getPlayer()));
	}

	public TypePlayerVotingPluginVoteLegacy(String id) {
		super(id, CommonMats.PAPER, PositionNeed.OPTIONAL, AllowDynamicProgression.YES, AllowItemsNeeded.YES, AllowProgressConditions.YES, EVENT);
	}

}
