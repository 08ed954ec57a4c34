package com.calnorex.gcore.lib.command.argument;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.string.Text;

import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * An online player, by name (any case). With senderDefault, a player sender who names no online player is the
 * value; the permission is only needed to name another player than the sender.
 */
public class ArgumentPlayer extends Argument<Player> {

	private final boolean senderDefault;

	public ArgumentPlayer(NeedType need, boolean playerOnly, Permission permission, Text usage, boolean senderDefault) {
		super(need, playerOnly, permission, usage);
		this.senderDefault = senderDefault;
	}

	@Override
	public Player consume(CommandCall call) {
		// Only online players match. Names are compared in any case.
		Player player = consumeFirst(call, arg -> Bukkit.getOnlinePlayers().stream().filter(pl -> pl.getName().equalsIgnoreCase(arg)).findFirst().orElse(null));
		// The sender is also the default when no words are left, and then nothing is consumed.
		return player == null && senderDefault ? call.getSenderPlayer() : player;
	}

	@Override
	public boolean mustCheckPermission(CommandCall call, Player value) {
		// The permission is skipped only when the sender is a player with the same UUID as the
		// value.
		return call.getSenderPlayer() == null || !call.getSenderPlayer().getUniqueId().equals(value.getUniqueId());
	}

	@Override
	public List<String> tabComplete(CommandCall call) {
		return Bukkit.getOnlinePlayers().stream().map(Player::getName).collect(Collectors.toList());
	}

}
