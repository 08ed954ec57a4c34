// Stand-in for the server API (Bukkit): the order in which listeners get an event (LOWEST first, MONITOR last)
package org.bukkit.event;

public enum EventPriority {
	LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
