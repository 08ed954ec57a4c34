package com.calnorex.gcore.lib.player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * Online players and messages to them.
 */
public final class PlayerUtils {

	private PlayerUtils() {
	}

	// ----- online players
	/** a new list of the players online now */
	public static List<Player> getOnline() {
		// Copied so the list can be changed and stays fixed while players join or leave.
		return new ArrayList<>(Bukkit.getOnlinePlayers());
	}

	public static Stream<Player> getOnlineStream() {
		return getOnline().stream();
	}

	/** the players of these UUIDs who are online, in the same order */
	public static List<Player> getOnline(Collection<UUID> uuids) {
		List<Player> result = new ArrayList<>();
		for (UUID uuid : uuids) {
			Player player = Bukkit.getPlayer(uuid);
			// Offline UUIDs are left out, so the result can be shorter than the input.
			if (player != null) result.add(player);
		}
		return result;
	}

	/** the online player of that (maybe offline) player; null when not online */
	public static Player getOnline(OfflinePlayer player) {
		return player == null ? null : Bukkit.getPlayer(player.getUniqueId());
	}

	public static List<UUID> getUniqueIds(Collection<? extends OfflinePlayer> players) {
		// Gives a new list in the same order.
		return players.stream().map(OfflinePlayer::getUniqueId).collect(Collectors.toList());
	}

	// ----- permissions
	/**
	 * True when the player has the permission: the online player's permissions; a player who's offline has none of
	 * them loaded, so only an operator counts as having it.
	 */
	public static boolean hasPermission(OfflinePlayer player, String permission) {
		Player online = getOnline(player);
		// Offline, only operator status counts; a null player has no permission.
		return online != null ? online.hasPermission(permission) : player != null && player.isOp();
	}

	// ----- messages
	/** sends the message to the player (nothing for a null player or message) */
	public static void sendMessage(Player player, String message) {
		if (player != null && message != null) {
			player.sendMessage(message);
		}
	}

	public static void sendMessage(Collection<? extends Player> players, String message) {
		// Null players are skipped by sendMessage.
		players.forEach(player -> sendMessage(player, message));
	}

}
