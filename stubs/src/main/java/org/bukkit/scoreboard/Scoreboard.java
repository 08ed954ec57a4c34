// Stand-in for the server API (Bukkit): a scoreboard (objectives, display slots, teams)
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Scoreboard {

	private final Map<String, Objective> objectives = new LinkedHashMap<>();
	private final Map<DisplaySlot, Objective> slots = new EnumMap<>(DisplaySlot.class);
	private final Map<String, Team> teams = new LinkedHashMap<>();

	// ----- objectives

	public Objective registerNewObjective(String name, String criteria) {
		return registerNewObjective(name, criteria, name);
	}

	public synchronized Objective registerNewObjective(String name, String criteria, String displayName) {
		if (objectives.containsKey(name)) throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		Objective objective = new Objective(this, name, criteria, displayName);
		objectives.put(name, objective);
		return objective;
	}

	public synchronized Objective getObjective(String name) { return objectives.get(name); }
	public synchronized Objective getObjective(DisplaySlot slot) { return slots.get(slot); }
	public synchronized Set<Objective> getObjectives() { return new LinkedHashSet<>(objectives.values()); }
	public synchronized void clearSlot(DisplaySlot slot) { slots.remove(slot); }

	synchronized DisplaySlot slotOf(Objective objective) {
		return slots.entrySet().stream().filter(e -> e.getValue() == objective).map(Map.Entry::getKey).findFirst().orElse(null);
	}

	synchronized void display(Objective objective, DisplaySlot slot) {
		slots.values().removeIf(o -> o == objective);
		if (slot != null) slots.put(slot, objective);
	}

	synchronized void remove(Objective objective) {
		objectives.remove(objective.getName());
		slots.values().removeIf(o -> o == objective);
	}

	// ----- scores

	public synchronized Set<String> getEntries() {
		Set<String> entries = new LinkedHashSet<>();
		objectives.values().forEach(o -> entries.addAll(o.scores().keySet()));
		return entries;
	}

	public synchronized Set<Score> getScores(String entry) {
		Set<Score> scores = new LinkedHashSet<>();
		for (Objective objective : objectives.values()) {
			if (objective.scores().containsKey(entry)) scores.add(objective.getScore(entry));
		}
		return scores;
	}

	public synchronized void resetScores(String entry) {
		objectives.values().forEach(o -> o.scores().remove(entry));
	}

	// ----- teams

	public synchronized Team registerNewTeam(String name) {
		if (teams.containsKey(name)) throw new IllegalArgumentException("Team name '" + name + "' is already in use");
		Team team = new Team(this, name);
		teams.put(name, team);
		return team;
	}

	public synchronized Team getTeam(String name) { return teams.get(name); }
	public synchronized Set<Team> getTeams() { return new LinkedHashSet<>(teams.values()); }

	public synchronized Team getEntryTeam(String entry) {
		return teams.values().stream().filter(t -> t.hasEntry(entry)).findFirst().orElse(null);
	}

	synchronized void remove(Team team) {
		teams.remove(team.getName());
	}

	// ----- what is shown

	/** the sidebar as a player sees it: "title | line (score), ..." by score, high first (entries shown with their team's prefix and suffix); null when none */
	public synchronized String describeSidebar() {
		Objective objective = slots.get(DisplaySlot.SIDEBAR);
		if (objective == null) return null;
		List<Map.Entry<String, Integer>> lines = new ArrayList<>(objective.scores().entrySet());
		lines.sort((a, b) -> b.getValue() != a.getValue().intValue() ? Integer.compare(b.getValue(), a.getValue()) : a.getKey().compareTo(b.getKey()));
		StringBuilder builder = new StringBuilder(objective.getDisplayName());
		String sep = " | ";
		for (Map.Entry<String, Integer> line : lines) {
			Team team = getEntryTeam(line.getKey());
			builder.append(sep).append(team == null ? line.getKey() : team.getPrefix() + line.getKey() + team.getSuffix()).append(" (").append(line.getValue()).append(")");
			sep = ", ";
		}
		return builder.toString();
	}
}
