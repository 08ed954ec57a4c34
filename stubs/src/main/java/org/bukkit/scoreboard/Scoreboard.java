// Stand-in for the server API (Bukkit): a scoreboard (objectives, display slots)
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {

	private final Map<String, Objective> objectives = new LinkedHashMap<>();
	private final Map<DisplaySlot, Objective> slots = new EnumMap<>(DisplaySlot.class);

	// ----- objectives

	public synchronized Objective registerNewObjective(String name, String criteria, String displayName) {
		// The criteria argument is never read here, so scores change only through Score.setScore,
		// unlike Bukkit, where criteria other than dummy, such as health, are updated by the
		// server.
		if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		Objective objective = new Objective(this, name, displayName);
		objectives.put(name, objective);
		return objective;
	}

	public synchronized Objective getObjective(String name) { return objectives.get(name); }

	synchronized void display(Objective objective, DisplaySlot slot) {
		slots.values().removeIf(o -> o == objective);
		if (slot != null) slots.put(slot, objective);
	}

	// ----- scores

	public synchronized void resetScores(String entry) {
		objectives.values().forEach(o -> o.scores().remove(entry));
	}

	// ----- what is shown

	/** the sidebar as a player sees it: "title | line (score), ..." by score, high first; null when none */
	public synchronized String describeSidebar() {
		Objective objective = slots.get(DisplaySlot.SIDEBAR);
		if (objective == null) return null;
		List<Map.Entry<String, Integer>> lines = new ArrayList<>(objective.scores().entrySet());
		lines.sort((a, b) -> b.getValue() != a.getValue().intValue() ? Integer.compare(b.getValue(), a.getValue()) : a.getKey().compareTo(b.getKey()));
		StringBuilder builder = new StringBuilder(objective.getDisplayName());
		String sep = " | ";
		for (Map.Entry<String, Integer> line : lines) {
			builder.append(sep).append(line.getKey()).append(" (").append(line.getValue()).append(")");
			sep = ", ";
		}
		return builder.toString();
	}
}
