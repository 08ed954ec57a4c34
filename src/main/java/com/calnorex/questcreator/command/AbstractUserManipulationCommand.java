/*
 * Resolves the target player of a command and hands that player's quest-user data to a subclass.
 * The public perform reads the target argument. For a player online on this server it uses the
 * cached user. Otherwise it loads the user by UUID, with or without quests depending on the
 * constructor flag. When a BungeeCord handler exists, it first checks that the player is offline
 * across the network. Subclasses put their logic in the three-argument perform, which is called
 * back with the user.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.TextGeneric;
import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentOfflinePlayer;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.permission.Permission;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.Text;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.integration.bungeecord.BungeeHandler;

import java.util.List;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public abstract class AbstractUserManipulationCommand extends Subcommand {

	private final ArgumentOfflinePlayer argumentTarget;
	/**
	 * Chosen by each subclass: true when it needs the player's active quests, false when history
	 * or other user data is enough.
	 */
	private final boolean withQuests;

	public AbstractUserManipulationCommand(Permission permission, Permission permissionOthers, Text description, List<String> aliases, boolean withQuests) {
		super(false, permission, description, aliases);
		// The target is always required, but naming someone else needs permissionOthers.
		this.argumentTarget = addArgumentOfflinePlayer(NeedType.REQUIRED, false, permissionOthers, TextGeneric.commandParameterUsageTarget, true);
		this.withQuests = withQuests;
	}

	@Override
	public final void perform(CommandCall call) {
		OfflinePlayer target = argumentTarget.get(call);
		Player targetOnline = PlayerUtils.getOnline(target);

		// An online player already has a cached user, so nothing is loaded.
		if (targetOnline != null) {
			UserQC.forCached(targetOnline, (user) -> perform(call, target, user));
		} else {
			Runnable perform = () -> {
				if (withQuests) {
					UserQC.processWithQuests(target.getUniqueId(), (user) -> perform(call, target, user));
				} else {
					UserQC.process(target.getUniqueId(), (user) -> perform(call, target, user));
				}
			};
			// With a proxy, the player may be online on another server, so loading is delayed
			// until the offline check passes; otherwise the sender only gets a message.
			if (BungeeHandler.inst() != null && !target.isOnline()) {
				BungeeHandler.inst().makeSurePlayerIsOffline(target.getName(), perform, () -> TextQC.messageCommandQuestcreatorBungeePlayerIsntOffline.send(call.getSender()));
			} else {
				perform.run();
			}
		}
	}

	/**
	 * Receives the same call and target as the public perform, plus the user that was resolved for
	 * them.
	 */
	protected abstract void perform(CommandCall call, OfflinePlayer target, UserQC user);

}
