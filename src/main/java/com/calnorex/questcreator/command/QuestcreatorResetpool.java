/*
 * Resets a user's quest pool data and reprocesses pools for online targets. With --all, stored
 * pools are announced and cleared, and an online target has every configured pool processed again.
 * Otherwise one pool is taken from the argument or from a GUI and passed to attemptReset, which
 * removes it and reprocesses it when the target is online.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.argument.Parameter;
import com.calnorex.gcore.lib.element.struct.Element;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.player.PlayerUtils;
import com.calnorex.gcore.lib.string.StringUtils;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.command.ArgumentPool;
import com.calnorex.questcreator.lib.gui.PoolSelectGUI;
import com.calnorex.questcreator.lib.pool.ElementPool;
import com.calnorex.questcreator.lib.pool.PoolUtils;

import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public final class QuestcreatorResetpool extends AbstractUserManipulationCommand {

	// ------------------------------------------------------------
	// Fields
	// ------------------------------------------------------------

	private ArgumentPool argumentPool = addArgument(new ArgumentPool(NeedType.OPTIONAL, false, null, TextQC.commandParameterUsagePool));
	/**
	 * --all has its own permission on top of the command's, since it clears every stored pool at
	 * once.
	 */
	private Parameter parameterAll = addParameter(false, PermissionQC.inst().questcreatorCommandResetpoolAll, "all");
	private Parameter parameterSilent = addParameter(false, PermissionQC.inst().questcreatorCommandSilent, "silent", "s");

	// ------------------------------------------------------------
	// Construction
	// ------------------------------------------------------------

	public QuestcreatorResetpool() {
		super(PermissionQC.inst().questcreatorCommandResetpool, PermissionQC.inst().questcreatorCommandResetpoolOthers, TextQC.commandDescriptionQuestcreatorResetpool, ConfigQC.commandsAliasesResetpool, false);
		setIncompatible(argumentPool, parameterAll);
	}

	// ------------------------------------------------------------
	// Implementation
	// ------------------------------------------------------------

	@SuppressWarnings("deprecation")
	@Override
	protected void perform(CommandCall call, OfflinePlayer target, UserQC user) {
		ElementPool pool = argumentPool.get(call);
		boolean all = parameterAll.has(call);
		boolean silent = parameterSilent.has(call);
		// Resolved once here for the --all branch; attemptReset resolves it again for itself.
		Player online = PlayerUtils.getOnline(target);

		if (all) {
			// The empty message is sent only when there is nothing stored and the target is
			// offline; an online target with no stored pools still goes on to reprocessing.
			if (user.getQuestPools().getPools().isEmpty() && online == null) {
				TextQC.messageCommandQuestcreatorResetpoolEmpty.send(call);
			} else {
				// Each stored pool is announced before clear, which would otherwise leave nothing
				// to list.
				user.getQuestPools().getPools().forEach(p -> TextQC.messageCommandQuestcreatorResetpool.replace("{pool}", () -> p.getId()).send(target, call.getSender(), silent));
				user.getQuestPools().clear(user);
				if (online != null) {
					PoolUtils.attemptProcessAll(online);
					// The message lists every configured pool id, not only the pools that were
					// stored for the user.
					TextQC.messageCommandQuestcreatorResetpoolReprocessed.replace("{pools}", () -> StringUtils.toTextString(", ", ConfigQC.pools.values().stream().map(Element::getId))).send(target, call.getSender(), silent);
				}
			}
		} else {
			// select pool
			if (pool == null) {
				// The GUI offers all configured pools and is opened only for a player sender with
				// an online target.
				if (call.getSenderPlayer() != null && target.isOnline()) {
					PoolSelectGUI.open(ConfigQC.pools.values(), call.getSenderPlayer(), Replacer.justPlayer(call.getSenderPlayer()), p -> attemptReset(user, p, target, call, silent),
							() -> TextQC.messageCommandQuestcreatorResetpoolEmpty.send(call));
				} else {
					TextQC.messageCommandQuestcreatorResetpoolEmpty.send(call);
				}
			}
			// got pool
			else {
				attemptReset(user, pool, target, call, silent);
			}
		}
	}
	
	private void attemptReset(UserQC user, ElementPool pool, OfflinePlayer target, CommandCall call, boolean silent) {
		Player online = PlayerUtils.getOnline(target);
		// Processing also runs for an online target even if nothing was removed, and needs a
		// live player, so offline targets only have their stored pool data removed.
		if (user.getQuestPools().removeElement(user, pool) || online != null) {
			if (online != null) {
				PoolUtils.attemptProcess(pool, online, Replacer.justPlayer(online));
			}
			// The pool name is parsed against the target's player, so pool-specific placeholders
			// resolve for the target rather than the sender.
			TextQC.messageCommandQuestcreatorResetpool.replace("{pool}", () -> pool.getDisplayName().parse(Replacer.of(target.getPlayer())).orNull()).send(target, call.getSender(), silent);
		} else {
			TextQC.messageCommandQuestcreatorResetpoolEmpty.send(call);
		}
	}

}
