// Stand-in for the VotingPlugin plug-in: the plug-in; players vote, firing PlayerVoteEvent
package com.bencodez.votingplugin;

import com.bencodez.votingplugin.events.PlayerVoteEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class VotingPluginMain extends JavaPlugin {

	private static VotingPluginMain instance = null;

	public VotingPluginMain() {
		instance = this;
	}

	public static VotingPluginMain inst() {
		return instance;
	}

	/** the player votes on that site: PlayerVoteEvent, then (unless cancelled) the vote counts; true when counted */
	public boolean vote(String playerName, String voteSite) {
		PlayerVoteEvent event = new PlayerVoteEvent(playerName);
		getServer().getPluginManager().callEvent(event);
		return !event.isCancelled();
	}
}
