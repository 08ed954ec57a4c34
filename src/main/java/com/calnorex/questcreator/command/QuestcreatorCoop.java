/*
 * Handles the coop command for the player who sends it, in two modes. With the leave argument, it
 * lists the player's active quests that someone else leads and tries to leave the one picked.
 * Without it, a player already in a coop gets the leader or member GUI. A player who is not in one
 * tries to join a coop they were invited to, or is told they have no invitation.
 */
package com.calnorex.questcreator.command;

import com.calnorex.gcore.lib.command.CommandCall;
import com.calnorex.gcore.lib.command.Subcommand;
import com.calnorex.gcore.lib.command.argument.ArgumentFixed;
import com.calnorex.gcore.lib.object.NeedType;
import com.calnorex.gcore.lib.string.placeholder.Replacer;
import com.calnorex.questcreator.ConfigQC;
import com.calnorex.questcreator.PermissionQC;
import com.calnorex.questcreator.TextQC;
import com.calnorex.questcreator.WorkerQC;
import com.calnorex.questcreator.data.user.UserQC;
import com.calnorex.questcreator.lib.coop.Coop;
import com.calnorex.questcreator.lib.coop.CoopUtils;
import com.calnorex.questcreator.lib.gui.ModelSelectGUI;
import com.calnorex.questcreator.lib.quest.QuestUtilsFlowStop;

import java.util.stream.Collectors;

import org.bukkit.entity.Player;

public final class QuestcreatorCoop extends Subcommand {

	/**
	 * Optional fixed word "leave" or "quit", guarded by its own permission.
	 */
	private ArgumentFixed argumentLeave = addArgumentFixed(NeedType.OPTIONAL, true, PermissionQC.inst().questcreatorCommandCoopLeave, "leave", "quit");

	public QuestcreatorCoop() {
		super(true, PermissionQC.inst().questcreatorCommandCoop, TextQC.commandDescriptionQuestcreatorCoop, ConfigQC.commandsAliasesCoop);
	}

	@Override
	public void perform(CommandCall call) {
		Player player = call.getSenderPlayer();

		// leave
		if (argumentLeave.has(call)) {
			UserQC.forCached(player, (user) -> {
				// Quests the player leads are filtered out, so only quests they joined can be
				// left; an empty list runs the last callback and sends the empty message.
				ModelSelectGUI.openQuests(user.cachedActiveQuestsStreamResult((stream) -> stream.filter((q) -> !q.getLeader().equals(player.getUniqueId())).collect(Collectors.toList())), player, Replacer.justPlayer(player), (quest) -> {
					// The result of attemptLeave decides which message is sent; both show the
					// quest's display name.
					if (QuestUtilsFlowStop.attemptLeave(quest, player.getUniqueId())) {
						TextQC.messageCommandQuestcreatorCoopLeaveLeft.replace("{quest}", () -> quest.getModel().getDisplayName().parse(quest).orNull()).send(player);
					} else {
						TextQC.messageCommandQuestcreatorCoopLeaveCouldnt.replace("{quest}", () -> quest.getModel().getDisplayName().parse(quest).orNull()).send(player);
					}
				}, () -> TextQC.messageCommandQuestcreatorCoopLeaveEmpty.send(call));
			});

		// main
		} else {
			// in coop
			Coop coop = WorkerQC.inst().getCoop(player);
			// The party leader gets the leader GUI, and every other member gets the coop GUI.
			if (coop != null) {
				(coop.getParty().getLeader().equals(player) ? coop.getGuiLeader() : coop.getGuiCoop()).openFor(player, null);
			// was invited in coop
			} else {
				// Reached only when the player has no coop; the invitation lookup is a separate
				// query.
				coop = WorkerQC.inst().getCoopWhereInvited(player);
				if (coop == null) {
					TextQC.messageCommandQuestcreatorCoopNotInvited.send(player);
				} else {
					CoopUtils.attemptToJoinCoop(coop, player, false);
				}
			}
		}
	}

}
