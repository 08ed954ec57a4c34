// Stand-in for the NuVotifier plug-in (name Votifier): receives votes from voting sites and fires VotifierEvent
package com.vexsoftware.votifier;

import com.vexsoftware.votifier.model.Vote;
import com.vexsoftware.votifier.model.VotifierEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class NuVotifier extends JavaPlugin {

	private static NuVotifier instance = null;

	public NuVotifier() {
		instance = this;
	}

	public static NuVotifier inst() {
		return instance;
	}

	/** a vote for that user arrives from that service */
	public Vote vote(String serviceName, String username) {
		// serviceName is ignored here: the Vote keeps only the user name, while NuVotifier's own
		// Vote also records the service it came from.
		Vote vote = new Vote(username);
		getServer().getPluginManager().callEvent(new VotifierEvent(vote));
		return vote;
	}
}
