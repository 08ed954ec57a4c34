// Stand-in for the VotingPlugin plug-in: the plug-in; counts each player's votes, firing PlayerVoteEvent for each
package com.bencodez.votingplugin;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.bencodez.votingplugin.events.PlayerVoteEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class VotingPluginMain extends JavaPlugin {

	private static VotingPluginMain instance = null;
	private final Map<String, Integer> totals = new ConcurrentHashMap<>();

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
		if (event.isCancelled()) return false;
		totals.merge(playerName.toLowerCase(Locale.ROOT), 1, Integer::sum);
		return true;
	}
}
