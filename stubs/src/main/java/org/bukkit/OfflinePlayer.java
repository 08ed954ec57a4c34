// Stand-in for the server API (Bukkit): a player known to the server, online or not
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

	String getName();

	UUID getUniqueId();

	boolean isOnline();

	/** the online player, or null */
	Player getPlayer();

	long getFirstPlayed();

	long getLastPlayed();

	boolean isOp();
}
