// Stand-in for the server API (Bukkit): hands out the main scoreboard and new ones
package org.bukkit.scoreboard;

public class ScoreboardManager {

	private final Scoreboard main = new Scoreboard();

	public Scoreboard getMainScoreboard() { return main; }

	public Scoreboard getNewScoreboard() { return new Scoreboard(); }
}
