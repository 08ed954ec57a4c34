package com.calnorex.gcore.lib.permission;

import com.calnorex.gcore.lib.player.PlayerUtils;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * A permission node, checked through the server's permissions (a container's admin node grants every node of it).
 */
public class Permission {

	private final String node;

	public Permission(String node) {
		this.node = node;
	}

	public String getNode() {
		return node;
	}

	// ----- check

	public boolean has(CommandSender sender) {
		// A null sender has no permission rather than throwing.
		return sender != null && sender.hasPermission(node);
	}

	public boolean has(Player player) {
		return player != null && player.hasPermission(node);
	}

	/**
	 * Checks an online or offline player.
	 */
	public boolean has(UUID player) {
		if (player == null) return false;
		Player online = Bukkit.getPlayer(player);
		// An offline player's permissions aren't loaded, so PlayerUtils falls back to operator
		// status.
		return online != null ? online.hasPermission(node) : PlayerUtils.hasPermission(Bukkit.getOfflinePlayer(player), node);
	}

	@Override
	public String toString() {
		return node;
	}

}
