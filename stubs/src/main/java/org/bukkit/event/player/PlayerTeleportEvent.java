// Stand-in for the server API (Bukkit): a player is teleported
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;

public class PlayerTeleportEvent extends PlayerMoveEvent {

	private static final HandlerList handlers = new HandlerList();

	/**
	 * Keeps no teleport cause, unlike Bukkit, whose three-argument constructor records
	 * TeleportCause.UNKNOWN.
	 */
	public PlayerTeleportEvent(Player player, Location from, Location to) {
		super(player, from, to);
	}

	// ----- get/set

	public enum TeleportCause { ENDER_PEARL, COMMAND, PLUGIN, NETHER_PORTAL, END_PORTAL, SPECTATE, END_GATEWAY, CHORUS_FRUIT, UNKNOWN }

	// ----- handlers

	@Override
	public HandlerList getHandlers() {
		return handlers;
	}

	public static HandlerList getHandlerList() {
		return handlers;
	}
}
