// Stand-in for the server API (Bukkit): an objective of a scoreboard (its scores by entry, its display slot)
package org.bukkit.scoreboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Objective {

	private final Scoreboard scoreboard;
	private final String name;
	private String displayName;
	private final Map<String, Integer> scores = new ConcurrentHashMap<>();

	Objective(Scoreboard scoreboard, String name, String displayName) {
		this.scoreboard = scoreboard;
		this.name = name;
		this.displayName = displayName;
	}

	public String getDisplayName() { return displayName; }

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDisplaySlot(DisplaySlot slot) {
		scoreboard.display(this, slot);
	}

	public Score getScore(String entry) {
		return new Score(this, entry);
	}

	Map<String, Integer> scores() { return scores; }
}
