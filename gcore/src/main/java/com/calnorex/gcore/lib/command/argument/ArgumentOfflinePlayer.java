package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

/**
 * A player who is online or has played before, by name (any case). With senderDefault, a player sender who
 * names no such player is the value; the permission is only needed to name another player than the sender.
 */
public class ArgumentOfflinePlayer extends Argument<OfflinePlayer> {

	private final boolean senderDefault;

	public ArgumentOfflinePlayer(NeedType need, boolean playerOnly, Permission permission, Text usage, boolean senderDefault) {
		super(need, playerOnly, permission, usage);
		this.senderDefault = senderDefault;
	}

	@Override
	public OfflinePlayer consume(CommandCall call) {
		// Online players are searched first. The call is written
		// arg.equalsIgnoreCase(pl.getName()) so that a player with no known name simply fails to
		// match.
		OfflinePlayer player = consumeFirst(call, arg -> Stream.concat(Bukkit.getOnlinePlayers().stream(), Stream.of(Bukkit.getOfflinePlayers())).filter(pl -> arg.equalsIgnoreCase(pl.getName())).findFirst().orElse(null));
		// The sender is also the default when no words are left, and then nothing is consumed.
		return player == null && senderDefault ? call.getSenderPlayer() : player;
	}

	@Override
	public boolean mustCheckPermission(CommandCall call, OfflinePlayer value) {
		// The permission is skipped only when the sender is a player with the same UUID as the
		// value.
		return call.getSenderPlayer() == null || !call.getSenderPlayer().getUniqueId().equals(value.getUniqueId());
	}

	@Override
	public List<String> tabComplete(CommandCall call) {
		// Only online names are suggested, even though offline players are accepted.
		return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
	}

}
