// Stand-in for the server API (Bukkit): an entry's score in an objective
package org.bukkit.scoreboard;

public class Score {

	private final Objective objective;
	private final String entry;

	Score(Objective objective, String entry) {
		this.objective = objective;
		this.entry = entry;
	}

	public String getEntry() { return entry; }
	public int getScore() { return objective.scores().getOrDefault(entry, 0); }
	public void setScore(int score) { objective.scores().put(entry, score); }
}
