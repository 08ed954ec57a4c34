// Stand-in for the server API (Bukkit): where an objective is displayed
package org.bukkit.scoreboard;

public enum DisplaySlot {
	BELOW_NAME, PLAYER_LIST, SIDEBAR
}
