// Stand-in for the server API (Bukkit): an event about a player
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public abstract class PlayerEvent extends Event {

	protected final Player player;

	public PlayerEvent(Player player) {
		super(false);
		this.player = player;
	}

	public PlayerEvent(Player player, boolean async) {
		super(async);
		this.player = player;
	}

	// ----- get/set

	public Player getPlayer() {
		return player;
	}
}
