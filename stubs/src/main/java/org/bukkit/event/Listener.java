// Stand-in for the server API (Bukkit): marks a class whose @EventHandler methods receive events
package org.bukkit.event;

public interface Listener {
}
