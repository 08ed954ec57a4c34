// Stand-in for the server API (Bukkit): a team of a scoreboard (entries, prefix, suffix)
package org.bukkit.scoreboard;

import java.util.LinkedHashSet;
import java.util.Set;

public class Team {

	private final Scoreboard scoreboard;
	private final String name;
	private String displayName;
	private String prefix = "";
	private String suffix = "";
	private final Set<String> entries = new LinkedHashSet<>();
	private boolean registered = true;

	Team(Scoreboard scoreboard, String name) {
		this.scoreboard = scoreboard;
		this.name = name;
		this.displayName = name;
	}

	public String getName() { return name; }
	public Scoreboard getScoreboard() { return scoreboard; }
	public String getDisplayName() { return displayName; }
	public void setDisplayName(String displayName) { check(); this.displayName = displayName; }
	public String getPrefix() { return prefix; }
	public void setPrefix(String prefix) { check(); this.prefix = prefix == null ? "" : prefix; }
	public String getSuffix() { return suffix; }
	public void setSuffix(String suffix) { check(); this.suffix = suffix == null ? "" : suffix; }
	public synchronized Set<String> getEntries() { return new LinkedHashSet<>(entries); }
	public synchronized boolean hasEntry(String entry) { return entries.contains(entry); }
	public synchronized int getSize() { return entries.size(); }

	/** an entry is in one team of a scoreboard at most: it leaves its other team */
	public void addEntry(String entry) {
		check();
		Team other = scoreboard.getEntryTeam(entry);
		if (other != null && other != this) other.removeEntry(entry);
		synchronized (this) {
			entries.add(entry);
		}
	}

	public synchronized boolean removeEntry(String entry) {
		return entries.remove(entry);
	}

	public void unregister() {
		check();
		scoreboard.remove(this);
		registered = false;
	}

	private void check() {
		if (!registered) throw new IllegalStateException("Unregistered scoreboard component");
	}
}
